/*
 * Abstract element whose children live in one list property supplied by a subclass through
 * getChildrenProperty. Inserts and removals go through an accessor object from getInternal, which
 * hands them to the subclass hooks internalInsert and internalRemove. Property collection, element
 * and child collection, diff visiting and subtree comparison all read the same children list from
 * getChildren, so they see whatever the hooks have changed.
 */
package ch.dalbenex.core.selector.metaelement.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.selector.metaelement.IChild;
import ch.dalbenex.core.selector.metaelement.ICloneContext;
import ch.dalbenex.core.selector.metaelement.IElement;
import ch.dalbenex.core.selector.metaelement.IElementDiffVisitor;
import ch.dalbenex.core.selector.metaelement.IInternalParentElement;
import ch.dalbenex.core.selector.metaelement.IModel;
import ch.dalbenex.core.selector.metaelement.IModifiableChild;
import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.core.selector.metaelement.IModifiableParentElement;
import ch.dalbenex.core.selector.metaelement.IParentElement;
import ch.dalbenex.core.selector.metaelement.impl.property.IAsListProperty;
import ch.dalbenex.core.selector.metaelement.impl.property.IAsPropertyBase;
import ch.dalbenex.core.selector.metaelement.impl.property.IModelElementFactory;
import ch.dalbenex.util.ObjectUtil;

import java.util.List;

import javax.annotation.CheckForNull;

/**
 * Internal implementation of a parent element that has a list property of children.
 **/
public abstract class ParentElement extends Element implements IModifiableParentElement {

  /**
   * Internal access for inserting and removing children.
   **/
  protected class InternalParentElement extends Element.InternalElement implements IInternalParentElement {

    protected InternalParentElement() {
      super();
    }

    /**
     * Passes straight to the subclass hook, so what a null insertBefore means is up to the
     * subclass.
     */
    @Override
    public void insert(final IChild element, @CheckForNull final IChild insertBefore) {
      internalInsert(element, insertBefore);
    }

    /**{@inheritDoc}**/
    @Override
    public void remove(final IChild child) {
      internalRemove(child);
    }

  }

  public ParentElement(final IModel model, final IModelElementFactory propertyFactory, @CheckForNull final IModifiableElement parent, final INode elementId, final boolean created) {
    super(model, propertyFactory, parent, elementId, created);
  }

  protected ParentElement(final ICloneContext context, final IModelElementFactory propertyFactory, @CheckForNull final IModifiableElement parent, final INode elementId,
          final IParentElement oldInstance) {
    super(context, propertyFactory, parent, elementId, oldInstance);
  }

  /**{@inheritDoc}**/
  @Override
  public IInternalParentElement getInternal() {
    // Each call builds a new accessor; as an inner class it acts on this element's hooks, so
    // holding one keeps it tied to this instance.
    return new InternalParentElement();
  }

  protected abstract void internalInsert(IChild element, @CheckForNull IChild insertBefore);

  protected abstract void internalRemove(IChild child);

  /**{@inheritDoc}**/
  @Override
  public boolean isChildrenListProperty(final INode propertyId) {
    // True only when the id equals the id of the single property returned by getChildrenProperty.
    return getChildrenProperty().getPropertyId().equals(propertyId);
  }

  protected abstract IAsListProperty<? extends IModifiableChild> getChildrenProperty();

  /**{@inheritDoc}**/
  @Override
  protected void internalCollectProperties(final List<IAsPropertyBase> properties) {
    // Adds just the children property and nothing else.
    properties.add(getChildrenProperty());
  }

  @Override
  protected void collectAllElements(final List<IModifiableElement> elements) {
    // Adds only the direct children; this method itself does not descend into grandchildren.
    elements.addAll(getChildren());
  }

  @Override
  protected void collectAllChildren(final List<IModifiableChild> children) {
    children.addAll(getChildren());
  }

  /**{@inheritDoc}**/
  @Override
  public IModifiableParentElement getParent() {
    // Narrowing cast, so a parent that is not an IModifiableParentElement causes a
    // ClassCastException here.
    return (IModifiableParentElement) super.getParent();
  }

  /** {@inheritDoc} **/
  @Override
  @CheckForNull
  public IModifiableParentElement getParentOrNull() {
    return (IModifiableParentElement) super.getParentOrNull();
  }

  /**{@inheritDoc}**/
  @Override
  public void acceptDiffVisitor(final IElementDiffVisitor diffVisitor) {
    // Base visit runs first, then each child is announced with visitChild and visited in turn,
    // giving a depth-first walk in list order.
    super.acceptDiffVisitor(diffVisitor);
    for (final IChild child : getChildren()) {
      diffVisitor.visitChild(child);
      child.acceptDiffVisitor(diffVisitor);
    }
  }

  /**{@inheritDoc}**/
  @Override
  public boolean subTreeEquals(@CheckForNull final IElement element) {
    if (!super.subTreeEquals(element)) {
      return false;
    }

    // A null result from the cast helper counts as unequal, so only parent elements can match.
    final IParentElement otherParent = ObjectUtil.castOrNull(element, IParentElement.class);
    if (otherParent == null) {
      return false;
    }

    final List<? extends IChild> children = getChildren();
    final List<? extends IChild> otherChildren = otherParent.getChildren();

    // Children lists are compared by the list overload, after the base comparison has already
    // passed.
    if (!subTreeEquals(children, otherChildren)) {
      return false;
    }
    return true;
  }

}
