/*
 * Defines a model element that owns an ordered list of text containers as its children and keeps
 * that list in one own-relation list property. Instances come from FACTORY in two ways: fresh
 * creation, or cloning from an existing instance, optionally with deep copies of the children.
 * Child changes go through ModelHelper against the same property, whether they come from the typed
 * insert/remove methods or the generic IChild hooks of the base class. Creating or disposing the
 * element sends a write job for its resource in a package. Each accept overload tests the visitor
 * against a fixed list of visitor interfaces, from the most specific type to the most general, and
 * throws when none matches.
 */
package ch.dalbenex.core.selector.element.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.job.WriteJob;
import ch.dalbenex.core.selector.element.IAbstractTextContainerBlock;
import ch.dalbenex.core.selector.element.IModifiableAbstractTextContainerBlock;
import ch.dalbenex.core.selector.element.IModifiableSearchLineSelector;
import ch.dalbenex.core.selector.element.IModifiableSelectorBase;
import ch.dalbenex.core.selector.element.ISearchLineSelector;
import ch.dalbenex.core.selector.element.ISelectorBase;
import ch.dalbenex.core.selector.metaelement.IAbstractContext;
import ch.dalbenex.core.selector.metaelement.IAbstractLine;
import ch.dalbenex.core.selector.metaelement.IChild;
import ch.dalbenex.core.selector.metaelement.ICloneContext;
import ch.dalbenex.core.selector.metaelement.IElement;
import ch.dalbenex.core.selector.metaelement.IElementDiffVisitor;
import ch.dalbenex.core.selector.metaelement.IListChildParentElement;
import ch.dalbenex.core.selector.metaelement.IModel;
import ch.dalbenex.core.selector.metaelement.IModifiableAbstractContext;
import ch.dalbenex.core.selector.metaelement.IModifiableAbstractLine;
import ch.dalbenex.core.selector.metaelement.IModifiableChild;
import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.core.selector.metaelement.IModifiableListChildParentElement;
import ch.dalbenex.core.selector.metaelement.IModifiableModel;
import ch.dalbenex.core.selector.metaelement.IModifiableParentElement;
import ch.dalbenex.core.selector.metaelement.IModifiableRootElement;
import ch.dalbenex.core.selector.metaelement.IModifiableRootResource;
import ch.dalbenex.core.selector.metaelement.IModifiableTextContainer;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeParamVisitor;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeVisitor;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeVoidVisitor;
import ch.dalbenex.core.selector.metaelement.IParentElement;
import ch.dalbenex.core.selector.metaelement.IRootElement;
import ch.dalbenex.core.selector.metaelement.IRootResource;
import ch.dalbenex.core.selector.metaelement.ITextContainer;
import ch.dalbenex.core.selector.metaelement.ITypeParamVisitor;
import ch.dalbenex.core.selector.metaelement.ITypeVisitor;
import ch.dalbenex.core.selector.metaelement.ITypeVoidVisitor;
import ch.dalbenex.core.selector.metaelement.impl.IElementFactory;
import ch.dalbenex.core.selector.metaelement.impl.ModelHelper;
import ch.dalbenex.core.selector.metaelement.impl.ParentElement;
import ch.dalbenex.core.selector.metaelement.impl.property.IAsListProperty;
import ch.dalbenex.core.selector.metaelement.impl.property.IAsPropertyBase;
import ch.dalbenex.core.selector.metaelement.impl.property.IModelElementFactory;
import ch.dalbenex.core.selector.metaelement.impl.property.IModelWriteJobExecutor;
import ch.dalbenex.core.update.CreateResourceNoDefaults;
import ch.dalbenex.core.update.DisposeResourceInPackage;
import ch.dalbenex.util.ObjectUtil;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.CheckForNull;

/**
 * Gets parent/child handling from ParentElement and adds the text-container child list, the
 * create/dispose jobs and the visitor dispatch.
 */
public class SearchLineSelector extends ParentElement implements IModifiableSearchLineSelector {

