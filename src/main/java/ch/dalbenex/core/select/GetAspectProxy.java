/*
 * Builds one proxy object that implements a given aspect interface from an ordered set of aspect
 * implementation resources. doExecuteOn checks the model type of each resource. For a Java
 * implementation it loads the named class and instantiates it. For a resource or text selector
 * implementation it resolves a link selector and passes it to a factory read from the public
 * static FACTORY field of the interface's base class. Implementations that cannot be built are
 * skipped, and null is returned when none remain.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.job.ReadJobCheckForNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.ILinkSelectorRelationAspectFactory;
import ch.dalbenex.core.selector.SelectLinkSelector;
import ch.dalbenex.core.selector.element.ElementPackage;
import ch.dalbenex.core.selector.element.ILinkSelector;
import ch.dalbenex.core.selector.metaelement.RootElementCreationException;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.collection.immutable.IImmutableOrderedSet;
import ch.dalbenex.util.collection.immutable.ImmutableCollections;

import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.annotation.CheckForNull;

/**
 * Selects the Aspect with the given aspect implementations.
 */
public class GetAspectProxy<T> extends ReadJobCheckForNull<T> {

	/**
	 * Both the loaded implementation classes and the base classes must be assignable to this
	 * interface. The proxy is created for it as well.
	 */
	private final Class<T> fAspectInterface;

	/**
	 * The iteration order of this set is the order in which the built instances are handed to
	 * createAspectProxy.
	 */
	private final IImmutableOrderedSet<PackagedResource> fImplementations;

	public GetAspectProxy(final Class<T> aspectInterface, final PackagedResource implementation) {
		// Wraps the single resource in a one-element ordered set, so equals and hashCode treat it
		// the same as the set form.
		this(aspectInterface, ImmutableCollections.asOrderedSet(implementation));
	}

	public GetAspectProxy(final Class<T> aspectInterface, final IImmutableOrderedSet<PackagedResource> implementations) {
		super(true);
		fAspectInterface = aspectInterface;
		fImplementations = implementations;
	}

