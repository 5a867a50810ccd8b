package ch.dalbenex.core.job;

import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.util.IDebugPrintable;
import ch.dalbenex.core.util.IDebugWriter;

import javax.annotation.Nullable;

/**
 * A side-effect free query on an {@link ISelectable}. Read jobs are value objects (cache keys): subclasses
 * define <code>equals</code> and {@link #calculateHashCode()} over their fields.
 */
public abstract class ReadJob<T> implements IDebugPrintable {

	private final boolean fCachingAllowed;

	private volatile int fHashCode;

	private volatile boolean fHashCodeCalculated;

	public ReadJob() {
		this(true);
	}

	public ReadJob(final boolean cachingAllowed) {
		fCachingAllowed = cachingAllowed;
	}

	public T executeOn(final ISelectable selectable) {
		checkExecution(selectable);
		return doExecuteOn(selectable);
	}

	/**
	 * Hook called before each execution; subclasses may verify the execution environment. Does nothing by default.
	 */
	protected void checkExecution(final ISelectable selectable) {
	}

	protected abstract T doExecuteOn(ISelectable selectable);

	public boolean isCachingAllowed() {
		return fCachingAllowed;
	}

	public boolean isCachingAllowed(@Nullable final T result) {
		return true;
	}

	public boolean isPermanent() {
		return false;
	}

	public boolean isPermanentCachingAllowed(@Nullable final T result) {
		return isPermanent();
	}

	@Override
	public void debugPrint(final IReadJobExecutor executor, final IDebugWriter writer) {
		writer.print(toString());
	}

	@Override
	public int hashCode() {
		if (!fHashCodeCalculated) {
			fHashCode = calculateHashCode();
			fHashCodeCalculated = true;
		}
		return fHashCode;
	}

	protected int calculateHashCode() {
		return System.identityHashCode(this);
	}
}
