/*
 * Forwards every create, clone, lookup and runnable call to one IModelElementFactory and passes
 * itself as the model argument, so the elements created belong to this instance. Ids come from
 * newId unless the caller supplies one, and parents default to null. The Model holds no state
 * beyond the factory reference.
 */
package ch.dalbenex.core.selector.metaelement.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.dependency.IDependencyCollector;
import ch.dalbenex.core.selector.metaelement.ICloneContext;
import ch.dalbenex.core.selector.metaelement.IElement;
import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.core.selector.metaelement.IModifiableModel;
import ch.dalbenex.core.selector.metaelement.RootElementCreationException;
import ch.dalbenex.core.selector.metaelement.impl.property.IModelElementFactory;

import javax.annotation.CheckForNull;

/**
 * A model of elements: a thin delegate to its {@link IModelElementFactory}. New elements get a fresh random id.
 */
public class Model implements IModifiableModel {

	/**
	 * Receives every call this class makes and is fixed at construction.
	 */
	private final IModelElementFactory fElementFactory;

	public Model(final IModelElementFactory elementFactory) {
		fElementFactory = elementFactory;
	}

	/**
	 * Each call builds a new Resource with the no-argument constructor. This gives the id for the
	 * no-id create, the parent-only create and every clone.
	 */
	private static INode newId() {
		return new Resource();
	}

	@Override
	public <T extends IModifiableElement> T createElement(final Class<T> cls) {
		// Root-level creation: the parent is null, and the last flag is false in all three create
		// overloads.
		return fElementFactory.createElement(cls, this, null, newId(), false);
	}

	@Override
	public <T extends IModifiableElement> T createElement(final Class<T> cls, final INode elementId) {
		// The caller picks the id here, so any duplicate handling is left to the factory.
		return fElementFactory.createElement(cls, this, null, elementId, false);
	}

	@Override
	public <T extends IModifiableElement> T createElement(final Class<T> cls, @CheckForNull final IModifiableElement parent) {
		return fElementFactory.createElement(cls, this, parent, newId(), false);
	}

	@Override
	public <T extends IModifiableElement> T cloneElement(final Class<T> cls, final ICloneContext context, final T originalElement,
			@CheckForNull final IModifiableElement parent, final boolean deep) {
		// The clone never reuses originalElement's id, because a fresh one comes from newId. deep
		// is passed on as the factory's include-children choice.
		return fElementFactory.cloneElement(cls, context, parent, newId(), originalElement, deep);
	}

	@Override
	public <T extends IModifiableElement> T createOrConnectElement(final Class<T> cls, final INode rootId) throws RootElementCreationException {
		// May throw RootElementCreationException, which propagates unchanged to the caller.
		return fElementFactory.createOrConnectRootResource(cls, this, rootId);
	}

	@Override
	@CheckForNull
	public <T extends IModifiableElement> T getExistingElementOrNull(final Class<T> cls, @CheckForNull final INode elementId) {
		// elementId is passed on without a check, even when it is null. Whatever the factory
		// returns, null included, is the result.
		return fElementFactory.getOrCreateExistingElement(cls, this, elementId);
	}

	@Override
	@CheckForNull
	public <T extends IElement, M extends IModifiableElement> M toModifiable(@CheckForNull final T element, final Class<M> cls) {
		// A null element short-circuits to null and never reaches the factory.
		if (element == null) {
			return null;
		}
		// Class.cast throws ClassCastException if the modifiable form is not a cls.
		return cls.cast(element.toModifiable(this));
	}

	@Override
	public <R> R executeRunnable(final CachedResultRunnable<R> runnable, final IDependencyCollector dependencyCollector) {
		return fElementFactory.executeRunnable(runnable, dependencyCollector);
	}

	@Override
	public <R> R executeRunnable(final CachedResultRunnable<R> runnable) {
		return fElementFactory.executeRunnable(runnable);
	}
}
