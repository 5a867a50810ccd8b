package ch.dalbenex.core.index;

import ch.dalbenex.core.cache.CachedResult;
import ch.dalbenex.core.cache.IConcurrentReadJobCache;
import ch.dalbenex.core.dependency.IDependency;
import ch.dalbenex.core.dependency.IInvalidationPath;
import ch.dalbenex.core.job.ReadJob;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import net.jcip.annotations.ThreadSafe;

/**
 * Read job cache without eviction: a result stays until its dependency is invalidated or the cache is disposed.
 * Subclasses are told about invalidated results through {@link #handleResultRemoved(CachedResult)}.
 */
@ThreadSafe
public class PermanentReadJobCache implements IConcurrentReadJobCache {

	private final ConcurrentHashMap<ReadJob<?>, CachedResult<?>> fCache = new ConcurrentHashMap<ReadJob<?>, CachedResult<?>>();

	private class PermanentCachedResult<T> extends CachedResult<T> {

		private final ReadJob<T> fJob;

		private PermanentCachedResult(@Nullable final T result, final IDependency dependency, final ReadJob<T> job) {
			super(result, dependency);
			fJob = job;
		}

		@Override
		public void dependencyInvalid(final IInvalidationPath invalidationPath) {
			super.dependencyInvalid(invalidationPath);
			removeInvalidResult();
		}

		@Override
		public void dependencyChanged() {
			super.dependencyChanged();
			removeInvalidResult();
		}

		private void removeInvalidResult() {
			if (fCache.remove(fJob, this)) {
				handleResultRemoved(this);
			}
		}

		@Override
		public void installListener() {
			// the listener is installed by installListenerNow() once the result is in the cache
		}

		public void installListenerNow() {
			super.installListener();
		}
	}

	/**
	 * Called after a result was removed from the cache because its dependency became invalid.
	 */
	protected void handleResultRemoved(final CachedResult<?> result) {
		// nothing by default
	}

	@Override
	@CheckForNull
	@SuppressWarnings("unchecked")
	public <T> CachedResult<T> getCachedResult(final ReadJob<T> job) {
		final CachedResult<T> cachedResult = (CachedResult<T>) fCache.get(job);
		if (cachedResult != null && cachedResult.isDisposed()) {
			fCache.remove(job, cachedResult);
			return null;
		}
		return cachedResult;
	}

	@Override
	public <T> void addCachedResult(final ReadJob<T> job, @Nullable final T result, final IDependency dependency) {
		if (fCache.containsKey(job)) {
			dependency.dispose();
			return;
		}
		final PermanentCachedResult<T> cachedResult = new PermanentCachedResult<T>(result, dependency, job);
		if (fCache.putIfAbsent(job, cachedResult) != null) {
			cachedResult.dispose();
		} else {
			cachedResult.installListenerNow();
		}
	}

	@Override
	public int size() {
		return fCache.size();
	}

	@Override
	public void dispose() {
		for (final Map.Entry<ReadJob<?>, CachedResult<?>> entry : fCache.entrySet()) {
			if (fCache.remove(entry.getKey(), entry.getValue())) {
				entry.getValue().dispose();
			}
		}
	}

}