    /**
     * Single shared factory, also returned by getFactory, that maps the create and clone requests
     * onto the two constructors of this class.
     */
    public static final IElementFactory<IModifiableSearchLineSelector> FACTORY = new IElementFactory<IModifiableSearchLineSelector>() {
        // The created flag is handed to the constructor, which passes it on when it builds the
        // children relation list.
        @Override public IModifiableSearchLineSelector create(IModel model, IModelElementFactory elementFactory, IModifiableElement parent, INode elementId, boolean created) {
            return new SearchLineSelector(model, elementFactory, parent, elementId, created);
        }
        
        // Parent may be null, and includeChildren chooses whether the new instance gets deep
        // copies of the old children or an empty list.
        @Override public IModifiableSearchLineSelector clone(ICloneContext context, IModelElementFactory elementFactory, @CheckForNull IModifiableElement parent, INode elementId, IModifiableSearchLineSelector oldInstance, boolean includeChildren) {
            return new SearchLineSelector(context, elementFactory, parent, elementId, oldInstance, includeChildren);
        }
        
        @Override public Class<IModifiableSearchLineSelector> getModifiableInterface() {
            return IModifiableSearchLineSelector.class;
        }
    };
    
    /**
     * Holds the children.
     */
    private final IAsListProperty<IModifiableTextContainer> fChildren;
    
    /**
     * Builds the children list from the relation id string, the element type and the created flag;
     * the clone constructor uses the same id string, so both paths must change together.
     */
    public SearchLineSelector(IModel model, IModelElementFactory elementFactory, @CheckForNull IModifiableElement parent, INode elementId, boolean created) {
        super(model, elementFactory, parent, elementId, created);
        fChildren = createElementOwnRelationList("1db32a77-c919-11de-a722-07fb435e032d", false, IModifiableTextContainer.class, created);
    }

    /**
     * Clone path: the children are cloned first and then handed to the relation list, so the list
     * holds its entries from the start instead of having them inserted afterwards.
     */
    protected SearchLineSelector(ICloneContext context, IModelElementFactory elementFactory, @CheckForNull IModifiableElement parent, INode elementId, ISearchLineSelector oldInstance, boolean includeChildren) {
        super(context, elementFactory, parent, elementId, oldInstance);
        
        final List<IModifiableTextContainer> clonedChildren = new ArrayList<IModifiableTextContainer>();
        
        // When includeChildren is false the cloned list stays empty, so the copy starts with no
        // children at all; each copied child is cloned with this new instance as its parent and
        // with its own children included.
        if (includeChildren) {
            for (ITextContainer value : oldInstance.getChildren())
                clonedChildren.add(value.clone(context, this, true));
        }
        
        // The relation id string here matches the one in the other constructor; the pre-built
        // clonedChildren list is passed in as the initial content.
        fChildren = elementFactory.createElementOwnRelationList(this, elementFactory.createResource("1db32a77-c919-11de-a722-07fb435e032d"), clonedChildren, IModifiableTextContainer.class, false);
    }
    
    /**
     * Hook that the base class reads; getChildren also goes through it rather than using the field
     * directly.
     */
    @Override protected IAsListProperty<IModifiableTextContainer> getChildrenProperty() {
        return fChildren;
    }

    /**
     * Only delegates to ParentElement; this class adds nothing to the collected elements.
     */
    @Override protected void collectAllElements(List<IModifiableElement> elements) {
        super.collectAllElements(elements);
    }
    
    /**
     * Only delegates to ParentElement; this class adds nothing to the collected children.
     */
    @Override protected void collectAllChildren(List<IModifiableChild> children) {
        super.collectAllChildren(children);
    }
    
    /**
     * Only delegates to ParentElement; this class reports no diffs of its own.
     */
    @Override public void acceptDiffVisitor(IElementDiffVisitor diffVisitor) {
        super.acceptDiffVisitor(diffVisitor);
    }
    
    /**
     * Silences the FindBugs warning for the downcast of the element parameter below.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("BC_UNCONFIRMED_CAST")
    @Override public boolean subTreeEquals(@CheckForNull IElement element) {
        if (!super.subTreeEquals(element))
            return false;
        
        final ISearchLineSelector other = (ISearchLineSelector)element;
        
        return true;
    }
    
    /**
     * Creates the backing resource in pkg with a fixed type resource, then sets the new resource's
     * guid to this element's id, cast to Resource, so the stored resource keeps the element's
     * identity.
     */
    @Override protected void internalCreate(IModelWriteJobExecutor writeJobExecutor, ch.dalbenex.core.Package pkg) {
        final CreateResourceNoDefaults createResourceJob = new CreateResourceNoDefaults(pkg, new Resource("31d8b339-ecd2-11e4-96aa-8b91fdb1b11e"));
        createResourceJob.setResourceGuid(ObjectUtil.cast(getElementId(), Resource.class));
        writeJobExecutor.execute(createResourceJob);
    }
    
