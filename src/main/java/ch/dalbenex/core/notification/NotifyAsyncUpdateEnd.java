package ch.dalbenex.core.notification;

import ch.dalbenex.core.resourcepool.IImmutableResourcePool;

import net.jcip.annotations.Immutable;

/**
 * The asynchronous update with the given handler id has ended.
 */
@Immutable
public class NotifyAsyncUpdateEnd extends AbstractResourcePoolNotification {

	private final String fHandlerId;

	public NotifyAsyncUpdateEnd(final IImmutableResourcePool preModificationPool,
			final IImmutableResourcePool postModificationPool, final String handlerId) {
		super(preModificationPool, postModificationPool);
		fHandlerId = handlerId;
	}

	public String getHandlerId() {
		return fHandlerId;
	}

	@Override
	public <T> T accept(final IResourcePoolNotificationVisitor<T> visitor) {
		return visitor.visit(this);
	}

	@Override
	public IResourcePoolNotification copy(final IImmutableResourcePool preResourcePool,
			final IImmutableResourcePool postResourcePool) {
		return new NotifyAsyncUpdateEnd(preResourcePool, postResourcePool, fHandlerId);
	}

	@Override
	public int hashCode() {
		return 31 * super.hashCode() + fHandlerId.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		return fHandlerId.equals(((NotifyAsyncUpdateEnd) obj).fHandlerId);
	}

	@Override
	public String toString() {
		return super.toString() + "[" + fHandlerId + "]";
	}
}
