/*
 * Tracks links between elements while a model is being cloned. Two maps are keyed by
 * ElementPropertyId, which combines an element and a property id: fKnownLinks holds every link
 * this context knows, and fLinksToRestore holds only the links it created. When a use relation is
 * built for a cloned element, a known link for the old element's property is rebuilt onto the new
 * property; otherwise a link factory makes a fresh link. restoreClonedLinks then passes the
 * collected links to AbstractLink.restoreLinks, so it must come after all relations are created;
 * later links are left out.
 */
package ch.dalbenex.core.selector.metaelement.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.selector.metaelement.ICloneContext;
import ch.dalbenex.core.selector.metaelement.IElement;
import ch.dalbenex.core.selector.metaelement.IModel;
import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.core.selector.metaelement.IModifiableModel;
import ch.dalbenex.core.selector.metaelement.impl.property.IAsListProperty;
import ch.dalbenex.core.selector.metaelement.impl.property.IAsValueProperty;
import ch.dalbenex.core.selector.metaelement.impl.property.IModelElementFactory;
import ch.dalbenex.core.selector.metaelement.link.AbstractLink;
import ch.dalbenex.core.selector.metaelement.link.ILink;
import ch.dalbenex.core.selector.metaelement.link.ILinkFactory;
import ch.dalbenex.core.selector.metaelement.link.IListLink;
import ch.dalbenex.core.selector.metaelement.link.IValueLink;
import ch.dalbenex.core.selector.metaelement.link.ListLinkResult;
import ch.dalbenex.core.selector.metaelement.link.ValueLinkResult;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.CheckForNull;

public class CloneContext implements ICloneContext
{
   /**
    * Builds contexts from a model plus links that are already known. The constructor copies the
    * given map, so the caller's map is never written to.
    */
   private static class CloneContextFactory implements ICloneContextFactory {

      @Override
      public ICloneContext create(IModifiableModel model, Map<ElementPropertyId, ILink> knownLinks) {
         return new CloneContext(model, knownLinks);
      }
   }

   /**
    * Shared instance; the factory has no state.
    */
   public static final ICloneContextFactory FACTORY = new CloneContextFactory();

   private final IModel fModel;

   /**
    * Seeded by the constructor or addKnownLinks and extended by addNewLink. It is looked up with
    * the old element's key when an element is cloned.
    */
   private final Map<ElementPropertyId, ILink> fKnownLinks;

   /**
    * Only links made by this context. addNewLink writes to both maps, so every entry here is also
    * in fKnownLinks; links added through addKnownLinks are not restored by this context.
    */
   private final Map<ElementPropertyId, ILink> fLinksToRestore;

   public CloneContext(IModel model)
   {
      fModel = model;
      fKnownLinks = new HashMap<ElementPropertyId, ILink>();
      fLinksToRestore = new HashMap<ElementPropertyId, ILink>();
   }

   public CloneContext(IModifiableModel model, Map<ElementPropertyId, ILink> knownLinks)
   {
      fModel = model;
      // Copied into a new HashMap, so links added during cloning do not change the caller's map.
      fKnownLinks = new HashMap<ElementPropertyId, ILink>(knownLinks);
      fLinksToRestore = new HashMap<ElementPropertyId, ILink>();
   }

   @Override
   public void addKnownLinks(Map<ElementPropertyId, ILink> linksToRestoreByName)
   {
      fKnownLinks.putAll(linksToRestoreByName);
   }

   @Override
   public <E extends IModifiableElement> IAsValueProperty<E> createUseRelationForElementLink(IModelElementFactory factory, IModifiableElement element,
         INode propertyId, IElement oldElement, IElement oldLinkStartElement, @CheckForNull IElement oldLinkedParent, IElement newLinkStartElement,
         Class<E> elementType, LinkType linkType)
   {
      ILinkFactory<E> linkFactory = getLinkFactory(propertyId, elementType, linkType);
      // The lookup uses the old element, while new links are stored under the new element. For
      // example, when element A with property p is cloned to A2, the lookup uses (A, p) and the
      // result goes under (A2, p), so cloning A2 later finds it.
      ILink oldSingleLink = fKnownLinks.get(new ElementPropertyId(oldElement, propertyId));
      if (oldSingleLink != null)
      {
         return createNewLinkFromOldLink(factory, element, propertyId, newLinkStartElement, elementType, linkFactory, oldSingleLink);
      }
      else
      {
         // No known link: the factory builds one from the old start element and the optionally
         // null linked parent.
         ValueLinkResult<E> result = linkFactory.createNewLink(factory, element, propertyId, oldLinkStartElement, oldLinkedParent, newLinkStartElement, elementType);

         IValueLink<E> link = result.getLink();
         // The factory may return no link; the property is then returned and nothing is recorded
         // for restoring.
         if(link != null)
         {
            addNewLink(new ElementPropertyId(element, propertyId), link);
         }

         return result.getValueProperty();
      }
   }

