/*
 * Finds the function that actually applies when a given function is called on an instance type, by
 * searching the type model for one unique function that overrides it. doExecuteOn takes the
 * instance type's supertypes from the instance model and keeps only those the type model knows. It
 * then drops any of those that are supertypes of another kept type, and walks the functions of
 * what remains through a chain of iterators that skips duplicates and non-overriding functions.
 * With no match the original function is returned, and two matches raise an EvaluationException.
 */
package ch.dalbenex.core.selector.typesystem.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.selector.SelectorUtil;
import ch.dalbenex.core.selector.typesystem.EvaluationException;
import ch.dalbenex.core.selector.typesystem.IFunction;
import ch.dalbenex.core.selector.typesystem.IType;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.NodeSet;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.collection.CollectionUtil;
import ch.dalbenex.util.collection.CompoundIterator;
import ch.dalbenex.util.convert.ConvertingIterator;
import ch.dalbenex.util.convert.IConverter;
import ch.dalbenex.util.filter.FilteredIterator;
import ch.dalbenex.util.filter.IFilter;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

public class FindOverridingFunction extends ReadJobNonNull<IFunction> {
	
	private final ITypeSystem fTypeSystem;
	
	private final IFunction fFunction;

	/**
	 * Optional; when null, getInstanceType derives the instance type from the owner of fFunction
	 * instead.
	 */
	private final @CheckForNull INode fInstanceType;
	
	/**
	 * Executor over the instance model: it supplies the supertypes of the instance type and the
	 * simple name shown in the ambiguity message.
	 */
	private final IReadJobExecutor fInstanceJobExecutor;
	
	public FindOverridingFunction(ITypeSystem typeSystem, IFunction function, @CheckForNull INode instanceType, IReadJobExecutor instanceJobExecutor) {
		super(true);
		this.fTypeSystem = typeSystem;
		this.fFunction = function;
		this.fInstanceType = instanceType;
		this.fInstanceJobExecutor = instanceJobExecutor;
	}

	@Override
	protected IFunction doExecuteOn(ISelectable typeSelectable) {
		INode instanceTypeId = getInstanceType();

		// The selectable this job runs on acts as the type-model executor, while
		// fInstanceJobExecutor acts as the instance-model one.
		List<INode> knownSuperClasses = findEarliestKnownSuperClasses(typeSelectable, this.fInstanceJobExecutor, instanceTypeId);

		return findOverridingFunction(typeSelectable, knownSuperClasses);
	}

	/**
	 * Important concept when the type-model and instance model are not merged.
	 * 
	 * There can exist super-types which are unknown in the type-model. To be
	 * sure to find the overriding function we start with all known super-types
	 * ({@link #selectKnownSuperTypesFirst(IReadJobExecutor, IReadJobExecutor, INode)}). However
	 * there can be unknown super-types which could expand the search to another
	 * sub-set of the super-types. To be sure we have a stable starting point,
	 * the super-super-types are removed from the found sub-set of the known
	 * types.
	 */
	public static List<INode> findEarliestKnownSuperClasses(IReadJobExecutor typeJobExecutor, IReadJobExecutor instanceJobExecutor, INode instanceTypeId) {
		List<INode> knownSuperTypes = selectKnownSuperTypesFirst(typeJobExecutor, instanceJobExecutor, instanceTypeId);
		removeSuperSuperTypes(typeJobExecutor, knownSuperTypes);
		return knownSuperTypes;
	}

	private INode getInstanceType() {
		if (fInstanceType != null) {
			return fInstanceType;
		}
		IType owner = ObjectUtil.checkForNull(fFunction.getOwner());
		return SelectorUtil.getTypeNode(owner);
	}
	
	/**
	 * Example: for [A, B, C] where C is among A's supertypes, C goes into typesToRemove while A is
	 * processed, is skipped by the contains check, and the result is [A, B].
	 */
	private static void removeSuperSuperTypes(IReadJobExecutor typeModelSelectable, List<INode> knownSuperTypes) {
		NodeSet typesToRemove = new NodeSet();
		for (INode type : knownSuperTypes) {
			if (typesToRemove.contains(type)) {
				continue;
			}
			typesToRemove.addAll(Select.matchingSuperTypes(typeModelSelectable, type));
			// Drops the type itself again, so a type never marks itself for removal through its
			// own supertype set.
			typesToRemove.remove(type);
		}
		
		// Removal happens after the loop so the list is not modified while it is being iterated.
		knownSuperTypes.removeAll(typesToRemove.asUnmodifiableList());
	}

	
	private IFunction findOverridingFunction(IReadJobExecutor selectable, Iterable<INode> knownSuperNonOverlappingTypes) {
		Iterator<INode> itSuperTypes = knownSuperNonOverlappingTypes.iterator();
		Iterator<IFunction> itOverrideFunctions = createOverridingFunctionIterator(selectable, itSuperTypes);
		
		// Only the first two matches are ever pulled from the iterator, which is enough to tell
		// between none, one and ambiguous.
		IFunction overrideFunction = CollectionUtil.nextOrNull(itOverrideFunctions);
		
		if (overrideFunction == null) {
			// With no override among the known supertypes, the function itself is the one that
			// applies.
			return fFunction;
		}
		
		// Any second distinct match means two supertypes each supply an override, and neither can
		// be preferred.
		IFunction secondOverridingFunction = CollectionUtil.nextOrNull(itOverrideFunctions);
		
		if (secondOverridingFunction != null) {
			throw new EvaluationException("ambiguity detected between '"+overrideFunction.getFullName()+"' and '"+secondOverridingFunction.getFullName()+"' on '"+Select.simpleName(fInstanceJobExecutor, getInstanceType()) + "'");
		}
		
		return overrideFunction;
	}

