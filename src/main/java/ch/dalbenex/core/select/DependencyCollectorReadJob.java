/*
 * Runs a read job through an executor and routes the reads it makes to a dependency collector.
 * Each public method wraps the job in a one-off job whose body calls the selectable's two-argument
 * execute with the inner job and the collector. One overload serves jobs that may return null, and
 * the other serves jobs that never do.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.dependency.IDependencyCollector;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.ReadJobCheckForNull;
import ch.dalbenex.core.job.ReadJobNonNull;

import javax.annotation.CheckForNull;

public class DependencyCollectorReadJob {

	public static <T> T executeAndCollect(final IReadJobExecutor executor, final ReadJobCheckForNull<T> readJob, final IDependencyCollector collector) {
		return executor.execute(create(readJob, collector));
	}

	private static <T> ReadJobCheckForNull<T> create(final ReadJobCheckForNull<T> readJob, final IDependencyCollector collector) {
		return new ReadJobCheckForNull<T>(false) {
			@Override
			@CheckForNull
			protected T doExecuteOn(final ISelectable selectable) {
				return selectable.execute(readJob, collector);
			}

			@Override
			public boolean equals(final Object obj) {
				// Equality here is identity only and the hash is the identity hash, so no two
				// wrappers are ever equal, even when they wrap the same job and collector.
				if ( obj == this ) {
					return true;
				}
				return false;
			}

			@Override
			protected int calculateHashCode() {
				return System.identityHashCode(this);
			}
		};
	}

	public static <T> T executeAndCollect(final IReadJobExecutor executor, final ReadJobNonNull<T> readJob, final IDependencyCollector collector) {
		return executor.execute(create(readJob, collector));
	}

	private static <T> ReadJobNonNull<T> create(final ReadJobNonNull<T> readJob, final IDependencyCollector collector) {
		return new ReadJobNonNull<T>(false) {
			@Override
			@CheckForNull
			protected T doExecuteOn(final ISelectable selectable) {
				return selectable.execute(readJob, collector);
			}

			@Override
			public boolean equals(final Object obj) {
				if ( obj == this ) {
					return true;
				}
				return false;
			}

			@Override
			protected int calculateHashCode() {
				return System.identityHashCode(this);
			}
		};
	}
}