   private <E extends IModifiableElement> IAsValueProperty<E> createNewLinkFromOldLink(IModelElementFactory factory, IModifiableElement element, INode propertyId,
         IElement newLinkStartElement, Class<E> elementType, ILinkFactory<E> listLinkFactory, ILink oldSingleLink)
   {
      IAsValueProperty<E> property;
      // The property starts with a null value; the link rebuilt from the old one is given this
      // property.
      property = factory.createElementUseRelation(element, propertyId, null, elementType, false);
      @SuppressWarnings("unchecked")
      IValueLink<E> newLink = listLinkFactory.createNewLinkFromOldLink(newLinkStartElement, property, (IValueLink<E>) oldSingleLink, elementType);
      addNewLink(new ElementPropertyId(element, propertyId), newLink);

      return property;
   }

   @Override
   public <E extends IModifiableElement> IAsListProperty<E> createListUseRelationForElementLinks(IModelElementFactory factory, IModifiableElement element,
         INode propertyId, IElement oldElement, IElement oldLinkStartElement, List<? extends IElement> oldLinkedElements, IElement newLinkStartElement, Class<E> elementType,
         LinkType linkType)
   {
      ILinkFactory<E> linkFactory = getLinkFactory(propertyId, elementType, linkType);
      ILink oldListLink = fKnownLinks.get(new ElementPropertyId(oldElement, propertyId));
      if (oldListLink != null)
      {
         // The known link must be an IListLink; a value link stored under the same key makes this
         // cast throw ClassCastException.
         return createNewLinkFromOldLink(factory, element, propertyId, newLinkStartElement, elementType, linkFactory, (IListLink<?>) oldListLink);
      }
      else
      {
         // The factory gets the old start element and the old linked elements so it can build the
         // new list link.
         ListLinkResult<E> result = linkFactory.createNewLink(factory, element, propertyId, oldLinkStartElement, oldLinkedElements, newLinkStartElement, elementType);

         IListLink<E> newLink = result.getLink();
         if(newLink != null)
         {
            addNewLink(new ElementPropertyId(element, propertyId), newLink);
         }

         return result.getListProperty();
      }
   }

   /**
    * Protected hook that delegates to ModelHelper, so a subclass can choose the link factory for
    * each property, element type and link type.
    */
   protected <E extends IModifiableElement> ILinkFactory<E> getLinkFactory(INode propertyId, Class<E> elementType, LinkType linkType)
   {
      return ModelHelper.getLinkFactory(propertyId, elementType, linkType);
   }

   private <E extends IModifiableElement> IAsListProperty<E> createNewLinkFromOldLink(IModelElementFactory factory, IModifiableElement element, INode propertyId,
         IElement newLinkStartElement, Class<E> elementType, ILinkFactory<E> listLinkFactory, IListLink<?> oldListLink)
   {
      // The list starts empty; the rebuilt link receives this property and fills it from the old
      // link.
      IAsListProperty<E> listProperty = factory.createElementUseRelationList(element, propertyId, Collections.<E>emptyList(), elementType, false);
      @SuppressWarnings("unchecked")
      IListLink<E> newListLink = listLinkFactory.createNewLinkFromOldLink(newLinkStartElement, listProperty, (IListLink<E>) oldListLink, elementType);
      addNewLink(new ElementPropertyId(element, propertyId), newListLink);

      return listProperty;
   }

   /**
    * A second link for the same element and property replaces the first in both maps, so only the
    * latest is restored.
    */
   private void addNewLink(ElementPropertyId key, ILink link)
   {
      fLinksToRestore.put(key, link);
      fKnownLinks.put(key, link);
   }

   @Override
   public void restoreClonedLinks()
   {
      // Passes the values of the live map, containing every link created so far.
      AbstractLink.restoreLinks(fLinksToRestore.values());
   }

   @Override
   public Map<ElementPropertyId, ILink> getLinksToRestoreById()
   {
      // Returns the internal map itself, not a copy; changes the caller makes also change what
      // restoreClonedLinks restores.
      return fLinksToRestore;
   }

   @Override
   public IModel getModel()
   {
      return fModel;
   }

   @Override
   public int hashCode()
   {
      final int prime = 31;
      int result = 1;
      // The hash depends on both maps, which grow during cloning, so it changes as links are
      // added. A context should not sit in a hash-based collection while cloning runs.
      result = prime * result + fKnownLinks.hashCode();
      result = prime * result + fLinksToRestore.hashCode();
      result = prime * result + fModel.hashCode();
      return result;
   }

   @Override
   public boolean equals(Object obj)
   {
      if (this == obj)
         return true;
      if (obj == null)
         return false;
      // Exact class match, so an instance of a subclass is never equal to a plain CloneContext.
      if (getClass() != obj.getClass())
         return false;
      CloneContext other = (CloneContext) obj;
      if (!fKnownLinks.equals(other.fKnownLinks))
         return false;
      if (!fLinksToRestore.equals(other.fLinksToRestore))
         return false;
      if (!fModel.equals(other.fModel))
         return false;
      return true;
   }
}