    /**
     * Disposes the resource that carries this element's id in pkg, through a single write job.
     */
    @Override protected void internalDispose(IModelWriteJobExecutor writeJobExecutor, ch.dalbenex.core.Package pkg) {
        final WriteJob<?> job = new DisposeResourceInPackage(pkg, getElementId());
        writeJobExecutor.execute(job);
    }
    
    /**
     * Adds nothing to the list built by the base class.
     */
    @Override protected void internalCollectProperties(List<IAsPropertyBase> propertiesResult) {
        super.internalCollectProperties(propertiesResult);
        
    }
    
    /**
     * Generic entry used by the base class: the child is narrowed to ITextContainer through
     * getChildrenBaseType and then sent to the typed insert.
     */
    @Override protected void internalInsert(IChild child, @CheckForNull IChild insertBefore) {
        insert(ObjectUtil.cast(child, getChildrenBaseType()), insertBefore);
    }
    
    /**
     * Generic removal entry: the child is narrowed the same way as in internalInsert and then sent
     * to the typed remove.
     */
    @Override protected void internalRemove(IChild child) {
        remove(ObjectUtil.cast(child, getChildrenBaseType()));
    }
    
    /**
     * The element is cast straight to IModifiableTextContainer, so a read-only instance fails with
     * a ClassCastException; only the insertBefore anchor is converted with toModifiable. Returns
     * this for chaining.
     */
    @Override public IModifiableSearchLineSelector insert(ITextContainer element, @CheckForNull IChild insertBefore) {
        ModelHelper.insert(this, fChildren, (IModifiableTextContainer)element, toModifiable(insertBefore, IModifiableTextContainer.class));
        return this;
    }
    
    /**
     * The anchor is converted once before the loop, and each element is inserted before that same
     * anchor: inserting a then b before c gives a, b, c. An empty iterable changes nothing.
     */
    @Override public IModifiableSearchLineSelector insertAllTextContainer(Iterable<? extends ITextContainer> elements, @CheckForNull IChild insertBefore) {
        final IModifiableTextContainer modifiableInsertBefore = toModifiable(insertBefore, IModifiableTextContainer.class);
        for (ITextContainer element : elements)
            ModelHelper.insert(this, fChildren, (IModifiableTextContainer)element, modifiableInsertBefore);
        return this;
    }
    
    /**
     * Unlike insert, the element is first converted with toModifiable against this element's
     * modification root, so a read-only view of a child is accepted.
     */
    @Override public IModifiableSearchLineSelector remove(ITextContainer element) {
        ModelHelper.remove(this, fChildren, element.toModifiable(getModificationRoot()));
        return this;
    }
    
    /**
     * Converts and removes the elements one at a time, in iteration order; an empty iterable is a
     * no-op.
     */
    @Override public IModifiableSearchLineSelector removeAllTextContainer(Iterable<? extends ITextContainer> elements) {
        for (ITextContainer element : elements)
            ModelHelper.remove(this, fChildren, element.toModifiable(getModificationRoot()));
        return this;
    }
    
    /**
     * Returns the property's unmodifiable list, so callers must change the children through
     * insert/remove and not through this list.
     */
    @Override public List<? extends IModifiableTextContainer> getChildren() {
        return getChildrenProperty().getUnmodifiableList();
    }
    
    /**
     * Modifiable counterpart of getChildrenBaseType; it must name the same element type as the
     * fChildren property.
     */
    @Override public Class<IModifiableTextContainer> getModifiableChildrenBaseType() {
        return IModifiableTextContainer.class;
    }
    
    /**
     * Used by internalInsert and internalRemove to narrow generic IChild arguments before
     * dispatching them.
     */
    @Override public Class<ITextContainer> getChildrenBaseType() {
        return ITextContainer.class;
    }
    
