/*
 * Builds links that store the linked elements themselves rather than positions relative to a start
 * element, so restoring writes back the same element objects. The createNewLink overloads that
 * take a model element factory create a new use-relation property on the element and pair it with
 * a link over the old targets. The overloads that take only a property snapshot that property's
 * current content. createNewLinkFromOldLink carries the stored values of an existing fixed link
 * over to a new property.
 */
package ch.dalbenex.core.selector.metaelement.link;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.selector.metaelement.IElement;
import ch.dalbenex.core.selector.metaelement.IListProperty;
import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.core.selector.metaelement.IProperty;
import ch.dalbenex.core.selector.metaelement.impl.IElementListProperty;
import ch.dalbenex.core.selector.metaelement.impl.property.IAsListProperty;
import ch.dalbenex.core.selector.metaelement.impl.property.IAsValueProperty;
import ch.dalbenex.core.selector.metaelement.impl.property.IElementValueProperty;
import ch.dalbenex.core.selector.metaelement.impl.property.IModelElementFactory;
import ch.dalbenex.util.ObjectUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.CheckForNull;

public class FixedLinkFactory<E extends IModifiableElement> implements ILinkFactory<E> {

    @SuppressWarnings("hiding")
    public static class FixedListLink<E extends IModifiableElement> implements IListLink<E> {

        private final IListProperty<E> fProperty;

        private final List<E> fValues;

        @SuppressWarnings("restricted")
        public FixedListLink(IListProperty<E> property, List<E> values) {
            fProperty = property;
            // The list is stored as given, so a caller that keeps and changes it also changes what
            // restoreLink writes.
            fValues = values;
        }

        @Override
        public void restoreLink() {
            ListLink.restoreListProperty(fProperty, fValues);
        }

        @Override
        public <R> R accept(ILinkVisitor<R> visitor) {
            return visitor.visit(this);
        }

        @Override
        public IListProperty<E> getListProperty() {
            return fProperty;
        }

        @SuppressWarnings("restricted")
        public List<E> getValues() {
            return fValues;
        }

        @Override
        public boolean isLinkRefEquals(ILink link2) {
            if (this == link2) {
                return true;
            }
            // Links of any other class, ListLink included, are never equal to this one; two fixed
            // list links compare their value lists with List.equals, element by element in order,
            // and the property is not compared.
            FixedListLink<?> other = (FixedListLink<?>) ObjectUtil.castOrNull(link2, FixedListLink.class);
            if (other == null) {
                return false;
            }
            return getValues().equals(other.getValues());
        }
    }

    @SuppressWarnings("hiding")
    public static class FixedValueLink<E extends IModifiableElement> implements IValueLink<E> {

        private final IProperty<E> fProperty;

        @CheckForNull
        private final E fValue;

        @SuppressWarnings("restricted")
        public FixedValueLink(IProperty<E> property, @CheckForNull E value) {
            fProperty = property;
            fValue = value;
        }

        @Override
        public void restoreLink() {
            fProperty.set(fValue);
        }

        @Override
        public <R> R accept(ILinkVisitor<R> visitor) {
            return visitor.visit(this);
        }

        @Override
        public IProperty<E> getProperty() {
            return fProperty;
        }

        @CheckForNull
        @SuppressWarnings("restricted")
        public E getValue() {
            return fValue;
        }

        @Override
        public boolean isLinkRefEquals(ILink link2) {
            if (this == link2) {
                return true;
            }
            FixedValueLink<?> other = (FixedValueLink<?>) ObjectUtil.castOrNull(link2, FixedValueLink.class);
            if (other == null) {
                return false;
            }
            // Only the stored element is compared, through ObjectUtil.objectEquals, so links on
            // different properties that hold the same element count as equal.
            return ObjectUtil.objectEquals(getValue(), other.getValue());
        }
    }

    @SuppressWarnings("rawtypes")
    private static final FixedLinkFactory<IModifiableElement> INSTANCE = new FixedLinkFactory<>();

