/*
 * Callback fired when one packaged resource's own inconsistencies change. It receives both the new
 * and the previous collections, so a listener can compare them. The interface is marked not
 * thread-safe.
 */
package ch.dalbenex.core.validation;

import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.util.collection.immutable.IImmutableCollection;

import net.jcip.annotations.NotThreadSafe;

@NotThreadSafe
public interface IResourceValidationListener {
	
	void validationChanged(PackagedResource packagedResource, IImmutableCollection<IResourceInconsistency> newInconsistencies, IImmutableCollection<IResourceInconsistency> oldInconsistencies);
	
	/**
	 * Empty implementation for subclasses that override selectively.
	 */
	public static class Stub implements IResourceValidationListener {
		
		@Override
		public void validationChanged(PackagedResource packagedResource, IImmutableCollection<IResourceInconsistency> newInconsistencies, IImmutableCollection<IResourceInconsistency> oldInconsistencies) {
			
		}
		
	}

}
