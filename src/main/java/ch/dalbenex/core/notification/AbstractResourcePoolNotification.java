/*
 * Base of resource pool notifications, holding the pools from before and after a modification. Two
 * notifications are equal only if they have the same runtime class and equal pools. The hash code
 * mixes the class with both pools, which keeps it consistent with equals.
 */
package ch.dalbenex.core.notification;

import ch.dalbenex.core.resourcepool.IImmutableResourcePool;
import ch.dalbenex.util.ObjectUtil;

import net.jcip.annotations.Immutable;

/**
 * Base of all resource pool notifications: holds the pools before and after the modification.
 */
@Immutable
public abstract class AbstractResourcePoolNotification implements IResourcePoolNotification {

	private final IImmutableResourcePool fPreModificationPool;

	private final IImmutableResourcePool fPostModificationPool;

	protected AbstractResourcePoolNotification(final IImmutableResourcePool preModificationPool,
			final IImmutableResourcePool postModificationPool) {
		fPreModificationPool = preModificationPool;
		fPostModificationPool = postModificationPool;
	}

	@Override
	public IImmutableResourcePool getPreModificationPool() {
		return fPreModificationPool;
	}

	@Override
	public IImmutableResourcePool getPostModificationPool() {
		return fPostModificationPool;
	}

	@Override
	public int hashCode() {
		// Including the class hash separates notifications of different kinds that carry the same
		// pools, matching the class check in equals.
		return 31 * (31 * getClass().hashCode() + fPreModificationPool.hashCode()) + fPostModificationPool.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		// subclasses cast right after super.equals: the classes must match
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		final AbstractResourcePoolNotification other = (AbstractResourcePoolNotification) obj;
		// Both pools must match. Order matters: a notification with its pre and post pools swapped
		// is not equal.
		return fPreModificationPool.equals(other.fPreModificationPool)
				&& fPostModificationPool.equals(other.fPostModificationPool);
	}

	@Override
	public String toString() {
		// Gives only the class name; subclasses append their own fields.
		return ObjectUtil.getSimpleName(getClass());
	}
}