    /**
     * Clones with no parent by passing null to the three-argument overload.
     */
    @Override public IModifiableSearchLineSelector clone(ICloneContext context, boolean includeChildren) {
        return clone(context, null, includeChildren);
    }
    
    /**
     * Cloning goes through the model's cloneElement with this modifiable interface class, so the
     * model can take part in every clone instead of the constructor being called directly.
     */
    @Override public IModifiableSearchLineSelector clone(ICloneContext context, @CheckForNull IModifiableElement parent, boolean includeChildren) {
        return context.getModel().cloneElement(IModifiableSearchLineSelector.class, context, this, parent, includeChildren);
    }
    
    /**
     * Throws through ModelHelper if model is not this element's model; otherwise returns this,
     * since the instance is already modifiable.
     */
    @Override public IModifiableSearchLineSelector toModifiable(IModifiableModel model) {
        ModelHelper.assertSameModel(this, model);
        return this;
    }
    
    /**
     * Checks through ModelHelper that element shares this element's modification root, and then
     * returns this unchanged.
     */
    @Override public IModifiableSearchLineSelector toModifiable(IModifiableElement element) {
        ModelHelper.assertSameModificationRoot(this, element);
        return this;
    }
    
    /**
     * Tests from the most specific visitor type to the most general and calls only the first
     * match: a visitor implementing both the search-line and the parent-element interface gets
     * only the search-line visit. A visitor matching none of the nine throws
     * IllegalArgumentException naming its class.
     */
    @Override public void accept(IModifiableTypeVoidVisitor visitor) {
        if (visitor instanceof IModifiableSearchLineSelector.IVoidVisitor) {
            ((IModifiableSearchLineSelector.IVoidVisitor)visitor).visit(this);
            return;
        }
        if (visitor instanceof IModifiableSelectorBase.IVoidVisitor) {
            ((IModifiableSelectorBase.IVoidVisitor)visitor).visit(this);
            return;
        }
        if (visitor instanceof IModifiableRootResource.IVoidVisitor) {
            ((IModifiableRootResource.IVoidVisitor)visitor).visit(this);
            return;
        }
        if (visitor instanceof IModifiableRootElement.IVoidVisitor) {
            ((IModifiableRootElement.IVoidVisitor)visitor).visit(this);
            return;
        }
        if (visitor instanceof IModifiableAbstractTextContainerBlock.IVoidVisitor) {
            ((IModifiableAbstractTextContainerBlock.IVoidVisitor)visitor).visit(this);
            return;
        }
        if (visitor instanceof IModifiableAbstractContext.IVoidVisitor) {
            ((IModifiableAbstractContext.IVoidVisitor)visitor).visit(this);
            return;
        }
        if (visitor instanceof IModifiableAbstractLine.IVoidVisitor) {
            ((IModifiableAbstractLine.IVoidVisitor)visitor).visit(this);
            return;
        }
        if (visitor instanceof IModifiableListChildParentElement.IVoidVisitor) {
            ((IModifiableListChildParentElement.IVoidVisitor)visitor).visit(this);
            return;
        }
        if (visitor instanceof IModifiableParentElement.IVoidVisitor) {
            ((IModifiableParentElement.IVoidVisitor)visitor).visit(this);
            return;
        }
        throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
    }
    
    /**
     * Same order and fallback as the void variant; the casts to the generic visitor types are
     * unchecked, so R is taken from the visitor's declaration.
     */
    @Override public <R> R accept(IModifiableTypeVisitor<R> visitor) {
        if (visitor instanceof IModifiableSearchLineSelector.IVisitor) {
            return ((IModifiableSearchLineSelector.IVisitor<R>)visitor).visit(this);
        }
        if (visitor instanceof IModifiableSelectorBase.IVisitor) {
            return ((IModifiableSelectorBase.IVisitor<R>)visitor).visit(this);
        }
        if (visitor instanceof IModifiableRootResource.IVisitor) {
            return ((IModifiableRootResource.IVisitor<R>)visitor).visit(this);
        }
        if (visitor instanceof IModifiableRootElement.IVisitor) {
            return ((IModifiableRootElement.IVisitor<R>)visitor).visit(this);
        }
        if (visitor instanceof IModifiableAbstractTextContainerBlock.IVisitor) {
            return ((IModifiableAbstractTextContainerBlock.IVisitor<R>)visitor).visit(this);
        }
        if (visitor instanceof IModifiableAbstractContext.IVisitor) {
            return ((IModifiableAbstractContext.IVisitor<R>)visitor).visit(this);
        }
        if (visitor instanceof IModifiableAbstractLine.IVisitor) {
            return ((IModifiableAbstractLine.IVisitor<R>)visitor).visit(this);
        }
        if (visitor instanceof IModifiableListChildParentElement.IVisitor) {
            return ((IModifiableListChildParentElement.IVisitor<R>)visitor).visit(this);
        }
        if (visitor instanceof IModifiableParentElement.IVisitor) {
            return ((IModifiableParentElement.IVisitor<R>)visitor).visit(this);
        }
        throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
    }
    
