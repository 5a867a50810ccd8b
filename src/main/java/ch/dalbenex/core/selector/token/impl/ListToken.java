/*
 * Models a list token as a model element that owns at most one inner instance token, held in a
 * single owned relation. FACTORY builds instances in two ways: fresh from a model and element id,
 * or as a clone of an existing list token, where the clone deep-copies the inner token under the
 * new element. The base class reaches the inner token through the collect and property hooks. It
 * persists the element through internalCreate and internalDispose, which hand write jobs to the
 * supplied executor. Each accept overload passes this element to the most specific visitor
 * interface the visitor implements.
 */
package ch.dalbenex.core.selector.token.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.job.WriteJob;
import ch.dalbenex.core.selector.metaelement.ICloneContext;
import ch.dalbenex.core.selector.metaelement.IElement;
import ch.dalbenex.core.selector.metaelement.IElementDiffVisitor;
import ch.dalbenex.core.selector.metaelement.IModel;
import ch.dalbenex.core.selector.metaelement.IModifiableChild;
import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.core.selector.metaelement.IModifiableModel;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeParamVisitor;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeVisitor;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeVoidVisitor;
import ch.dalbenex.core.selector.metaelement.ITypeParamVisitor;
import ch.dalbenex.core.selector.metaelement.ITypeVisitor;
import ch.dalbenex.core.selector.metaelement.ITypeVoidVisitor;
import ch.dalbenex.core.selector.metaelement.impl.Element;
import ch.dalbenex.core.selector.metaelement.impl.IElementFactory;
import ch.dalbenex.core.selector.metaelement.impl.ModelHelper;
import ch.dalbenex.core.selector.metaelement.impl.property.IAsPropertyBase;
import ch.dalbenex.core.selector.metaelement.impl.property.IAsValueProperty;
import ch.dalbenex.core.selector.metaelement.impl.property.IModelElementFactory;
import ch.dalbenex.core.selector.metaelement.impl.property.IModelWriteJobExecutor;
import ch.dalbenex.core.selector.token.IInstanceToken;
import ch.dalbenex.core.selector.token.IListToken;
import ch.dalbenex.core.selector.token.IModifiableInstanceToken;
import ch.dalbenex.core.selector.token.IModifiableListToken;
import ch.dalbenex.core.selector.token.IModifiableToken;
import ch.dalbenex.core.selector.token.IModifiableTypeToken;
import ch.dalbenex.core.selector.token.IToken;
import ch.dalbenex.core.selector.token.ITypeToken;
import ch.dalbenex.core.update.CreateResourceNoDefaults;
import ch.dalbenex.core.update.DisposeResourceInPackage;
import ch.dalbenex.util.ObjectUtil;

import java.util.List;

import javax.annotation.CheckForNull;

/**
 * Implementation of {@link IModifiableListToken}.
 */
public class ListToken extends Element implements IModifiableListToken {

    /**
     * Shared factory returned by getFactory; it forwards to the public constructor for new or
     * loaded elements and to the protected clone constructor for copies.
     */
    public static final IElementFactory<IModifiableListToken> FACTORY = new IElementFactory<IModifiableListToken>() {

        @Override
        public IModifiableListToken create(final IModel model, final IModelElementFactory elementFactory,
                final IModifiableElement parent, final INode elementId, final boolean created) {
            return new ListToken(model, elementFactory, parent, elementId, created);
        }

        @Override
        public IModifiableListToken clone(final ICloneContext context, final IModelElementFactory elementFactory,
                @CheckForNull final IModifiableElement parent, final INode elementId, final IModifiableListToken oldInstance,
                final boolean includeChildren) {
            // Forwards includeChildren to the clone constructor, which does not read it.
            return new ListToken(context, elementFactory, parent, elementId, oldInstance, includeChildren);
        }

        @Override
        public Class<IModifiableListToken> getModifiableInterface() {
            return IModifiableListToken.class;
        }
    };

    /**
     * Owned relation holding the single inner instance token; get() may return null when no inner
     * token is set.
     */
    private final IAsValueProperty<IModifiableInstanceToken> fInnerToken;