    @SuppressWarnings("unchecked")
    @Override
    public ListLinkResult<E> createNewLink(IModelElementFactory factory, IModifiableElement element, INode propertyId, IElement oldLinkStartElement, List<? extends IElement> oldLinkedElements, IElement newLinkStartElement, Class<E> parentType) {
        List<? extends IElement> oldElements = ObjectUtil.castIgnoreWarning(oldLinkedElements);
        // Copies the old linked elements into a new list, so the new property and link do not keep
        // the caller's list; old elements [a, b] give a new list [a, b].
        ArrayList<E> clonedLinks = new ArrayList<>(ObjectUtil.<Collection<E>>castIgnoreWarning(oldElements));

        // The property starts out holding the copied elements, and the link is always returned
        // with it, so a later restore writes the same elements again.
        IAsListProperty<E> linkProperty = factory.createElementUseRelationList(element, propertyId, clonedLinks, parentType, false);

        FixedListLink<E> newLink = new FixedListLink<>(linkProperty, clonedLinks);

        return new ListLinkResult<>(linkProperty, newLink);
    }

    @SuppressWarnings("unchecked")
    @Override
    public IListLink<E> createNewLinkFromOldLink(IElement newLinkStartElement, IElementListProperty<E> listProperty, IListLink<?> oldListLink, Class<E> parentType) {
        FixedListLink<?> safecast = (FixedListLink<?>) ObjectUtil.castIgnoreWarning(oldListLink);
        // The explicit cast throws ClassCastException when the old link is not a FixedListLink;
        // the old link's stored values are carried over to the new property.
        return new FixedListLink<>(listProperty, ObjectUtil.castIgnoreWarning(safecast.getValues()));
    }

    @SuppressWarnings("unchecked")
    @Override
    public ValueLinkResult<E> createNewLink(IModelElementFactory factory, IModifiableElement element, INode propertyId, IElement oldLinkStartElement, @CheckForNull IElement oldLinkedElement, IElement newLinkStartElement, Class<E> elementType) {

        // Unlike the list overload, the new property starts out null, and the old element reaches
        // it only when the link is restored.
        IAsValueProperty<E> newProperty = factory.createElementUseRelation(element, propertyId, null, elementType, false);

        // Without an old element there is no link, so the result carries a null link and the
        // property stays null.
        IValueLink<E> link = (oldLinkedElement == null) ? null : new FixedValueLink<>(newProperty, (E) ObjectUtil.castIgnoreWarningNullable(oldLinkedElement));

        return new ValueLinkResult<>(newProperty, link);
    }

    @SuppressWarnings("unchecked")
    @Override
    public IValueLink<E> createNewLinkFromOldLink(IElement newLinkStartElement, IElementValueProperty<E> property, IValueLink<?> oldSingleLink, Class<E> elementType) {

        FixedValueLink<?> safeCast = (FixedValueLink<?>) ObjectUtil.castIgnoreWarning(oldSingleLink);
        // The explicit cast throws ClassCastException for any old link that is not a
        // FixedValueLink; its element, possibly null, is carried over unchanged.
        return new FixedValueLink<>(property, (E) ObjectUtil.castIgnoreWarningNullable(safeCast.getValue()));
    }

    @Override
    public IValueLink<E> createNewLink(IElementValueProperty<E> valueProperty, Class<E> parentType) {
        // Snapshots the property's current element, so a later restore resets the property to it;
        // a null current value still yields a link here, whereas ParentLinkFactory returns null in
        // that case.
        return new FixedValueLink<>(valueProperty, valueProperty.get());
    }

    @Override
    public IListLink<E> createNewLink(IElementListProperty<E> listProperty, Class<E> parentType) {
        // The current list is copied into a new ArrayList, so later edits to the property do not
        // change the snapshot.
        return new FixedListLink<>(listProperty, new ArrayList<>(listProperty.getUnmodifiableList()));
    }

    @SuppressWarnings({ "unchecked", "restricted" })
    public static <E extends IModifiableElement> ILinkFactory<E> instance() {
        return ObjectUtil.castIgnoreWarning(INSTANCE);
    }

}
