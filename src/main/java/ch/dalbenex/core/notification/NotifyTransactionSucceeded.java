/*
 * Marks a transaction that succeeded, carrying only the edit context and the pool pair; the
 * transaction detector counts it as one of the two notifications that close a block.
 */
package ch.dalbenex.core.notification;

import ch.dalbenex.core.resourcepool.IImmutableResourcePool;
import ch.dalbenex.core.undo.IEditContext;

public class NotifyTransactionSucceeded extends EditContextNotification {

	public NotifyTransactionSucceeded(IImmutableResourcePool preResourcePool, IImmutableResourcePool postResourcePool,
			final IEditContext editContext) {
		super(preResourcePool, postResourcePool, editContext);
	}

	@Override
	public <T> T accept(IResourcePoolNotificationVisitor<T> visitor) {
		return visitor.visit(this);
	}

	@Override
	public IResourcePoolNotification copy(final IImmutableResourcePool preResourcePool, final IImmutableResourcePool postResourcePool) {
		// The copy keeps the edit context and takes the new pools.
		return new NotifyTransactionSucceeded(preResourcePool, postResourcePool, fEditContext);
	}
}
