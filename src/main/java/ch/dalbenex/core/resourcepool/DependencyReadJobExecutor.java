/*
 * Runs read jobs while recording the dependencies they produce. The collecting execute installs a
 * fresh DependencySet builder, keyed by the job, in a per-thread entry and runs the job through
 * the wrapped executor. It then closes the builder into an IDependency, passes it to the caller's
 * collector and copies it into the enclosing job's builder, if there is one. getCurrentCollector
 * returns the builder of the innermost collecting execute on this thread, or null.
 */
package ch.dalbenex.core.resourcepool;

import ch.dalbenex.core.dependency.DependencySet;
import ch.dalbenex.core.dependency.IDependency;
import ch.dalbenex.core.dependency.IDependencyCollector;
import ch.dalbenex.core.dependency.IDependencyFactory;
import ch.dalbenex.core.job.ISimpleDependencyReadJobExecutor;
import ch.dalbenex.core.job.ISimpleReadJobExecutor;
import ch.dalbenex.core.job.ReadJob;
import ch.dalbenex.util.ReentrancyThreadLocal;

import javax.annotation.CheckForNull;

public class DependencyReadJobExecutor implements ISimpleDependencyReadJobExecutor {

	private final IJobExecutionContextBinding fBinding;
	private final IDependencyFactory fDependencyFactory;
	private final ISimpleReadJobExecutor fReadJobExecutor;

	/**
	 * One mutable slot rather than a stack; nesting is handled by execute saving the previous
	 * builder and restoring it afterwards.
	 */
	public static class ReentrentDependencyCollectorEntry {

		@CheckForNull
		private DependencySet.IBuilder fBuilder;

		public ReentrentDependencyCollectorEntry() {
		}

		@CheckForNull
		public DependencySet.IBuilder getDependencyCollector() {
			return fBuilder;
		}

		/**
		 * Returns the previous builder so the caller can put it back later.
		 */
		@CheckForNull
		public DependencySet.IBuilder setDependencyCollector(
				@CheckForNull DependencySet.IBuilder newBuilder) {
			DependencySet.IBuilder oldBuilder = fBuilder;
			fBuilder = newBuilder;
			return oldBuilder;
		}

		public void remove() {
			fBuilder = null;
		}

	}

	public DependencyReadJobExecutor(final IJobExecutionContextBinding binding,
			final IDependencyFactory dependencyFactory,
			final ISimpleReadJobExecutor readJobExecutor) {
		fBinding = binding;
		fDependencyFactory = dependencyFactory;
		fReadJobExecutor = readJobExecutor;
	}

	@Override
	public IDependencyCollector getCurrentCollector() {
		ReentrentDependencyCollectorEntry entry =
				getDependencyCollectors().getOrNull();
		// Null when the thread has no entry, meaning no collecting execute is running on it.
		if (entry == null) {
			return null;
		}
		return entry.getDependencyCollector();
	}

	private ReentrancyThreadLocal<ReentrentDependencyCollectorEntry> getDependencyCollectors() {
		return fBinding.getDependencyCollectorStack().getThreadLocal();
	}

	@Override
	public <T> T execute(ReadJob<T> job, IDependencyCollector collector) {
		try (ReentrancyThreadLocal.IState<ReentrentDependencyCollectorEntry> dependencyCollectorEntry 
						= getDependencyCollectors().getOrCreate(new ReentrancyThreadLocal.IFactory<ReentrentDependencyCollectorEntry>() {
							@Override
							public ReentrentDependencyCollectorEntry create() {
								return new ReentrentDependencyCollectorEntry();
							}
						})) {
			final ReentrentDependencyCollectorEntry entry = dependencyCollectorEntry.get();
			DependencySet.IBuilder newBuilder = DependencySet.buildForKey(job);
			DependencySet.IBuilder oldBuilder
					= entry.setDependencyCollector(newBuilder);
			try {
				// A nested collecting execute inside this job sees newBuilder as its oldBuilder.
				return execute(job);
			} finally {
				// Runs even when the job throws. Example: outer job A and inner job B. B's
				// dependency goes to B's collector, and a copy goes into A's builder, so A's
				// dependency also covers what B recorded.
				IDependency dependency = newBuilder.closeAndAcquireDependency(fDependencyFactory);
				if (oldBuilder != null) {
					oldBuilder.add(dependency.copy());
				}
				collector.add(dependency);
				collector.close(fDependencyFactory);
				// Restores the enclosing builder, which is null at the outermost level.
				entry.setDependencyCollector(oldBuilder);
			}
		}
		
	}

	@Override
	public <T> T execute(ReadJob<T> job) {
		return fReadJobExecutor.execute(job);
	}

}
