/*
 * Notification that an owner's invalid owned resources changed. The owner is given as a separate
 * package and node rather than a PackagedResource, alongside the old and new snapshots.
 */
package ch.dalbenex.core.validation;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.job.IReadJobExecutor;

public class NotifyInvalidOwnedChanged extends AbstractValidationNotification {

	private final Package fPackage;

	private final INode fResource;

	public NotifyInvalidOwnedChanged(Package package_, INode resource, IInconsistencies oldInconsistencies,
			IInconsistencies newInconsistencies, IReadJobExecutor executor) {
		super(oldInconsistencies, newInconsistencies, executor);
		fPackage = package_;
		fResource = resource;
	}

	/**
	 * Double dispatch to the visitor's matching overload.
	 */
	@Override
	public void accept(IValidationNotificationVisitor visitor) {
		visitor.accept(this);
	}

	public Package getPackage() {
		return fPackage;
	}

	public INode getResource() {
		return fResource;
	}

}
