/*
 * Creates links when an element's use-relation properties are built anew from old ones. The
 * createNewLink overloads that take a model element factory create a new property on an element
 * and, where needed, a link that fills it later, and return both in a result object. The overloads
 * that take only a property describe that property's current content as a link.
 * createNewLinkFromOldLink moves an existing link onto a new property and start element.
 */
package ch.dalbenex.core.selector.metaelement.link;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.selector.metaelement.IElement;
import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.core.selector.metaelement.impl.IElementListProperty;
import ch.dalbenex.core.selector.metaelement.impl.property.IElementValueProperty;
import ch.dalbenex.core.selector.metaelement.impl.property.IModelElementFactory;

import java.util.List;

import javax.annotation.CheckForNull;

public interface ILinkFactory<E extends IModifiableElement> {
    IValueLink<E> createNewLinkFromOldLink(IElement newLinkStartElement, IElementValueProperty<E> property, IValueLink<?> oldSingleLink, Class<E> parentType);

    IListLink<E> createNewLinkFromOldLink(IElement newLinkStartElement, IElementListProperty<E> listProperty, IListLink<?> oldListLink, Class<E> parentType);

    @SuppressWarnings("hiding")
    ValueLinkResult<E> createNewLink(IModelElementFactory factory, IModifiableElement element, INode propertyId, IElement oldLinkStartElement, @CheckForNull IElement oldLinkedElement, IElement newLinkStartElement, Class<E> elementType);

    ListLinkResult<E> createNewLink(IModelElementFactory factory, IModifiableElement element, INode propertyId, IElement oldLinkStartElement, List<? extends IElement> oldLinkedElements, IElement newLinkStartElement, Class<E> parentType);

    /**
     * Implementations may return null; ParentLinkFactory does so when the current value has no
     * position relative to the property's owner.
     */
    @CheckForNull
    @SuppressWarnings("hiding")
    IValueLink<E> createNewLink(IElementValueProperty<E> valueProperty, Class<E> parentType);

    @SuppressWarnings("hiding")
    IListLink<E> createNewLink(IElementListProperty<E> listProperty, Class<E> parentType);

}
