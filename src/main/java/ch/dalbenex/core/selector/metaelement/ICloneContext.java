/*
 * Declares the state shared while elements are copied into a model. It exposes that model and
 * builds single-value and list use-relation properties for links met during the copy. It also
 * keeps a map from element-and-property keys to links, exposed by getLinksToRestoreById. The
 * nested factory builds a context from a target model plus such a map, and ElementPropertyId is
 * the map key.
 */
package ch.dalbenex.core.selector.metaelement;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.selector.metaelement.impl.LinkType;
import ch.dalbenex.core.selector.metaelement.impl.property.IAsListProperty;
import ch.dalbenex.core.selector.metaelement.impl.property.IAsValueProperty;
import ch.dalbenex.core.selector.metaelement.impl.property.IModelElementFactory;
import ch.dalbenex.core.selector.metaelement.link.ILink;

import java.util.List;
import java.util.Map;

import javax.annotation.CheckForNull;

public interface ICloneContext {
	
	ch.dalbenex.core.selector.metaelement.IModel getModel();
	
	<E extends IModifiableElement> IAsValueProperty<E> createUseRelationForElementLink(
			IModelElementFactory factory,
			IModifiableElement element, 
			INode propertyId, 
			IElement source,
			IElement relation,
			@CheckForNull IElement origin,
			IElement target,
			Class<E> expectedType,
			LinkType linkType);

	
	<E extends IModifiableElement> IAsListProperty<E> createListUseRelationForElementLinks(
			IModelElementFactory factory,
			IModifiableElement element, 
			INode propertyId, 
			IElement source,
			IElement relation,
			List<? extends IElement> origins,
			IElement target,
			Class<E> expectedType,
			LinkType lineType);
	

	void restoreClonedLinks();
	
	/**
	 * A map holds at most one link per key, so each element-and-property pair maps to a single
	 * link.
	 */
	Map<ElementPropertyId, ILink> getLinksToRestoreById();
	
	void addKnownLinks(Map<ElementPropertyId, ILink> links);
	
	public interface ICloneContextFactory {
		
		ICloneContext create(IModifiableModel targetModel, Map<ElementPropertyId, ILink> linksToRestoreById);
	}
	

	/**
	 * Map key pairing an element with a property node; two keys match only when both parts are
	 * equal.
	 */
	public class ElementPropertyId {
		
		private final IElement fElement;
		private final INode fPropertyId;
		
		public ElementPropertyId(IElement element, INode propertyId) {
			fElement = element;
			fPropertyId = propertyId;
		}

		@Override
		public int hashCode() {
			// With element hash 2 and property hash 3, the result is 31*(31*1+2)+3 = 1026. Equals
			// compares the same two fields, so equal keys hash alike.
			final int prime = 31;
			int result = 1;
			result = prime * result + fElement.hashCode();
			result = prime * result + fPropertyId.hashCode();
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			// Comparing runtime classes means a subclass instance never equals a plain
			// ElementPropertyId, even when its fields match.
			if (getClass() != obj.getClass())
				return false;
			ElementPropertyId other = (ElementPropertyId) obj;
			if (!fElement.equals(other.fElement))
				return false;
			if (!fPropertyId.equals(other.fPropertyId))
				return false;
			return true;
		}
		
	}

}
