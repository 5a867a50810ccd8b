/*
 * Notification that one packaged resource's own inconsistencies changed. It carries the before and
 * after snapshots and reads the resource's lists from them on each call, so the getters reflect
 * those snapshots rather than live state.
 */
package ch.dalbenex.core.validation;

import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.util.collection.immutable.IImmutableCollection;

public class NotifyInconsistenciesChanged extends AbstractValidationNotification {

	private final PackagedResource fResource;

	public NotifyInconsistenciesChanged(PackagedResource resource, IInconsistencies oldInconsistencies,
			IInconsistencies newInconsistencies, IReadJobExecutor executor) {
		super(oldInconsistencies, newInconsistencies, executor);
		fResource = resource;
	}

	public PackagedResource getResource() {
		return fResource;
	}

	/**
	 * With Inconsistencies as the snapshot, a resource without entries yields an empty list.
	 */
	public IImmutableCollection<IResourceInconsistency> getOldResourceInconsistencies() {
		return fOldInconsistencies.getInconsistencies(fResource);
	}

	public IImmutableCollection<IResourceInconsistency> getNewResourceInconsistencies() {
		return fNewInconsistencies.getInconsistencies(fResource);
	}

	/**
	 * Derived from the resource's package rather than stored.
	 */
	@Deprecated
	public IResourceScope getScope() {
		return fResource.getPackage().getScope();
	}

	@Override
	public void accept(IValidationNotificationVisitor visitor) {
		visitor.accept(this);
	}

}
