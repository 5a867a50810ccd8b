/*
 * Resolves model type nodes to Java classes and interfaces, and maps interfaces back to type
 * nodes. Each forward lookup runs as a read job on the type-model executor. The job walks the type
 * and its superclasses in the order given by getSuperClasses, builds a candidate name inside the
 * "javamodel" subpackage of each candidate's main package, and loads that name through the
 * package's scope. The first class that loads is the result. The reverse lookup strips the
 * interface prefix and the javamodel segment from a class name, then finds the resource by its
 * full name in the instance model. Jobs and the map define equals and hashCode over their
 * executors and type, so equal requests compare equal.
 */
package ch.dalbenex.core.dynamic;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.ReadJobCheckForNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.selector.typesystem.JavaFunctionUtil;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.NodeSet;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.character.StringUtil;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.CheckForNull;

import net.jcip.annotations.ThreadSafe;

/**
 * Maps model types to java classes and interfaces in the "javamodel" subpackage of the type's main package.
 */
@ThreadSafe
public class JavaBridgeTypeMap implements ITypeMap {
	/**
	 * The empty prefix makes a class name just the type's simple name, e.g. "PersistentObject".
	 */
	private final static String PREFIX_CLASS = "";
	/**
	 * Interfaces carry this prefix, e.g. "IPersistentObject"; getFullName removes it again when
	 * mapping back.
	 */
	private final static String PREFIX_INTERFACE = "I";

	/**
	 * This segment is appended to the main package when names are built, and it must be the last
	 * package segment when a class is mapped back.
	 */
	private final static String MODEL_SUBPACKAGE = "javamodel";

	/**
	 * Class loading, main-package lookup and superclass order use this executor, and all three job
	 * types run on it.
	 */
	private final IReadJobExecutor fTypeModelExecutor;
	/**
	 * This executor is consulted to choose the superclass ordering and to find nodes by full name.
	 */
	private final IReadJobExecutor fInstanceModelExecutor;

	/**
	 * Resolves the concrete Java class for fType. Abstract candidates and candidates without a
	 * main package are skipped, and the job returns the first class that loads, or null.
	 */
	private class ClassForType extends ReadJobCheckForNull<Class<?>> {
		private final INode fType;

		public ClassForType(INode type) {
			super(true);
			fType = type;
		}

		@Override
		protected Class<?> doExecuteOn(ISelectable select) {
			for (INode typeToTry : getSuperClasses(fType)) {
				if (Select.isAbstractClass(select, typeToTry)) {
					continue;
				}
				String fullname = getResourceJavaClassName(select, typeToTry);
				if (fullname == null) {
					continue; // lookup classname for type failed
				}
				try {
					// A missing class is not an error; the loop simply moves on to the next
					// supertype.
					return loadClass(typeToTry, fullname);
				} catch (ClassNotFoundException e) {
				}
			}
			return null;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass()) {
				return false;
			}
			ClassForType other = (ClassForType) obj;
			if (!getOuterType().equals(other.getOuterType()))
				return false;
			if (!fType.equals(other.fType)) {
				return false;
			}
			return true;
		}

		@Override
		protected int calculateHashCode() {
			final int prime = 31;
			// The hash combines the job class, the outer map and the type, matching the three
			// things equals compares.
			int result = this.getClass().hashCode();
			result = prime * result + JavaBridgeTypeMap.this.hashCode();
			result = prime * result + fType.hashCode();
			return result;
		}