    /**
     * Same order as the other modifiable overloads, with param passed unchanged to whichever visit
     * method matches first.
     */
    @Override public <P, R> R accept(IModifiableTypeParamVisitor<P, R> visitor, P param) {
        if (visitor instanceof IModifiableSearchLineSelector.IParamVisitor) {
            return ((IModifiableSearchLineSelector.IParamVisitor<P, R>)visitor).visit(this, param);
        }
        if (visitor instanceof IModifiableSelectorBase.IParamVisitor) {
            return ((IModifiableSelectorBase.IParamVisitor<P, R>)visitor).visit(this, param);
        }
        if (visitor instanceof IModifiableRootResource.IParamVisitor) {
            return ((IModifiableRootResource.IParamVisitor<P, R>)visitor).visit(this, param);
        }
        if (visitor instanceof IModifiableRootElement.IParamVisitor) {
            return ((IModifiableRootElement.IParamVisitor<P, R>)visitor).visit(this, param);
        }
        if (visitor instanceof IModifiableAbstractTextContainerBlock.IParamVisitor) {
            return ((IModifiableAbstractTextContainerBlock.IParamVisitor<P, R>)visitor).visit(this, param);
        }
        if (visitor instanceof IModifiableAbstractContext.IParamVisitor) {
            return ((IModifiableAbstractContext.IParamVisitor<P, R>)visitor).visit(this, param);
        }
        if (visitor instanceof IModifiableAbstractLine.IParamVisitor) {
            return ((IModifiableAbstractLine.IParamVisitor<P, R>)visitor).visit(this, param);
        }
        if (visitor instanceof IModifiableListChildParentElement.IParamVisitor) {
            return ((IModifiableListChildParentElement.IParamVisitor<P, R>)visitor).visit(this, param);
        }
        if (visitor instanceof IModifiableParentElement.IParamVisitor) {
            return ((IModifiableParentElement.IParamVisitor<P, R>)visitor).visit(this, param);
        }
        throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
    }
    
    /**
     * Read-only counterpart of the modifiable void dispatch: same nine steps in the same order,
     * but using the non-modifiable visitor interfaces.
     */
    @Override public void accept(ITypeVoidVisitor visitor) {
        if (visitor instanceof ISearchLineSelector.IVoidVisitor) {
            ((ISearchLineSelector.IVoidVisitor)visitor).visit(this);
            return;
        }
        if (visitor instanceof ISelectorBase.IVoidVisitor) {
            ((ISelectorBase.IVoidVisitor)visitor).visit(this);
            return;
        }
        if (visitor instanceof IRootResource.IVoidVisitor) {
            ((IRootResource.IVoidVisitor)visitor).visit(this);
            return;
        }
        if (visitor instanceof IRootElement.IVoidVisitor) {
            ((IRootElement.IVoidVisitor)visitor).visit(this);
            return;
        }
        if (visitor instanceof IAbstractTextContainerBlock.IVoidVisitor) {
            ((IAbstractTextContainerBlock.IVoidVisitor)visitor).visit(this);
            return;
        }
        if (visitor instanceof IAbstractContext.IVoidVisitor) {
            ((IAbstractContext.IVoidVisitor)visitor).visit(this);
            return;
        }
        if (visitor instanceof IAbstractLine.IVoidVisitor) {
            ((IAbstractLine.IVoidVisitor)visitor).visit(this);
            return;
        }
        if (visitor instanceof IListChildParentElement.IVoidVisitor) {
            ((IListChildParentElement.IVoidVisitor)visitor).visit(this);
            return;
        }
        if (visitor instanceof IParentElement.IVoidVisitor) {
            ((IParentElement.IVoidVisitor)visitor).visit(this);
            return;
        }
        throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
    }
    
