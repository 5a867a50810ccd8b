package ch.dalbenex.util.run;

/**
 * Something that finishes some time; {@link #join()} blocks until it has finished.
 */
public interface IJoinable {

	/** Already finished: join returns immediately. */
	IJoinable FINISHED = new IJoinable() {
		@Override
		public void join() {
			// finished
		}

		@Override
		public String toString() {
			return "FINISHED";
		}
	};

	/** Blocks until finished. An interrupt does not end the wait; the interrupt flag is restored afterwards. */
	void join();
}
