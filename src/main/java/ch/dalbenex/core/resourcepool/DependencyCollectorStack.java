/*
 * Holds the ReentrancyThreadLocal in which DependencyReadJobExecutor keeps each thread's current
 * dependency builder. The no-argument constructor creates its own; the other constructor uses one
 * supplied by the caller.
 */
package ch.dalbenex.core.resourcepool;

import ch.dalbenex.util.ReentrancyThreadLocal;

public class DependencyCollectorStack {

	private final ReentrancyThreadLocal<DependencyReadJobExecutor.ReentrentDependencyCollectorEntry> fDependencyCollectors;

	public DependencyCollectorStack() {
		this(new ReentrancyThreadLocal<DependencyReadJobExecutor.ReentrentDependencyCollectorEntry>());
	}

	public DependencyCollectorStack(ReentrancyThreadLocal<DependencyReadJobExecutor.ReentrentDependencyCollectorEntry> dependencyCollectorStack) {
		fDependencyCollectors = dependencyCollectorStack;
	}

	/**
	 * Package-private, so only code in this package reaches the raw thread local.
	 */
	ReentrancyThreadLocal<DependencyReadJobExecutor.ReentrentDependencyCollectorEntry> getThreadLocal() {
		return fDependencyCollectors;
	}

}