    /**
     * Read-only returning dispatch; the order must match the modifiable overloads so both views
     * pick the same visitor type.
     */
    @Override public <R> R accept(ITypeVisitor<R> visitor) {
        if (visitor instanceof ISearchLineSelector.IVisitor) {
            return ((ISearchLineSelector.IVisitor<R>)visitor).visit(this);
        }
        if (visitor instanceof ISelectorBase.IVisitor) {
            return ((ISelectorBase.IVisitor<R>)visitor).visit(this);
        }
        if (visitor instanceof IRootResource.IVisitor) {
            return ((IRootResource.IVisitor<R>)visitor).visit(this);
        }
        if (visitor instanceof IRootElement.IVisitor) {
            return ((IRootElement.IVisitor<R>)visitor).visit(this);
        }
        if (visitor instanceof IAbstractTextContainerBlock.IVisitor) {
            return ((IAbstractTextContainerBlock.IVisitor<R>)visitor).visit(this);
        }
        if (visitor instanceof IAbstractContext.IVisitor) {
            return ((IAbstractContext.IVisitor<R>)visitor).visit(this);
        }
        if (visitor instanceof IAbstractLine.IVisitor) {
            return ((IAbstractLine.IVisitor<R>)visitor).visit(this);
        }
        if (visitor instanceof IListChildParentElement.IVisitor) {
            return ((IListChildParentElement.IVisitor<R>)visitor).visit(this);
        }
        if (visitor instanceof IParentElement.IVisitor) {
            return ((IParentElement.IVisitor<R>)visitor).visit(this);
        }
        throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
    }
    
    /**
     * Read-only parameterised dispatch; param is passed unchanged, and unmatched visitors throw
     * IllegalArgumentException.
     */
    @Override public <P, R> R accept(ITypeParamVisitor<P, R> visitor, P param) {
        if (visitor instanceof ISearchLineSelector.IParamVisitor) {
            return ((ISearchLineSelector.IParamVisitor<P, R>)visitor).visit(this, param);
        }
        if (visitor instanceof ISelectorBase.IParamVisitor) {
            return ((ISelectorBase.IParamVisitor<P, R>)visitor).visit(this, param);
        }
        if (visitor instanceof IRootResource.IParamVisitor) {
            return ((IRootResource.IParamVisitor<P, R>)visitor).visit(this, param);
        }
        if (visitor instanceof IRootElement.IParamVisitor) {
            return ((IRootElement.IParamVisitor<P, R>)visitor).visit(this, param);
        }
        if (visitor instanceof IAbstractTextContainerBlock.IParamVisitor) {
            return ((IAbstractTextContainerBlock.IParamVisitor<P, R>)visitor).visit(this, param);
        }
        if (visitor instanceof IAbstractContext.IParamVisitor) {
            return ((IAbstractContext.IParamVisitor<P, R>)visitor).visit(this, param);
        }
        if (visitor instanceof IAbstractLine.IParamVisitor) {
            return ((IAbstractLine.IParamVisitor<P, R>)visitor).visit(this, param);
        }
        if (visitor instanceof IListChildParentElement.IParamVisitor) {
            return ((IListChildParentElement.IParamVisitor<P, R>)visitor).visit(this, param);
        }
        if (visitor instanceof IParentElement.IParamVisitor) {
            return ((IParentElement.IParamVisitor<P, R>)visitor).visit(this, param);
        }
        throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
    }
    
    /**
     * Returns the shared static FACTORY instead of a new factory for each instance.
     */
    @Override public IElementFactory<IModifiableSearchLineSelector> getFactory() {
        return FACTORY;
    }
    
    /**
     * Read-only interface type of this element, the counterpart of getModifiableInterface.
     */
    @Override public Class<ISearchLineSelector> getInterface() {
        return ISearchLineSelector.class;
    }
    
    /**
     * Modifiable interface type; it must match the class returned by
     * FACTORY.getModifiableInterface.
     */
    @Override public Class<IModifiableSearchLineSelector> getModifiableInterface() {
        return IModifiableSearchLineSelector.class;
    }
    
}
