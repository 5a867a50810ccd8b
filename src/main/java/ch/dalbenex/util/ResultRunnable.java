package ch.dalbenex.util;

import javax.annotation.CheckForNull;

/**
 * A runnable computing a result.
 */
public abstract class ResultRunnable<R> {

	@CheckForNull
	protected abstract R resultRun();

	@CheckForNull
	public R runAndGetResult() {
		return resultRun();
	}
}