    /**
     * Initializes the existing instance.
     */
    public ListToken(final IModel model, final IModelElementFactory elementFactory, @CheckForNull final IModifiableElement parent,
            final INode elementId, final boolean created) {
        super(model, elementFactory, parent, elementId, created);
        // Relation is keyed by a fixed resource id string, and the created flag from the caller is
        // passed through to it.
        fInnerToken = createElementOwnRelation("8a352b9b-d353-11de-83ba-fd7f19802fe5", false, IModifiableInstanceToken.class, created);

    }

    /**
     * Initializes the clone instance.
     */
    protected ListToken(final ICloneContext context, final IModelElementFactory elementFactory, @CheckForNull final IModifiableElement parent,
            final INode elementId, final IListToken oldInstance, final boolean includeChildren) {
        // The base state is copied from oldInstance before the relation is built, so this clone
        // already exists when it becomes the parent of the copied inner token below.
        super(context, elementFactory, parent, elementId, oldInstance);
        final IInstanceToken oldInnerTokenValue = oldInstance.getInnerToken();
        // The inner token is cloned with this element as parent and with children included, so the
        // copy owns its own subtree; a null inner token stays null.
        fInnerToken = elementFactory.createElementOwnRelation(this, elementFactory.createResource("8a352b9b-d353-11de-83ba-fd7f19802fe5"), (oldInnerTokenValue == null) ? null : (IModifiableInstanceToken) oldInnerTokenValue.clone(context, this, true),
                IModifiableInstanceToken.class, false);

    }

    /**
     * Reports the inner token as the only owned element, and only when it is non-null, so callers
     * that walk the list never receive null.
     */
    @Override
    protected void collectAllElements(final List<IModifiableElement> elements) {
        if (fInnerToken.get() != null) {
            elements.add(fInnerToken.get());
        }

    }

    /**
     * Adds nothing, because the inner token is an owned element reported by collectAllElements
     * rather than a child.
     */
    @Override
    protected void collectAllChildren(final List<IModifiableChild> children) {
    }

    /**
     * Base properties are visited first, then the inner token under the name innerToken, which may
     * be null.
     */
    @Override
    public void acceptDiffVisitor(final IElementDiffVisitor diffVisitor) {
        super.acceptDiffVisitor(diffVisitor);
        acceptDiffVisitor(diffVisitor, "innerToken", getInnerToken());

    }

    /**
     * The cast below is only reached after super.subTreeEquals returned true, so the comparison
     * relies on the base check accepting the element.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("BC_UNCONFIRMED_CAST")
    @Override
    public boolean subTreeEquals(@CheckForNull final IElement element) {
        if (!super.subTreeEquals(element)) {
            return false;
        }
        final IListToken other = (IListToken) element;
        // Inner tokens are compared through the base helper, which receives both values even when
        // either is null.
        if (!subTreeEquals(getInnerToken(), other.getInnerToken())) {
            return false;
        }

        return true;
    }

    /**
     * Persists the element by running one write job that creates a resource in the given package,
     * using a fixed type resource id.
     */
    @Override
    protected void internalCreate(final IModelWriteJobExecutor writeJobExecutor, final ch.dalbenex.core.Package package_) {
        final CreateResourceNoDefaults createResourceJob = new CreateResourceNoDefaults(package_, new Resource("7ba4611a-d353-11de-83ba-fd7f19802fe5"));
        // The new resource takes this element's id as its GUID, so the element id must be a
        // Resource or the cast helper decides the outcome.
        createResourceJob.setResourceGuid((Resource) ObjectUtil.cast(getElementId(), Resource.class));
        writeJobExecutor.execute(createResourceJob);

    }

    /**
     * Removes the element's resource from the package by running a single dispose job keyed by the
     * element id.
     */
    @Override
    protected void internalDispose(final IModelWriteJobExecutor writeJobExecutor, final ch.dalbenex.core.Package package_) {
        WriteJob<?> job = new DisposeResourceInPackage(package_, getElementId());
        writeJobExecutor.execute(job);

    }

