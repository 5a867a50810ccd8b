/*
 * Validates aspect declarations on one resource in two passes. First, for an aspect provider, it
 * collects the aspect implementations attached to the resource and to its super relations or
 * superclasses, then applies each aspect interface's merge strategy: Unique allows one
 * implementation, and Override allows several only if the hierarchy resolves to exactly one
 * nearest override. Second, for a Java aspect implementation, it loads the named class through the
 * package scope, tries to instantiate it and checks that it implements the referenced interface.
 * Findings are appended to the caller's list, while missing references or load failures end the
 * check without a report.
 */
package ch.dalbenex.core.validation.rules;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.IResourceValidationAspect;
import ch.dalbenex.core.model.aspects.impl.AbstractStatelessAspectImpl;
import ch.dalbenex.core.select.SelectAspectMergeStrategy;
import ch.dalbenex.core.select.SelectDirectAspectImpls;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.core.set.NodeSet;
import ch.dalbenex.core.set.SingleNodeSet;
import ch.dalbenex.core.set.StatementSet;
import ch.dalbenex.core.validation.ValidationContext;
import ch.dalbenex.core.validation.inconsistency.AbstractPackageInconsistency;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.core.validation.inconsistency.SingleStatementInconsistency;
import ch.dalbenex.util.character.StringUtil;
import ch.dalbenex.util.collection.IUnOrderedSet;
import ch.dalbenex.util.collection.LinearHashSet;
import ch.dalbenex.util.collection.MultiMapUnOrdered;

import java.util.List;

import javax.annotation.CheckForNull;

/**
 * Validates if the class in the JavaAspectImpl.clazz implements the interface
 * JavaAspectImpl.implements and all super interfaces.
 */
public class AspectValidationRule  extends AbstractStatelessAspectImpl implements IResourceValidationAspect {
	/**
	 * Message attached to the class-name statement when the loaded class is not assignable to the
	 * aspect interface.
	 */
	public static final String WRONG_TYPE = "The referred class does not implement the aspect interface";


	@Override
	public void validate(ValidationContext context, List<IResourceInconsistency> inconsistencyList) {
		// Runs before the type filter below, so the multi-implementation check also covers
		// resources that are not Java aspect implementations.
		validateNoMultiAspectImpls(context.getReadJobExecutor(), context.getPackage(), context.getResource(), inconsistencyList);
		if(!Select.isTypeOf(context.getReadJobExecutor(), context.getResource(), CorePackage.JavaAspectImplementation)) {
			return;
		}
		INode aspectIf = Select.objectForRelationOrNull(context.getReadJobExecutor(), CorePackage.AbstractAspectImplementation_implements, context.getResource());
		if(aspectIf == null) {
			return;
		}
		INode aspectIfClassName = Select.objectForAttributeOrNull(context.getReadJobExecutor(), CorePackage.InterfaceReference_interfaceName, aspectIf);
		if(aspectIfClassName == null) {
			return;
		}
		//load aspect class by name
		Statement aspectImplClassNameStatement = Select.statementForAttributeOrNull(context.getReadJobExecutor(), CorePackage.ClassReference_className, context.getResource());
		if(aspectImplClassNameStatement == null) {
			return;
		}
		INode aspectImplClassName = aspectImplClassNameStatement.object();
		Class<?> aspectImplClass;
		try {
			// Any Throwable from loading, including linkage errors, ends validation without a
			// report, so an unloadable class yields no inconsistency here.
			aspectImplClass = context.getSelectable().loadClass(aspectImplClassNameStatement.getPackage().getScope(), aspectImplClassName.toString());
		} catch (Throwable t) {
			return;
		}
		Class<?> aspectIfClass;
		try {
			// Resolves the interface with the implementation class's loader and without
			// initializing it, so both Class objects come from the same loader chain; a same-named
			// interface from another loader would be a distinct Class and fail isAssignableFrom.
			aspectIfClass = Class.forName(aspectIfClassName.toString(), false, aspectImplClass.getClassLoader());
		} catch (ClassNotFoundException e1) {
			return;
		}
		// The instance is built only to find out whether construction works; each failure kind
		// becomes an inconsistency on the class-name statement.
		try {
			@SuppressWarnings("unused")
			Object dummy = aspectImplClass.newInstance();
		} catch(Error e) {
			inconsistencyList.add(new SingleStatementInconsistency(aspectImplClassNameStatement, formatInstantiationException(e)));
		} catch(InstantiationException e) {
			inconsistencyList.add(new SingleStatementInconsistency(aspectImplClassNameStatement, formatInstantiationException(e)));
		} catch(IllegalAccessException e) {
			inconsistencyList.add(new SingleStatementInconsistency(aspectImplClassNameStatement, formatIllegalAccessException(e)));
		} catch(RuntimeException e) {
			inconsistencyList.add(new SingleStatementInconsistency(aspectImplClassNameStatement, e.toString()));
		}
		// There is no return after the catches above, so a class that failed to instantiate is
		// still checked for the interface and may get a second inconsistency.
		if(!isAssignable(aspectIfClass, aspectImplClass)) {
			inconsistencyList.add(new SingleStatementInconsistency(aspectImplClassNameStatement, WRONG_TYPE));
			return;
		}
	}
	//********************************************************************************************************************************************
	//* Tools																																	 *
	//********************************************************************************************************************************************

