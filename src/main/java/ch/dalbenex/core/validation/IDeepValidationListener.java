/*
 * Callback for deep validation, which covers a resource together with the resources it owns. One
 * method reports a flip of the overall deep-valid flag; the other delivers the current invalid
 * owned nodes and the inconsistencies of the resource.
 */
package ch.dalbenex.core.validation;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.util.collection.immutable.IImmutableCollection;
import ch.dalbenex.util.collection.immutable.IImmutableUnOrderedSet;

public interface IDeepValidationListener {
	
	void deepValidStateChanged(PackagedResource resource, boolean deepValid);
	
	void deepValidationChanged(PackagedResource resource, IImmutableUnOrderedSet<INode> invalidOwnedResources, IImmutableCollection<IResourceInconsistency> inconsistencies);
	
	/**
	 * Empty implementation, so a subclass can override only the callback it needs.
	 */
	public static class Stub implements IDeepValidationListener {
		
		@Override
		public void deepValidStateChanged(PackagedResource resource, boolean deepValid) {
			
		}
		
		@Override
		public void deepValidationChanged(PackagedResource resource, IImmutableUnOrderedSet<INode> invalidOwnedResources, IImmutableCollection<IResourceInconsistency> inconsistencies) {
			
		}
		
	}

}
