/*
 * Resource pool notification that adds a handler id to the two pools. The id takes part in
 * equality, in the hash code and in the string form.
 */
package ch.dalbenex.core.notification;

import ch.dalbenex.core.resourcepool.IImmutableResourcePool;

import net.jcip.annotations.Immutable;

/**
 * Base of the notifications on the asynchronous update with a handler id: {@link NotifyAsyncUpdateBegin} and
 * {@link NotifyAsyncUpdateEnd}.
 */
@Immutable
public abstract class AbstractAsyncUpdateNotification extends AbstractResourcePoolNotification {

	private final String fHandlerId;

	protected AbstractAsyncUpdateNotification(final IImmutableResourcePool preModificationPool,
			final IImmutableResourcePool postModificationPool, final String handlerId) {
		super(preModificationPool, postModificationPool);
		fHandlerId = handlerId;
	}

	public String getHandlerId() {
		return fHandlerId;
	}

	@Override
	public int hashCode() {
		// Mixing the id into the base hash keeps notifications that differ only by handler id
		// apart in most cases.
		return 31 * super.hashCode() + fHandlerId.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		// The cast below relies on super.equals having already rejected objects of another class.
		if (!super.equals(obj)) {
			return false;
		}
		return fHandlerId.equals(((AbstractAsyncUpdateNotification) obj).fHandlerId);
	}

	@Override
	public String toString() {
		// Appends the handler id in brackets to the base text.
		return super.toString() + "[" + fHandlerId + "]";
	}
}
