package ch.dalbenex.core.index2;

import ch.dalbenex.core.session.ISessionContext;

/**
 * Defines the service implementation for registering indices. An index factory is unique for an SessionContext
 */
public interface ISessionIndexPool {

	/**
	 * Returns an index based on the given session context
	 *
	 * @param context The session context to use
	 * @param indexFactory the index provider factory
	 * @return The index implementation
	 */
	public <I extends ISessionIndex> I getOrCreateIndex(final ISessionContext context,
			final ISessionIndexFactory<I, ?> indexFactory);

	public void removeIndex(final ISessionContext context, final ISessionIndexFactory<?, ?> indexFactory);
}