	public static void validateNoMultiAspectImpls(IReadJobExecutor executor, Package package_, INode resource, List<IResourceInconsistency> inconsistencyList) {
		// Only aspect providers are checked; any other resource returns without touching the list.
		if(!Select.isTypeOf(executor, resource, CorePackage.AspectProvider)) {
			return;
		}
		MultiMapUnOrdered<INode, INode> aspectImpls = getTopoAspectImplCount(executor, resource);
		for(INode aspectIf : aspectImpls.keyIterable()) {
			INode mergeStrategy = executor.execute(new SelectAspectMergeStrategy(aspectIf));
			// Strategies other than Unique and Override are not checked at all.
			if(CorePackage.AspectMergeStrategy_Unique.equals(mergeStrategy)) {
				checkForUniquenes(executor, package_, resource, aspectIf, aspectImpls.get(aspectIf).size(), inconsistencyList);
			} else if(CorePackage.AspectMergeStrategy_Override.equals(mergeStrategy)) {
				checkOverrideCondition(executor, package_, resource, aspectIf, aspectImpls.get(aspectIf).size(), inconsistencyList);
			}
		}
	}

	/**
	 * Builds the provider set from the resource itself plus its super relations or superclasses,
	 * then asks for the direct aspect implementations of all of them together, keyed by aspect
	 * interface.
	 */
	private static MultiMapUnOrdered<INode, INode> getTopoAspectImplCount(IReadJobExecutor executor, INode resource) {
		NodeSet allProviders = new NodeSet(resource);
		if(Select.isTypeOf(executor, resource, CorePackage.Relation)) {
			allProviders.addAll(Select.superRelations(executor, resource));
		}
		if(Select.isTypeOf(executor, resource, CorePackage.Class)) {
			allProviders.addAll(Select.superclasses(executor, resource));
		}
		return executor.execute(new SelectDirectAspectImpls(allProviders));
	}

	/**
	 * Checks that an aspect implemented more than once for the given resource resolves to exactly
	 * one override along the type hierarchy. Reports a cycle if the type hierarchy contains one.
	 *
	 * @param executor
	 * @param package_
	 * @param resource the resource which provides the aspect
	 * @param aspectIf the aspect implemented for the resource
	 * @param aspectCount
	 * @param inconsistencyList
	 */
	private static void checkOverrideCondition(IReadJobExecutor executor, Package package_, INode resource, INode aspectIf, int aspectCount, List<IResourceInconsistency> inconsistencyList) {
		//if only one impl, the condition is trivially fulfilled
		if(aspectCount == 1) {
			return;
		}
		// Holds only the types on the current recursion path, which getOverrides adds on entry and
		// removes on exit.
		NodeSet decycle = new NodeSet();
		@CheckForNull IUnOrderedSet<INode> overrides = getOverrides(executor, package_, resource, aspectIf, decycle);
		if(overrides == null) {
			//cycle
			inconsistencyList.add(createTypeHierarchyCycleInconsistency(package_, resource));
		} else if(overrides.size() > 1) {
			inconsistencyList.add(createUniquenessInconsistency(executor, package_, resource, aspectIf, overrides.size(), true));
		}
	}

	@CheckForNull
	private static IUnOrderedSet<INode> getOverrides(IReadJobExecutor executor, Package package_,
													 INode resource, INode aspectIf, NodeSet decycle) {
		// A failed add means the resource is already on the current path, so the hierarchy loops;
		// null is passed up to every caller as the cycle signal.
		if(!decycle.add(resource)) {
			return null;
		}
		try {
			IUnOrderedSet<INode> localImpls = getDirectAspectImpls(executor, resource, aspectIf);
			// Implementations on the resource itself hide everything above it, so the search stops
			// here and does not descend further.
			if(!localImpls.isEmpty()) {
				return localImpls;
			}
			//else continue with super types
			NodeSet superTypes = new NodeSet();
			if(Select.isTypeOf(executor, resource, CorePackage.Relation)) {
				//a relation may have multiple super relations
				superTypes.addAll(Select.objectsForRelation(executor, CorePackage.Relation_extends, resource));
			}
			if(Select.isTypeOf(executor, resource, CorePackage.Class)) {
				superTypes.addAll(Select.objectsForRelation(executor, CorePackage.Class_extends, resource));
			}
			// Drops a self-reference so that a type extending itself is not reported as a cycle.
			superTypes.remove(resource);
			LinearHashSet<INode> nestedOverrrides = new LinearHashSet();
			// Collects the nearest overrides from every supertype. Example: C extends A and B, C
			// has none, A and B each have one, giving two overrides and a report saying the aspect
			// is implemented twice, with "exactly one override is required" added.
			for(INode superType : superTypes) {
				@CheckForNull IUnOrderedSet<INode> superOverrides = getOverrides(executor, package_, superType, aspectIf, decycle);
				if(superOverrides == null) {
					return null;
				}
				nestedOverrrides.addAll(superOverrides);
			}
			return nestedOverrrides;
		} finally {
			// Removing the resource on the way out lets a supertype that is reached along two
			// different branches (a diamond) be visited again without being mistaken for a cycle.
			decycle.remove(resource);
		}
	}

