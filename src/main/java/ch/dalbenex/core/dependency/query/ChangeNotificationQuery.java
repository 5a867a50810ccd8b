/*
 * Caches a query result and drops it when the dependencies read while computing it change or
 * become invalid. On a miss, get runs executeQuery with a fresh DependencySet builder, then caches
 * the result alongside a listener on the acquired dependency. That listener only weakly references
 * the query, so an unreachable query stops being notified. Cache and listener state are changed
 * only under the query's monitor.
 */
package ch.dalbenex.core.dependency.query;

import ch.dalbenex.core.dependency.DependencySet;
import ch.dalbenex.core.dependency.IContextDependencyListener;
import ch.dalbenex.core.dependency.IDependency;
import ch.dalbenex.core.dependency.IDependencyCollector;
import ch.dalbenex.core.dependency.IDependencyListener;
import ch.dalbenex.core.dependency.IInvalidationPath;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.IReference;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.Reference;
import ch.dalbenex.util.ReferenceCleanup;
import ch.dalbenex.util.log.Logger;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import net.jcip.annotations.GuardedBy;
import net.jcip.annotations.ThreadSafe;

@ThreadSafe
public abstract class ChangeNotificationQuery<R> implements IQuery<R>, IDependencyListener {

	@CheckForNull
	private WeakDependencyListener<R> fListener = null;

	/**
	 * Holds the query weakly through the auto-cleanup queue; remove disposes the dependency at
	 * most once because it nulls the field afterwards.
	 */
	private static class WeakDependencyListener<R> extends WeakReference<ChangeNotificationQuery<R>> implements
			ReferenceCleanup.ICleanupRemovable, IContextDependencyListener {

		@CheckForNull
		private IDependency fDependency;

		public WeakDependencyListener(ChangeNotificationQuery<R> referent,
				ReferenceQueue<? super ChangeNotificationQuery<?>> queue, IDependency dependency) {
			super(referent, queue);
			synchronized (this) {
				fDependency = dependency;
				fDependency.addDependencyListener(this);
			}
		}

		@Override
		public void dependencyInvalid(IInvalidationPath invalidationPAth) {
			synchronized (this) {
				// The field is cleared without unregistering, so a later remove returns early
				// instead of disposing this dependency.
				fDependency = null;
			}
			final ChangeNotificationQuery<R> changeNotificationQuery = get();
			if (changeNotificationQuery == null) {
				return;
			}
			changeNotificationQuery.internalDependencyInvalid();
		}

		@Override
		public void dependencyChanged() {
			final ChangeNotificationQuery<R> changeNotificationQuery = get();
			if (changeNotificationQuery == null) {
				return;
			}
			changeNotificationQuery.internalDependencyChanged();
		}

		public synchronized void remove() {
			if (fDependency == null) {
				return;
			}
			fDependency.removeDependencyListener(this);
			fDependency.dispose();
			fDependency = null;
		}

		@CheckForNull
		public synchronized IDependency getDependency() {
			return fDependency;
		}

	}

	protected ChangeNotificationQuery() {
		// do nothing
	}

	private synchronized void internalDependencyInvalid() {
		setCachedResult(null);
	}

	private synchronized void internalDependencyChanged() {
		// A null listener means the result was already dropped, so a late notification does
		// nothing.
		if (fListener == null) {
			return;
		}
		fListener = null;
		setCachedResult(null);
		dependencyChanged();
	}

	private void setResult(final IDependency dependency, @Nullable final R result) {
		synchronized (this) {
			fListener = new WeakDependencyListener<>(this, ReferenceCleanup.getAutoCleanup().getReferenceQueue(),
					dependency);
			setCachedResult(Reference.create(result));
		}
	}

	@GuardedBy("this")
	protected abstract void setCachedResult(@CheckForNull final IReference<R> result);
	
	@CheckForNull
	@GuardedBy("this")
	protected abstract IReference<R> getCachedResult();

	@CheckForNull
	private synchronized IReference<R> getResult() {
		final IReference<R> result = getCachedResult();
		// A cached value counts only while its listener exists; the watched dependency is copied
		// so an enclosing computation can track it too.
		if (result != null && fListener != null) {
			addCopyOfDependency(fListener.getDependency());
			return result;
		}
		// No usable result, so any leftover listener is detached before recomputing.
		if (fListener != null) {
			fListener.remove();
			fListener = null;
		}
		return null;
	}

	protected abstract void addCopyOfDependency(IDependency dependencyToCopy);
	
	@Override
	@Nullable
	public R get() {
		synchronized (this) {
			final IReference<R> resultRef = getResult();
			if (resultRef != null) {
				if (verifyResult(resultRef)) {
					return resultRef.get();
				}
			}

			// The builder records every dependency executeQuery reads; if the query throws,
			// nothing is cached but cleanup still runs.
			final DependencySet.IBuilder builder = DependencySet.build(this);
			try {
				final R result = executeQuery(builder);
				setResult(builder.acquireDependency(), result);
				return result;
			} finally {
				builder.cleanup();
			}
		}
	}

	@GuardedBy("this")
	protected boolean verifyResult(final IReference<R> resultRef) {
		if (!Logger.instance().inDebugMode()) {
			return true;
		}
		// In debug mode the query reruns with a non-recording collector; a differing value means a
		// missed invalidation, so the cache is dropped and recomputed.
		final R result = executeQuery(IDependencyCollector.DUMMY);
		if (ObjectUtil.objectEquals(result, resultRef.get())) {
			return true;
		}
		Assert.logWarning("result has changed, but was not invalidated", new RuntimeException(
				"result has changed, but was not invalidated"));
		invalidate();
		return false;
	}

	private void invalidate() {
		synchronized (this) {
			if (fListener != null) {
				fListener.remove();
				fListener = null;
			}
			setCachedResult(null);
		}
	}

	@Deprecated
	@Nullable
	public R invalidateAndGet() {
		synchronized (this) {
			invalidate();
			// Invalidating and recomputing under one lock keeps other threads from storing a
			// result in between.
			return get();
		}
	}

	@Override
	public void clear() {
		invalidate();
	}

	@Nullable
	protected abstract R executeQuery(IDependencyCollector collector);

	@Override
	public void dispose() {
		invalidate();
	}

	@Override
	public final void dependencyChanged() {
		handleDependencyChanged();
	}

	protected abstract void handleDependencyChanged();
}