    /**
     * Exposes the inner token relation as the only property of this class for the base property
     * handling.
     */
    @Override
    protected void internalCollectProperties(final List<IAsPropertyBase> propertiesResult) {
        propertiesResult.add(fInnerToken);

    }

    /**
     * Replaces the inner token through the owned relation and returns this for chaining; the
     * argument is cast to the modifiable type, so a token that is not an IModifiableInstanceToken
     * fails with ClassCastException.
     */
    @Override
    public IModifiableListToken setInnerToken(final IInstanceToken element) {
        fInnerToken.set((IModifiableInstanceToken) element);
        return this;
    }

    /**
     * Returns null when no inner token is set.
     */
    @Override
    @CheckForNull
    public IModifiableInstanceToken getInnerToken() {
        return fInnerToken.get();
    }

    @Override
    public IModifiableListToken clone(final ICloneContext context, final boolean includeChildren) {
        // Clones without a parent, delegating to the overload below.
        return clone(context, null, includeChildren);
    }

    @Override
    public IModifiableListToken clone(final ICloneContext context, @CheckForNull final IModifiableElement parent, final boolean includeChildren) {
        // Cloning goes through the context's model, which picks the factory for
        // IModifiableListToken and so ends up in FACTORY.clone and the clone constructor.
        return context.getModel().cloneElement(IModifiableListToken.class, context, this, parent, includeChildren);
    }

    /**
     * This element is already modifiable, so after ModelHelper checks that it belongs to the given
     * model it returns itself unchanged.
     */
    @Override
    public IModifiableListToken toModifiable(final IModifiableModel model) {
        ModelHelper.assertSameModel(this, model);
        return this;
    }

    /**
     * Returns itself after ModelHelper checks that this element shares the given element's
     * modification root.
     */
    @Override
    public IModifiableListToken toModifiable(final IModifiableElement element) {
        ModelHelper.assertSameModificationRoot(this, element);
        return this;
    }

    /**
     * Dispatch checks the interfaces from most to least specific: list token, type token, instance
     * token, then token. A visitor that implements several of them gets only the first matching
     * visit, and one that implements none causes an IllegalArgumentException naming the visitor's
     * class.
     */
    @Override
    public void accept(final IModifiableTypeVoidVisitor visitor) {
        if (visitor instanceof IModifiableListToken.IVoidVisitor) {
            ((IModifiableListToken.IVoidVisitor) visitor).visit(this);
            return;
        } else if (visitor instanceof IModifiableTypeToken.IVoidVisitor) {
            ((IModifiableTypeToken.IVoidVisitor) visitor).visit(this);
            return;
        } else if (visitor instanceof IModifiableInstanceToken.IVoidVisitor) {
            ((IModifiableInstanceToken.IVoidVisitor) visitor).visit(this);
            return;
        } else if (visitor instanceof IModifiableToken.IVoidVisitor) {
            ((IModifiableToken.IVoidVisitor) visitor).visit(this);
            return;
        } else {
            throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
        }
    }

    /**
     * Returning form of the modifiable dispatch, with the same order; the casts to IVisitor<R> are
     * unchecked, so R is whatever the visitor was declared with.
     */
    @Override
    public <R> R accept(final IModifiableTypeVisitor<R> visitor) {
        if (visitor instanceof IModifiableListToken.IVisitor) {
            return ((IModifiableListToken.IVisitor<R>) visitor).visit(this);
        } else if (visitor instanceof IModifiableTypeToken.IVisitor) {
            return ((IModifiableTypeToken.IVisitor<R>) visitor).visit(this);
        } else if (visitor instanceof IModifiableInstanceToken.IVisitor) {
            return ((IModifiableInstanceToken.IVisitor<R>) visitor).visit(this);
        } else if (visitor instanceof IModifiableToken.IVisitor) {
            return ((IModifiableToken.IVisitor<R>) visitor).visit(this);
        } else {
            throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
        }
    }

