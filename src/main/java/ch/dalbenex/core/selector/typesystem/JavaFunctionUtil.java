/*
 * Static helpers that read model nodes through an IReadJobExecutor and derive Java-facing facts
 * from them: the source path or package of a function space, a legal Java name for a function, and
 * the range type of relations and attributes. The path and package variants share one private
 * method that differ only in the separator, and both need the node's main package, failing with
 * IllegalStateException when there is none. A read job orders an instance type's superclasses and
 * keeps those the type-model filter accepts. The job runs on the instance model while the filter
 * consults the type model.
 */
package ch.dalbenex.core.selector.typesystem;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.select.SelectNamespace;
import ch.dalbenex.core.selector.SelectorUtil;
import ch.dalbenex.core.selector.typesystem.impl.AbstractJavaFunction;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.util.character.StringUtil;
import ch.dalbenex.util.collection.CollectionUtil;

import java.util.List;

public final class JavaFunctionUtil {

	/**
	 * Result of the range-type methods, chosen from the maximum cardinality and, for relations
	 * only, whether the relation decorates.
	 */
	public static enum RangeType {
		MultiMap, List, Map, Single;
	}
	
	private JavaFunctionUtil() {}

	/**
	 * Finds the main package first, throwing if absent, then asks for the node's namespace inside
	 * that package joined with the given separator.
	 */
	private static String getJavaFunctionSpaceSourcePath(IReadJobExecutor readJobExecutor, INode abstractFunctionSpace,
			char separator) {
		Package pkg = getMainPackage(readJobExecutor, abstractFunctionSpace);
		return readJobExecutor.execute(new SelectNamespace(new PackagedResource(pkg, abstractFunctionSpace), separator));
	}

	public static String getJavaFunctionSpaceSourcePath(IReadJobExecutor readJobExecutor, INode abstractFunctionSpace) {
		return getJavaFunctionSpaceSourcePath(readJobExecutor, abstractFunctionSpace, '/');
	}

	public static String getJavaFunctionSpaceSourcePackage(IReadJobExecutor readJobExecutor,
			INode abstractFunctionSpace) {
		return getJavaFunctionSpaceSourcePath(readJobExecutor, abstractFunctionSpace, '.');
	}

	/**
	 * An empty simple name throws; a name that is not a Java identifier is converted, and a
	 * keyword gets a trailing underscore, so a function named class yields class_.
	 */
	public static String getJavaFunctionName(IReadJobExecutor readJobExecutor, INode function) {
		String name = Select.simpleName(readJobExecutor, function);
		if (name.isEmpty()) {
			throw new EvaluationException("cannot converted an empty name to a valid javaname");
		}
		String identifier = StringUtil.isJavaIdentifier(name) ? name : StringUtil.toJavaIdentifier(name);
		return StringUtil.isJavaKeyword(identifier) ? identifier + "_" : identifier;
	}

	public static String getSignature(IFunction function) {
		return AbstractJavaFunction.getSignature(function);
	}

	public static List<INode> topoSelectKnownSuperClassesLast(IReadJobExecutor typeModelJobExecutor,
			IReadJobExecutor instanceModelJobExecutor,
			INode instanceTypeId) {
		return instanceModelJobExecutor.execute(new TopoSelectKnownSuperClassesLast(typeModelJobExecutor, instanceTypeId));
	}

	/**
	 * equals and calculateHashCode both use the instance type and the type-model executor, so jobs
	 * built from equal arguments compare equal.
	 */
	public static class TopoSelectKnownSuperClassesLast extends ReadJobNonNull<List<INode>> {

		private final IReadJobExecutor fTypeModelJobExecutor;
		private final INode fInstanceTypeId;

		public TopoSelectKnownSuperClassesLast(IReadJobExecutor typeModelJobExecutor, INode instanceTypeId) {
			super(true);
			fTypeModelJobExecutor = typeModelJobExecutor;
			fInstanceTypeId = instanceTypeId;
		}

		@Override
		protected List<INode> doExecuteOn(ISelectable selectable) {
			// Selects along Class_extends from the instance type in topological order, reverses
			// that order, then drops nodes the type-model filter rejects.
			INodeSet allSuperClasses = Select.topoSelectObjects(
					selectable, CorePackage.Class_extends, fInstanceTypeId).getReversed();
			return CollectionUtil.filter(allSuperClasses,
					SelectorUtil.createTypesInTypeModelFilter(fTypeModelJobExecutor));
		}

		@Override
		protected int calculateHashCode() {
			final int prime = 31;
			int result = getClass().hashCode();
			result = prime * result + fInstanceTypeId.hashCode();
			result = prime * result + fTypeModelJobExecutor.hashCode();
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			TopoSelectKnownSuperClassesLast other = (TopoSelectKnownSuperClassesLast) obj;
			if (!fInstanceTypeId.equals(other.fInstanceTypeId))
				return false;
			if (!fTypeModelJobExecutor.equals(other.fTypeModelJobExecutor))
				return false;
			return true;
		}

	}
	
	private static Package getMainPackage(IReadJobExecutor readJobExecutor, INode resource) {
		Package pkg = Select.mainPackage(readJobExecutor, resource);
		if (pkg == null) {
			throw new IllegalStateException("BuildConfig " + Select.simpleName(readJobExecutor, resource)
					+ " has no package!");
		}
		return pkg;
	}
	
	/**
	 * A relation whose super relation has the same name after upper-casing the first letter takes
	 * the super relation's range type, recursively, so items extending Items is resolved as Items;
	 * otherwise maxcard above 1 gives List, or MultiMap when decorating, and anything else gives
	 * Single, or Map when decorating.
	 */
	public static RangeType getRelationRangeType(IReadJobExecutor readJobExecutor, INode relationId) {
		boolean deco = isDecoratingRelation(readJobExecutor, relationId);
		INode superRelationId = getSuperRelationOrNull(readJobExecutor, relationId);
		if (superRelationId != null && StringUtil.toFirstUpper(Select.simpleName(readJobExecutor, relationId)).equals(StringUtil.toFirstUpper(Select.simpleName(readJobExecutor, superRelationId)))) {
			return getRelationRangeType(readJobExecutor, superRelationId);
		}
		int maxcard = Select.subjectMaxCard(readJobExecutor, relationId);
		if (maxcard > 1) {
			return deco ? RangeType.MultiMap : RangeType.List;
		}
		return deco ? RangeType.Map : RangeType.Single;
	}

	private static INode getSuperRelationOrNull(IReadJobExecutor readJobExecutor, INode subRelationId) {
		return Select.objectForRelationOrNull(readJobExecutor, CorePackage.Relation_extends, subRelationId);
	}
	
	/**
	 * Attributes never get map variants: maxcard above 1 gives List, anything else Single.
	 */
	public static RangeType getAttributeRangeType(IReadJobExecutor readJobExecutor, INode attributeId) {
		int maxcard = Select.subjectMaxCard(readJobExecutor, attributeId);
		if (maxcard > 1) {
			return RangeType.List;
		}
		return RangeType.Single;
	}	
	
	public static boolean isDecoratingRelation(
			IReadJobExecutor readJobExecutor,
			INode relationId) {
		return Select.isDecoratingRelation(readJobExecutor, relationId);
	}

	/**
	 * Index 3 skips getStackTrace, this method and its direct caller, yielding the class of the
	 * caller's caller; a shallower stack throws ArrayIndexOutOfBoundsException.
	 */
	public static String getCallingClass() {
		final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
		return stackTrace[3].getClassName();
	}
}
