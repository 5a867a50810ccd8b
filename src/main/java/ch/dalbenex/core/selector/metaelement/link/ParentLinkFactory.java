/*
 * Builds links that record linked parent elements as positions relative to a start element, so
 * that a copied structure can point at the matching parents of the copy rather than the originals.
 * When copying, each old target's position from the old start element is resolved again from the
 * new start element. Targets that resolve are set into the new property at once, and a ListLink or
 * ValueLink is returned only when some position did not resolve yet, to be retried on restore.
 * Links built from a property or an old link carry positions rather than elements.
 */
package ch.dalbenex.core.selector.metaelement.link;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.selector.metaelement.IElement;
import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.core.selector.metaelement.IModifiableParentElement;
import ch.dalbenex.core.selector.metaelement.IParentElement;
import ch.dalbenex.core.selector.metaelement.impl.IElementListProperty;
import ch.dalbenex.core.selector.metaelement.impl.property.IAsListProperty;
import ch.dalbenex.core.selector.metaelement.impl.property.IAsValueProperty;
import ch.dalbenex.core.selector.metaelement.impl.property.IElementValueProperty;
import ch.dalbenex.core.selector.metaelement.impl.property.IModelElementFactory;
import ch.dalbenex.core.selector.metaelement.util.ParentPositionUtil;
import ch.dalbenex.util.ObjectUtil;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.CheckForNull;

@SuppressWarnings("hiding")
public class ParentLinkFactory<P extends IModifiableParentElement> implements ILinkFactory<P> {

    @SuppressWarnings("rawtypes")
    private static final ParentLinkFactory<IModifiableParentElement> INSTANCE = new ParentLinkFactory<>();

    @Override
    @SuppressWarnings("unchecked")
    public ListLinkResult<P> createNewLink(IModelElementFactory factory, IModifiableElement element, INode propertyId, IElement oldLinkStartElement, List<? extends IElement> oldLinkedElements, IElement newLinkStartElement, Class<P> parentType) {
        List<P> clonedLinks = new ArrayList<>();
        List<Integer> relativeParentPositions = new ArrayList<>();

        List<? extends IParentElement> oldLinkedParents = ObjectUtil.castIgnoreWarning(oldLinkedElements);
        for (Integer relativeParentPosition : ParentPositionUtil.getRelativeParentPosition(oldLinkStartElement, oldLinkedParents)) {

            // Each position is recorded, but only parents that resolve under the new start element
            // go into the property now.
            P clonedLink = ObjectUtil.castOrNull(ParentPositionUtil.findParentByPosition(newLinkStartElement, relativeParentPosition), parentType);

            relativeParentPositions.add(relativeParentPosition);
            if (clonedLink != null) {
                clonedLinks.add(clonedLink);
            }
        }

        IAsListProperty<P> linkProperty = factory.createElementUseRelationList(element, propertyId, clonedLinks, parentType, false);

        // A link is made only when at least one position failed to resolve; positions [1, 2] with
        // only 1 resolving give a property holding one parent plus a ListLink over both positions,
        // which rewrites the whole list on restore. If every position resolved, the link is null.
        if (relativeParentPositions.size() != clonedLinks.size() && !relativeParentPositions.isEmpty()) {
            IListLink<P> newLink = new ListLink<>(linkProperty, newLinkStartElement, relativeParentPositions, parentType);
            return new ListLinkResult<>(linkProperty, newLink);
        }
        return new ListLinkResult<>(linkProperty, null);
    }

    @Override
    public ListLink<P> createNewLink(IElementListProperty<P> listProperty, Class<P> parentType) {
        // Positions are measured from the property's owner, which also becomes the link's start
        // element.
        List<Integer> relativePositions = ParentPositionUtil.getRelativeParentPosition(listProperty.getOwner(), listProperty.getUnmodifiableList());
        return new ListLink<>(listProperty, listProperty.getOwner(), relativePositions, parentType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public IListLink<P> createNewLinkFromOldLink(IElement newLinkStartElement, IElementListProperty<P> listProperty, IListLink<?> oldListLink, Class<P> parentType) {
        ListLink<?> safecast = (ListLink<?>) ObjectUtil.castIgnoreWarning(oldListLink);
        // Keeps the old positions but measures them from the new start element; the cast throws
        // ClassCastException when the old link is not a ListLink.
        return new ListLink<>(listProperty, newLinkStartElement, safecast.getRelativePositions(), parentType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public ValueLinkResult<P> createNewLink(IModelElementFactory factory, IModifiableElement element, INode propertyId, IElement oldLinkStartElement, @CheckForNull IElement oldLinkedElement, IElement newLinkStartElement, Class<P> elementType) {
        IParentElement linkedParentElement = (IParentElement) ObjectUtil.castIgnoreWarningNullable(oldLinkedElement);
        Integer relativeParentPosition = ParentPositionUtil.getRelativeParentPosition(oldLinkStartElement, linkedParentElement);
        // When no position is found, the else branch creates the property empty and returns no
        // link.
        if (relativeParentPosition != null) {
            P clonedLink = ObjectUtil.castOrNull(ParentPositionUtil.findParentByPosition(newLinkStartElement, relativeParentPosition), elementType);
            IAsValueProperty<P> linkProperty = factory.createElementUseRelation(element, propertyId, clonedLink, elementType, false);

            // An unresolved parent leaves the property null for now and yields a ValueLink that
            // retries the lookup on restore; a resolved parent is set directly and needs no link.
            if (clonedLink == null) {
                ValueLink<P> newLink = new ValueLink<>(linkProperty, newLinkStartElement, relativeParentPosition, elementType);
                return new ValueLinkResult<>(linkProperty, newLink);
            } else {
                return new ValueLinkResult<>(linkProperty, null);
            }

        } else {
            return new ValueLinkResult<>((factory.createElementUseRelation(element, propertyId, null, elementType, false)), null);
        }
    }

    @Override
    @CheckForNull
    @SuppressWarnings("unchecked")
    public ValueLink<P> createNewLink(IElementValueProperty<P> valueProperty, Class<P> parentType) {
        Integer relativePosition = ParentPositionUtil.getRelativeParentPosition(valueProperty.getOwner(), valueProperty.get());
        // With no position there is nothing to record, which is why this overload may return null.
        if (relativePosition == null) {
            return null;
        }
        return new ValueLink<>(valueProperty, valueProperty.getOwner(), relativePosition, parentType);
    }

    @Override
    public IValueLink<P> createNewLinkFromOldLink(IElement newLinkStartElement, IElementValueProperty<P> property, IValueLink<?> oldSingleLink, Class<P> elementType) {
        ValueLink<?> safeCast = (ValueLink<?>) ObjectUtil.castIgnoreWarning(oldSingleLink);
        // Carries the old offset over to the new start element; the cast throws ClassCastException
        // for any old link that is not a ValueLink.
        return new ValueLink<>(property, newLinkStartElement, safeCast.getRelativePosition(), elementType);
    }

    @SuppressWarnings({ "unchecked", "restricted" })
    public static <E extends IModifiableParentElement> ILinkFactory<E> instance() {
        return ObjectUtil.castIgnoreWarning(INSTANCE);
    }
}
