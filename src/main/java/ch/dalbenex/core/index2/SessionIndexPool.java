/*
 * Keeps one index per pair of session context and index factory, and creates each index lazily
 * through a SafeCache. On a cache miss, the cache's load method opens a read session for the
 * context from the multi-threaded session provider and passes it to the factory, which returns the
 * handle that is cached. getOrCreateIndex builds a key for the pair and reads through the cache,
 * then unwraps the handle's index. removeIndex looks up any cached handle without creating one,
 * drops the cache entry, and only then deactivates the handle it found.
 */
package ch.dalbenex.core.index2;

import ch.dalbenex.core.session.IReadSessionProvider;
import ch.dalbenex.core.session.ISessionContext;
import ch.dalbenex.core.session.MultiThreadedSession;
import ch.dalbenex.util.cache.SafeCache;

/**
 * Provider for indexes including handling indexes based on a session context
 * 
 */
public class SessionIndexPool implements ISessionIndexPool {

	/**
	 * Cache key for the pair; equal contexts plus equal factories give equal keys and therefore
	 * the same cached handle.
	 */
	private static class SessionIndexId {
		private final ISessionContext fSessionContext;
		private final ISessionIndexFactory<?, ?> fIndexFactory;

		public SessionIndexId(final ISessionContext sessionContext, final ISessionIndexFactory<?, ?> indexFactory) {
			fSessionContext = sessionContext;
			fIndexFactory = indexFactory;
		}

		public ISessionContext getSessionContext() {
			return fSessionContext;
		}

		public ISessionIndexFactory<?, ?> getIndexFactory() {
			return fIndexFactory;
		}

		@Override
		public int hashCode() {
			// Folds both field hashes with the multiplier 31, so swapping context and factory
			// values between two keys usually gives different hashes.
			final int prime = 31;
			int result = 1;
			result = prime * result + fSessionContext.hashCode();
			result = prime * result + fIndexFactory.hashCode();
			return result;
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			// Exact class comparison rather than instanceof, so only SessionIndexId instances can
			// ever match.
			if (getClass() != obj.getClass())
				return false;
			final SessionIndexId other = (SessionIndexId) obj;
			// Both fields are dereferenced unconditionally here and in hashCode, so neither may be
			// null, which the package's non-null parameter default expects.
			if (!fSessionContext.equals(other.fSessionContext))
				return false;
			if (!fIndexFactory.equals(other.fIndexFactory))
				return false;
			return true;
		}
	}

	private final IReadSessionProvider<MultiThreadedSession> fMultiThreadedSessionProvider;

	/**
	 * Maps the session context to an index
	 */
	private final SafeCache<SessionIndexId, ISessionIndexHandle<?>> fSessionIndexMap;

	public SessionIndexPool(final IReadSessionProvider<MultiThreadedSession> multiThreadedSessionProvider) {
		fMultiThreadedSessionProvider = multiThreadedSessionProvider;
		// The anonymous subclass supplies the miss path: a new read session for the key's context
		// is created for every new index.
		fSessionIndexMap = new SafeCache<SessionIndexPool.SessionIndexId, ISessionIndexHandle<?>>() {
			@Override
			protected ISessionIndexHandle<?> uncachedGet(final SessionIndexId indexId) {
				final MultiThreadedSession session = createSession(indexId.getSessionContext());
				return indexId.getIndexFactory().createIndex(session);
			}
		};
	}

	/**
	 * The cast relies on the key containing the factory: an entry for this factory can only have
	 * been produced by this factory's createIndex, whose index is of type I.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <I extends ISessionIndex> I getOrCreateIndex(final ISessionContext context,
			final ISessionIndexFactory<I, ?> indexFactory) {
		return (I) fSessionIndexMap.get(new SessionIndexId(context, indexFactory)).getSessionIndex();
	}

	private MultiThreadedSession createSession(final ISessionContext sessionContext) {
		return fMultiThreadedSessionProvider.getReadSession(sessionContext);
	}

	@Override
	public void removeIndex(final ISessionContext context, final ISessionIndexFactory<?, ?> indexFactory) {
		// Uses getIfPresent so removing an index never triggers the miss path and builds one just
		// to discard it; the handle is read before clearing so it can still be deactivated
		// afterwards.
		final ISessionIndexHandle<?> index = fSessionIndexMap
				.getIfPresent(new SessionIndexId(context, indexFactory));
		fSessionIndexMap.clear(new SessionIndexId(context, indexFactory));
		// No cached handle means nothing to deactivate, so the call ends quietly.
		if (index == null) {
			return;
		}
		index.deactivate();
	}
}