	private Iterator<IFunction> createOverridingFunctionIterator(IReadJobExecutor selectable, Iterator<INode> itSuperTypes) {
		
		// Concatenates the function lists of the supertypes in list order, so matches come from
		// the types left by removeSuperSuperTypes.
		Iterator<IFunction> allFunctions = new CompoundIterator<IFunction>(new ConvertingIterator<INode, Iterator<IFunction>>(itSuperTypes,
				new IConverter<INode, Iterator<IFunction>>() {

					@Override
					@Nullable
					public Iterator<IFunction> convert(INode superType) {
						IType type = fTypeSystem.resolveSimpleType(superType);
						return type.getFunctions().iterator();
					}
				}));

		return findOverriding(selectable, allFunctions, fFunction);
	}

	private Iterator<IFunction> findOverriding(final IReadJobExecutor readJobExecutor, Iterator<IFunction> functions, final IFunction superFunction) {
		return new FilteredIterator<IFunction>(functions, new IFilter<IFunction>() {

			// The set lives with this one filter, so a function reached through two supertypes
			// counts once and is not reported as ambiguous with itself.
			private final HashSet<IFunction> fDuplicateFunctionFilter = new HashSet<IFunction>();

			@Override
			public boolean include(IFunction function) {
				
				if (!fDuplicateFunctionFilter.add(function)) {
					return false;
				}
				return isOverriding(readJobExecutor, function, superFunction);
			}
		});
	}

	/**
	 * Protected so subclasses can replace the overriding test while keeping the search and
	 * ambiguity handling.
	 */
	protected boolean isOverriding(IReadJobExecutor readJobExecutor, IFunction function, IFunction superFunction) {
		return SelectFunctions.isOverriding(this.fTypeSystem, readJobExecutor, function, superFunction);
	}

	private static List<INode> selectKnownSuperTypesFirst(IReadJobExecutor typeJobExecutor, IReadJobExecutor instanceJobExecutor, INode instanceTypeId) {

		// Collects the supertypes from the instance model, because the type model may not know
		// every supertype of the instance.
		INodeSet allSuperTypes = Select.matchingSuperTypes(instanceJobExecutor, instanceTypeId);

		// Keeps only supertypes the type model knows, since only those can be resolved to
		// functions later.
		return CollectionUtil.filter(allSuperTypes, SelectorUtil.createTypesInTypeModelFilter(typeJobExecutor));
	}
	
	@Override
	public boolean isPermanent() {
		return true;
	}

	@Override
	protected int calculateHashCode() {
		final int prime = 31;
		// The hash mixes the class with the four fields that equals compares, multiplying by 31
		// between fields; a null instance type adds 0, which matches the null-tolerant comparison
		// in equals.
		int hashCode = getClass().hashCode();
		hashCode = hashCode * prime + fFunction.hashCode();
		hashCode = hashCode * prime + fInstanceJobExecutor.hashCode();
		hashCode = hashCode * prime + ((fInstanceType == null) ? 0 : fInstanceType.hashCode());
		hashCode = hashCode * prime + fTypeSystem.hashCode();
		return hashCode;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		FindOverridingFunction other = (FindOverridingFunction) obj;
		// Two jobs are equal only when function, instance executor, instance type and type system
		// all match, the same fields calculateHashCode uses.
		if (!fFunction.equals(other.fFunction)) {
			return false;
		}
		if (!fInstanceJobExecutor.equals(other.fInstanceJobExecutor)) {
			return false;
		}
		
		if (!ObjectUtil.objectEquals(fInstanceType, other.fInstanceType)) {
			return false;
		}
		
		if (!fTypeSystem.equals(other.fTypeSystem)) {
			return false;
		}
		
		return true;
	}
}