	@CheckForNull
	private T createJavaAspectImplementation(final ISelectable selectable, final PackagedResource aspectImpl) {
		// Reads the className attribute of the implementation resource. If it is missing, this
		// implementation is skipped.
		INode className = Select.objectForAttributeOrNull(selectable, CorePackage.ClassReference_className, aspectImpl.getResource());
		if (className == null) {
			return null;
		}

		try {
			// The class is loaded within the scope of the package that holds the implementation
			// resource.
			Class<?> implClass = selectable.loadClass(aspectImpl.getPackage().getScope(), className.toString());
			// This is checked before asSubclass so that a mismatch is logged and skipped instead
			// of thrown. The class loaders are logged because identically named classes from
			// different loaders are not assignable.
			if (!fAspectInterface.isAssignableFrom(implClass)) {
				Assert.logInfo("AspectImpl cannot be assigned to interface: " //$NON-NLS-1$
						+ implClass + "(" + ObjectUtil.getClassLoader(implClass) + ")" //$NON-NLS-1$ //$NON-NLS-2$
						+ " vs " + fAspectInterface + "(" + fAspectInterface.getClassLoader() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
				return null;
			}
			Class<? extends T> implClassT = implClass.asSubclass(fAspectInterface);
			// Needs an accessible no-argument constructor. Any Throwable, including one from the
			// constructor, is logged verbosely and turned into null.
			return implClassT.newInstance();
		} catch (Throwable e) {
			Assert.logVerbose(e);
			return null;
		}
	}

	@CheckForNull
	private T createSelectorAspectImplementation(final ISelectable selectable, final PackagedResource aspectImpl, final INode baseClassRelation, final INode selectorRelation) {
		// Follows the implements relation to the aspect interface node. The base class is then
		// read from that node using the attribute that the caller passed for the resource or text
		// variant.
		INode aspectIf = Select.objectForRelationOrNull(selectable, CorePackage.AbstractAspectImplementation_implements, aspectImpl.getResource());
		if (aspectIf == null) {
			return null;
		}
		INode baseClass = getBaseClassOrNull(selectable, aspectIf, baseClassRelation);
		if (baseClass == null) {
			return null;
		}

		INode selectorNode = getSelectorNodeOrNull(selectable, aspectImpl, selectorRelation);
		if (selectorNode == null) {
			return null;
		}
		Package pkg = Select.mainPackage(selectable, selectorNode);
		if (pkg == null) {
			return null;
		}

		ILinkSelector selector;
		try {
			// If the selector cannot be built, this implementation is skipped and nothing is
			// logged.
			selector = selectable.execute(new SelectLinkSelector(selectable, pkg, selectorNode)).getOrThrow();
		} catch (RootElementCreationException e) {
			return null;
		}

		try {
			// Unlike the Java path, this loads the base class named on the interface node, not a
			// class named by the implementation itself.
			Class<?> implClass = selectable.loadClass(aspectImpl.getPackage().getScope(), baseClass.toString());
			if (!fAspectInterface.isAssignableFrom(implClass)) {
				Assert.logInfo("AspectImpl cannot be assigned to interface: " + implClass + "(" + ObjectUtil.getClassLoader(implClass) + ")" + " vs " + fAspectInterface + "(" + ObjectUtil.getClassLoader(fAspectInterface) + ")");
				return null;
			}
			Class<? extends T> implClassT = implClass.asSubclass(fAspectInterface);

			// Reflection failures and a missing or mistyped FACTORY field all end in the catch
			// below and return null without logging.
			ILinkSelectorRelationAspectFactory<? extends T> factory = getFactory(implClassT);

			return factory.create(selector);
		} catch (Throwable e) {
			return null;
		}
	}

	@CheckForNull
	private static INode getBaseClassOrNull(final ISelectable selectable, final INode aspectIf, final INode baseClassRelation) {
		return Select.objectForAttributeOrNull(selectable, baseClassRelation, aspectIf);
	}

	@CheckForNull
	private static INode getSelectorNodeOrNull(final ISelectable selectable, final PackagedResource aspectImpl, final INode selectorRelation) {
		return Select.objectForRelationOrNull(selectable, selectorRelation, aspectImpl.getResource());
	}

	@Override
	protected T doExecuteOn(final ISelectable selectable) {
		ArrayList<T> impls = new ArrayList<T>();

		// A resource that matches none of the three types contributes nothing.
		for (PackagedResource aspectImpl : fImplementations) {
			if (Select.isTypeOf(selectable, aspectImpl.getResource(), CorePackage.JavaAspectImplementation)) {
				T impl = createJavaAspectImplementation(selectable, aspectImpl);
				if (impl != null) {
					impls.add(impl);
				}
			} else if (Select.isTypeOf(selectable, aspectImpl.getResource(), ElementPackage.ResourceSelectorAspectImplementation)) {
				T impl = createSelectorAspectImplementation(selectable, aspectImpl, CorePackage.ResourceSelectorAspectInterface_baseclass, ElementPackage.ResourceSelectorAspectImplementation_selector);
				if (impl != null) {
					impls.add(impl);
				}
			} else if (Select.isTypeOf(selectable, aspectImpl.getResource(), ElementPackage.TextSelectorAspectImplementation)) {
				T impl = createSelectorAspectImplementation(selectable, aspectImpl, CorePackage.TextSelectorAspectInterface_baseclass, ElementPackage.TextSelectorAspectImplementation_selector);
				if (impl != null) {
					impls.add(impl);
				}
			}
		}

		// If every implementation was skipped, no proxy is created and the job yields null.
		if (impls.isEmpty()) {
			return null;
		} else {
			impls.trimToSize();
			try {
				// An IllegalArgumentException from proxy creation is logged and turned into null,
				// so callers see the same result as having no implementations.
				return selectable.createAspectProxy(fAspectInterface, impls);
			} catch (IllegalArgumentException e) {
				Assert.logInfo(e);
				return null;
			}
		}
	}

	@Override
	protected int calculateHashCode() {
		// For example, interface hash 2, set hash 3 and class hash 5 give (2*31+3)*31+5 = 2020.
		// Including the class keeps the hash consistent with the exact-class check in equals.
		return ((fAspectInterface.hashCode() * 31) //
				+ fImplementations.hashCode()) * 31 //
				+ getClass().hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Requires the exact same runtime class, so a subclass instance with equal fields is not
		// equal.
		if (!getClass().equals(obj.getClass())) {
			return false;
		}
		final GetAspectProxy<?> other = (GetAspectProxy<?>) obj;
		if (!fAspectInterface.equals(other.fAspectInterface)) {
			return false;
		}
		if (!fImplementations.equals(other.fImplementations)) {
			return false;
		}
		return true;
	}

	public static <T> ILinkSelectorRelationAspectFactory<? extends T> getFactory(final Class<T> baseClass) throws IllegalAccessException, NoSuchFieldException, InstantiationException {
		// getField finds only public fields, including inherited ones. get(null) works only for a
		// static field.
		Field factoryField = baseClass.getField("FACTORY");//$NON-NLS-1$
		Object factoryObj = factoryField.get(null);
		if (factoryObj == null) {
			throw new InstantiationException("factory field is not set");
		}

		ILinkSelectorRelationAspectFactory<?> factory = (ILinkSelectorRelationAspectFactory<?>) ObjectUtil.castOrNull(factoryObj, ILinkSelectorRelationAspectFactory.class);
		// A null cast result, or a factory whose aspect class is not the base class or one of its
		// subtypes, is reported as the wrong factory type.
		if (factory == null || !baseClass.isAssignableFrom(factory.getAspectClass())) {
			throw new InstantiationException("wrong factory type: " + factoryObj.getClass().getCanonicalName());
		}
		// This unchecked cast is backed by the assignability check above.
		return ObjectUtil.castIgnoreWarning(factory);
	}
}