    /**
     * Like the returning dispatch, but it also passes param through unchanged to the chosen visit
     * method.
     */
    @Override
    public <P, R> R accept(final IModifiableTypeParamVisitor<P, R> visitor, final P param) {
        if (visitor instanceof IModifiableListToken.IParamVisitor) {
            return ((IModifiableListToken.IParamVisitor<P, R>) visitor).visit(this, param);
        } else if (visitor instanceof IModifiableTypeToken.IParamVisitor) {
            return ((IModifiableTypeToken.IParamVisitor<P, R>) visitor).visit(this, param);
        } else if (visitor instanceof IModifiableInstanceToken.IParamVisitor) {
            return ((IModifiableInstanceToken.IParamVisitor<P, R>) visitor).visit(this, param);
        } else if (visitor instanceof IModifiableToken.IParamVisitor) {
            return ((IModifiableToken.IParamVisitor<P, R>) visitor).visit(this, param);
        } else {
            throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
        }
    }

    /**
     * Read-only counterpart of the modifiable void dispatch, matching the IListToken, ITypeToken,
     * IInstanceToken and IToken visitor interfaces in that order.
     */
    @Override
    public void accept(final ITypeVoidVisitor visitor) {
        if (visitor instanceof IListToken.IVoidVisitor) {
            ((IListToken.IVoidVisitor) visitor).visit(this);
            return;
        } else if (visitor instanceof ITypeToken.IVoidVisitor) {
            ((ITypeToken.IVoidVisitor) visitor).visit(this);
            return;
        } else if (visitor instanceof IInstanceToken.IVoidVisitor) {
            ((IInstanceToken.IVoidVisitor) visitor).visit(this);
            return;
        } else if (visitor instanceof IToken.IVoidVisitor) {
            ((IToken.IVoidVisitor) visitor).visit(this);
            return;
        } else {
            throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
        }
    }

    /**
     * Returning read-only dispatch with the same order as the void form, throwing
     * IllegalArgumentException when no interface matches.
     */
    @Override
    public <R> R accept(final ITypeVisitor<R> visitor) {
        if (visitor instanceof IListToken.IVisitor) {
            return ((IListToken.IVisitor<R>) visitor).visit(this);
        } else if (visitor instanceof ITypeToken.IVisitor) {
            return ((ITypeToken.IVisitor<R>) visitor).visit(this);
        } else if (visitor instanceof IInstanceToken.IVisitor) {
            return ((IInstanceToken.IVisitor<R>) visitor).visit(this);
        } else if (visitor instanceof IToken.IVisitor) {
            return ((IToken.IVisitor<R>) visitor).visit(this);
        } else {
            throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
        }
    }

    /**
     * Read-only dispatch that carries a parameter, passing param to the first matching visit
     * method.
     */
    @Override
    public <P, R> R accept(final ITypeParamVisitor<P, R> visitor, final P param) {
        if (visitor instanceof IListToken.IParamVisitor) {
            return ((IListToken.IParamVisitor<P, R>) visitor).visit(this, param);
        } else if (visitor instanceof ITypeToken.IParamVisitor) {
            return ((ITypeToken.IParamVisitor<P, R>) visitor).visit(this, param);
        } else if (visitor instanceof IInstanceToken.IParamVisitor) {
            return ((IInstanceToken.IParamVisitor<P, R>) visitor).visit(this, param);
        } else if (visitor instanceof IToken.IParamVisitor) {
            return ((IToken.IParamVisitor<P, R>) visitor).visit(this, param);
        } else {
            throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
        }
    }

    /**
     * Returns the shared FACTORY, which model cloning uses to rebuild this element type.
     */
    @Override
    public IElementFactory<IModifiableListToken> getFactory() {
        return FACTORY;
    }

    /**
     * Read-only interface of this element, used where the model works with the plain IListToken
     * view.
     */
    @Override
    public Class<IListToken> getInterface() {
        return IListToken.class;
    }

    /**
     * Modifiable interface; it matches the one FACTORY reports, so lookups keyed by either give
     * the same type.
     */
    @Override
    public Class<IModifiableListToken> getModifiableInterface() {
        return IModifiableListToken.class;
    }

}