	private static IUnOrderedSet<INode> getDirectAspectImpls(IReadJobExecutor executor, INode type, INode aspectIf) {
		MultiMapUnOrdered<INode, INode> aspectImpls = executor.execute(new SelectDirectAspectImpls(new SingleNodeSet(type)));
		return aspectImpls.get(aspectIf);
	}

	/**
	 * If the given aspect is implemented for the given resource, then 1 implementation is allowed. More
	 * than one is not allowed.
	 *
	 * @param executor
	 * @param package_
	 * @param resource
	 * @param aspectIf
	 * @param aspectCount
	 * @param inconsistencyList
	 */
	private static void checkForUniquenes(IReadJobExecutor executor, Package package_, INode resource, INode aspectIf, int aspectCount, List<IResourceInconsistency> inconsistencyList) {
		// Here the count covers the resource and its super types together, so one inherited
		// implementation also passes.
		if(aspectCount == 1) {
			return;
		}
		inconsistencyList.add(createUniquenessInconsistency(executor, package_, resource, aspectIf, aspectCount, false));
	}

	private static AbstractPackageInconsistency createUniquenessInconsistency(IReadJobExecutor executor, Package package_,
																			  INode resource, INode aspectIf, int count, boolean canOverride) {
		String aspectName = Select.simpleName(executor, aspectIf);
		// The anonymous inconsistency points at the whole resource as subject, so it has no
		// predicate and an empty statement set.
		return new AbstractPackageInconsistency(package_, resource, IResourceInconsistency.NodeRole.Subject) {
			@Override
			protected String getMultilineMessage() {
				StringBuilder builder = new StringBuilder();
				builder.append("Aspect ");
				builder.append(aspectName);
				builder.append(" is implemented ");
				// Callers reach here only with counts other than one: 2 gives "twice", 3 gives "3
				// times".
				builder.append(countToString(count));
				builder.append(" by this resource");
				if(canOverride) {
					builder.append(", exactly one override is required");
				}
				builder.append("!");
				return builder.toString();
			}

			private String countToString(int c) {
				if(c == 2) {
					return "twice";
				} else {
					return c + " times";
				}
			}
			@Override
			@CheckForNull
			public INode getPredicate() {
				return null;
			}
			@Override
			public IStatementSet getStatements() {
				return StatementSet.EMPTY_SET;
			}
		};
	}

	private static AbstractPackageInconsistency createTypeHierarchyCycleInconsistency(Package package_, INode resource) {
		// Same resource-level shape as the uniqueness inconsistency, with only a fixed message.
		return new AbstractPackageInconsistency(package_, resource, IResourceInconsistency.NodeRole.Subject) {
			@Override
			protected String getMultilineMessage() {
				return "Type hierarchy cycle detected!";
			}
			@Override
			@CheckForNull
			public INode getPredicate() {
				return null;
			}
			@Override
			public IStatementSet getStatements() {
				return StatementSet.EMPTY_SET;
			}
		};
	}

	private static boolean isAssignable(Class<?> aspectIfClass, Class<?> aspectImplClass) {
		// True when the implementation class is the interface itself, implements it, or inherits
		// it through any superclass or super interface.
		return aspectIfClass.isAssignableFrom(aspectImplClass);
	}


	public static String formatInstantiationException(InstantiationException e) {
		return e.toString();
	}
	public static String formatInstantiationException(Error e) {
		return e.toString();
	}
	public static String formatIllegalAccessException(IllegalAccessException e) {
		final String message = e.getMessage();
		// Keeps the text after the space located by StringUtil.indexOf, then upper-cases its first
		// character and prefixes the exception name.
		String messageWithOutClass = message.substring(StringUtil.indexOf(message, ' ', 2) + 1);
		return "IllegalAccessException: " + Character.toUpperCase(messageWithOutClass.charAt(0)) + messageWithOutClass.substring(1);
	}
}