		private JavaBridgeTypeMap getOuterType() {
			return JavaBridgeTypeMap.this;
		}
	}

	/**
	 * Walks the same candidates as ClassForType, but records one line per candidate and reports
	 * only whether any class loaded.
	 */
	private class ClassForTypeDebugInfo extends ReadJobCheckForNull<ResolutionDebugInfo> {
		private final INode fType;

		public ClassForTypeDebugInfo(INode type) {
			super(true);
			fType = type;
		}

		@Override
		protected ResolutionDebugInfo doExecuteOn(ISelectable select) {
			List<String> attempts = new ArrayList<String>();
			for (INode typeToTry : getSuperClasses(fType)) {
				if (Select.isAbstractClass(select, typeToTry)) {
					attempts.add("found 'abstract' type " + typeToTry + " - ignored");
					continue; // found 'abstract' type - ignored
				}
				String fullname = getResourceJavaClassName(select, typeToTry);
				if (fullname == null) {
					attempts.add("lookup classname for type '" + typeToTry + "' - failed");
					continue; // lookup classname for type failed
				}
				try {
					loadClass(typeToTry, fullname);
					attempts.add("loaded class for type '" + typeToTry + "' with name ' " + fullname + "' - found");
					return new ResolutionDebugInfo(true, attempts);
				} catch (ClassNotFoundException e) {
					attempts.add("loaded class for type '" + typeToTry + "' with name ' " + fullname + "' - not found");
				}
			}
			// This line is reached only when every candidate was skipped or failed to load.
			attempts.add("no class found for '" + fType + "'");
			return new ResolutionDebugInfo(false, attempts);
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass()) {
				return false;
			}
			ClassForTypeDebugInfo other = (ClassForTypeDebugInfo) obj;
			if (!getOuterType().equals(other.getOuterType()))
				return false;
			if (!fType.equals(other.fType)) {
				return false;
			}
			return true;
		}

		@Override
		protected int calculateHashCode() {
			final int prime = 31;
			int result = getClass().hashCode();
			result = prime * result + getOuterType().hashCode();
			result = prime * result + fType.hashCode();
			return result;
		}

		private JavaBridgeTypeMap getOuterType() {
			return JavaBridgeTypeMap.this;
		}
	}

	/**
	 * Resolves the generated interface for fType. Unlike ClassForType it does not skip abstract
	 * types, and it rejects a loaded interface that does not extend IDynamicResource by returning
	 * null.
	 */
	private class InterfaceForType extends ReadJobCheckForNull<Class<? extends IDynamicResource>> {
		private final INode fType;

		public InterfaceForType(INode type) {
			super(true);
			fType = type;
		}

		@Override
		protected Class<? extends IDynamicResource> doExecuteOn(ISelectable select) {
			Class<?> clazz = getClass(select);
			// A null class passes through this check, so the cast below yields null.
			if (clazz != null && !IDynamicResource.class.isAssignableFrom(clazz)) {
				Assert.logVerbose("the interface '" + clazz + "' doesn't extend IDynamicResource");
				return null;
			}
			return (Class<? extends IDynamicResource>) clazz;
		}

		private Class<?> getClass(ISelectable select) {
			// The Statement type uses a fixed core interface name instead of the naming rule. If
			// that name fails to load, null is returned and no supertypes are tried.
			if (CorePackage.Statement.equals(fType)) {
				try {
					return loadClass(fType, "ch.dalbenex.core.javamodel.IStatement");
				} catch (ClassNotFoundException e) {
					return null;
				}
			}
			for (INode typeToTry : getSuperClasses(fType)) {
				String fullname = getResourceJavaInterfaceName(select, typeToTry);
				if (fullname == null) {
					continue; // lookup classname for type failed
				}
				try {
					return loadClass(typeToTry, fullname);
				} catch (ClassNotFoundException e) {
				}
			}
			return null;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass()) {
				return false;
			}
			InterfaceForType other = (InterfaceForType) obj;
			if (!getOuterType().equals(other.getOuterType()))
				return false;
			if (!fType.equals(other.fType)) {
				return false;
			}
			return true;
		}

		@Override
		protected int calculateHashCode() {
			final int prime = 31;
			int result = getClass().hashCode();
			result = prime * result + getOuterType().hashCode();
			result = prime * result + fType.hashCode();
			return result;
		}

		private JavaBridgeTypeMap getOuterType() {
			return JavaBridgeTypeMap.this;
		}
	}

	public JavaBridgeTypeMap(IReadJobExecutor typeModelExecutor, IReadJobExecutor instanceModelExecutor) {
		fTypeModelExecutor = typeModelExecutor;
		fInstanceModelExecutor = instanceModelExecutor;
	}

	/**
	 * Resolves the name within the scope of the type's main package. A type without a main package
	 * is reported as ClassNotFoundException, so callers treat it like any other miss.
	 */
	private Class<?> loadClass(INode type, String name) throws ClassNotFoundException {
		ch.dalbenex.core.Package mainPackage = Select.mainPackage(fTypeModelExecutor, type);
		if (mainPackage == null) {
			throw new ClassNotFoundException("no main-package found for '" + type + "'");
		}
		return Select.classByName(fTypeModelExecutor, mainPackage.getScope(), name);
	}

	@Override
	public INodeSet getShallowTypes(IReadJobExecutor fInstanceModelExecutor, INode instance) {
		INodeSet types = Select.shallowTypes(fInstanceModelExecutor, instance);
		if (types.isEmpty()) {
			return Select.shallowTypes(fTypeModelExecutor, instance);
		}
		return types;
	}

	/**
	 * Gives the candidate order, which decides the winner when several names would load. A type
	 * unknown to the instance model gets its type-model superclasses reversed. Otherwise the order
	 * is topological, with known superclasses last.
	 */
	private INodeSet getSuperClasses(INode type) {
		if (!Select.exists(fInstanceModelExecutor, type)) {
			return Select.superclasses(fTypeModelExecutor, type).getReversed();
		}
		return new NodeSet(JavaFunctionUtil.topoSelectKnownSuperClassesLast(fTypeModelExecutor, fInstanceModelExecutor, type));
	}

	@Override
	@CheckForNull
	public Class<? extends IDynamicResource> getInterfaceForType(INode type) {
		return getExecutorForType().execute(new InterfaceForType(type));
	}

	@Override
	@CheckForNull
	public Class<?> getClassForType(INode type) {
		return getExecutorForType().execute(new ClassForType(type));
	}

	@Override
	public ResolutionDebugInfo getClassForTypeResolutionDebugInfo(INode type) {
		return getExecutorForType().execute(new ClassForTypeDebugInfo(type));
	}

	/**
	 * All type resolution goes to the type-model executor.
	 */
	private IReadJobExecutor getExecutorForType() {
		return fTypeModelExecutor;
	}

	@Override
	@CheckForNull
	public INode getNodeForType(Class<?> type) {
		String fullname = getFullName(type);

		PackagedResource resource = Select.resourceByFullNameOrNull(fInstanceModelExecutor, fullname);
		if (resource == null) {
			return null;
		}

		return resource.getResource();
	}

	private static String getFullName(Class<?> type) {
		String name = ObjectUtil.getSimpleName(type); // "IPersistentObject"
		// The leading "I" is required before the prefix length is cut off.
		if (!name.startsWith("I")) {
			throw new IllegalArgumentException("Interface prefix missing: " + type.getName());
		}
		name = name.substring(PREFIX_INTERFACE.length()); // "PersistentObject"
		String pkg = type.getPackage().getName(); // "com.foo.javamodel"
		int dot = pkg.lastIndexOf('.');
		// A package without dots must itself be "javamodel", e.g. javamodel.IFoo yields just
		// "Foo".
		if (dot == -1) {
			checkIsModelSubpackage(pkg, pkg);
			return name; // not a full rdf class name
		}
		String last = pkg.substring(dot + 1); // "javamodel"
		checkIsModelSubpackage(pkg, last);
		pkg = pkg.substring(0, dot); // "com.foo"
		return pkg + '.' + name; // "com.foo.PersistentObject"
	}

	private static void checkIsModelSubpackage(String pkg, String subpackage) {
		if (MODEL_SUBPACKAGE.equals(subpackage)) {
			return;
		}
		throw new IllegalArgumentException("Package " + pkg + " does not end with \"" + MODEL_SUBPACKAGE + "\"");
	}

	@CheckForNull
	private static String getResourceJavaInterfaceName(IReadJobExecutor repository, INode type) {
		return getResourceJavaName(repository, type, PREFIX_INTERFACE);
	}

	@CheckForNull
	private static String getResourceJavaClassName(IReadJobExecutor repository, INode type) {
		return getResourceJavaName(repository, type, PREFIX_CLASS);
	}

	/**
	 * Joins the main package name and javamodel with a dot, then appends a dot, the prefix and the
	 * simple name. For package com.foo, type Order and prefix "I" this gives
	 * com.foo.javamodel.IOrder. The result is null when the type has no main package.
	 */
	@CheckForNull
	private static String getResourceJavaName(IReadJobExecutor repository, INode type, String prefix) {
		ch.dalbenex.core.Package pkg = Select.mainPackage(repository, type);
		if (pkg == null) {
			return null;
		}
		return StringUtil.concat(pkg.getName(), MODEL_SUBPACKAGE, ".") + '.' + prefix + Select.simpleName(repository, type);
	}

	/**
	 * Equality covers both executors, and the inner jobs include this map in their own equality.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = getClass().hashCode();
		result = prime * result + fInstanceModelExecutor.hashCode();
		result = prime * result + fTypeModelExecutor.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass()) {
			return false;
		}
		JavaBridgeTypeMap other = (JavaBridgeTypeMap) obj;
		if (!fInstanceModelExecutor.equals(other.fInstanceModelExecutor))
			return false;
		if (!fTypeModelExecutor.equals(other.fTypeModelExecutor)) {
			return false;
		}
		return true;
	}
}
