package ch.dalbenex.core.notification;

import ch.dalbenex.core.resourcepool.IImmutableResourcePool;

import net.jcip.annotations.Immutable;

/**
 * An asynchronous update with the given handler id has begun.
 */
@Immutable
public class NotifyAsyncUpdateBegin extends AbstractResourcePoolNotification {

	private final String fHandlerId;

	public NotifyAsyncUpdateBegin(final IImmutableResourcePool preModificationPool,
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
		return new NotifyAsyncUpdateBegin(preResourcePool, postResourcePool, fHandlerId);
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
		return fHandlerId.equals(((NotifyAsyncUpdateBegin) obj).fHandlerId);
	}

	@Override
	public String toString() {
		return super.toString() + "[" + fHandlerId + "]";
	}
}
