package ch.dalbenex.util.run;

/**
 * Starts the execution of work cycles.
 */
public interface IWorkcycleExecutorFactory {

	void execute(String threadName, IWorkcycleRunnable runnable);
}
