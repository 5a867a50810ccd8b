package ch.dalbenex.util.run;

import javax.annotation.concurrent.Immutable;

/**
 * Runs each work cycle runnable in a new daemon thread.
 */
@Immutable
public final class ThreadExecutorFactory implements IWorkcycleExecutorFactory {

	public static final ThreadExecutorFactory INSTANCE = new ThreadExecutorFactory();

	private ThreadExecutorFactory() {
	}

	@Override
	public void execute(final String threadName, final IWorkcycleRunnable runnable) {
		final Thread thread = new Thread(() -> {
			runnable.init();
			while (runnable.run()) {
				// next cycle
			}
		}, threadName);
		thread.setDaemon(true);
		thread.start();
	}
}
