package ch.dalbenex.util.run;

/**
 * Runs runnables in some (e.g. a UI) thread, waiting for them or not.
 */
public interface ISyncAsyncRunnableExecutor {

	void asyncExec(Runnable runnable);
}
