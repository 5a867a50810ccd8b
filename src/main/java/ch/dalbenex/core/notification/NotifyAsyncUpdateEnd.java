/*
 * Notification that the asynchronous update with a given handler id has ended. Equality and
 * hashing come from its base classes.
 */
package ch.dalbenex.core.notification;

import ch.dalbenex.core.resourcepool.IImmutableResourcePool;

import net.jcip.annotations.Immutable;

/**
 * The asynchronous update with the given handler id has ended.
 */
@Immutable
public class NotifyAsyncUpdateEnd extends AbstractAsyncUpdateNotification {

	public NotifyAsyncUpdateEnd(final IImmutableResourcePool preModificationPool,
			final IImmutableResourcePool postModificationPool, final String handlerId) {
		super(preModificationPool, postModificationPool, handlerId);
	}

	@Override
	public <T> T accept(final IResourcePoolNotificationVisitor<T> visitor) {
		// Double dispatch: this calls the visitor overload for this exact class.
		return visitor.visit(this);
	}

	@Override
	public IResourcePoolNotification copy(final IImmutableResourcePool preResourcePool,
			final IImmutableResourcePool postResourcePool) {
		// The copy keeps the handler id and swaps in the given pools.
		return new NotifyAsyncUpdateEnd(preResourcePool, postResourcePool, getHandlerId());
	}
}
