package ch.dalbenex.util.run;

/**
 * Work done in cycles by a thread: {@link #init()} once, then {@link #run()} while it returns true.
 */
public interface IWorkcycleRunnable {

	void init();

	/** @return true to run another cycle */
	boolean run();
}
