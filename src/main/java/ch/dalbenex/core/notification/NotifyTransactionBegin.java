/*
 * Marks the start of a transaction and is the notification the transaction detector treats as
 * opening a block. It keeps the whole TransactionContext, takes the edit context for the base
 * class from it, and exposes the context's async update context directly. Equality and hash add
 * the transaction context to the base values. A copy rebuilds the context from its session and
 * edit contexts with async updates set to UNSUPPORTED.
 */
package ch.dalbenex.core.notification;

import ch.dalbenex.core.resourcepool.IAsyncUpdateContext;
import ch.dalbenex.core.resourcepool.IImmutableResourcePool;
import ch.dalbenex.core.resourcepool.TransactionContext;

public class NotifyTransactionBegin extends EditContextNotification implements ITransactionNotification {

	/**
	 * Context of the transaction that begins; provides the edit context and the
	 * {@link IAsyncUpdateContext}.
	 */
	private final TransactionContext fTransactionContext;

	public NotifyTransactionBegin(IImmutableResourcePool preResourcePool, IImmutableResourcePool postResourcePool,
			TransactionContext transactionContext) {
		// transactionContext must not be null, since it is dereferenced before the field is set.
		super(preResourcePool, postResourcePool, transactionContext.getEditContext());
		fTransactionContext = transactionContext;
	}

	public TransactionContext getTransactionContext() {
		return fTransactionContext;
	}
	
	/**
	 * Read from the transaction context on each call rather than stored here.
	 */
	public IAsyncUpdateContext getAsyncUpdateContext() {
		return fTransactionContext.getAsyncUpdateContext();
	}

	@Override
	public <T> T accept(IResourcePoolNotificationVisitor<T> visitor) {
		return visitor.visit(this);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + fTransactionContext.hashCode();
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final NotifyTransactionBegin other = (NotifyTransactionBegin) obj;
		if (!fTransactionContext.equals(other.fTransactionContext)) {
			return false;
		}
		return true;
	}

	@Override
	public IResourcePoolNotification copy(final IImmutableResourcePool preResourcePool, final IImmutableResourcePool postResourcePool) {
		// Only the session and edit contexts carry over; the copy's context gets UNSUPPORTED, so
		// the copy does not share the original's async update context.
		return new NotifyTransactionBegin(preResourcePool, postResourcePool, new TransactionContext(fTransactionContext.getSessionContext(),
				fTransactionContext.getEditContext(), IAsyncUpdateContext.UNSUPPORTED));
	}
}
