package ch.dalbenex.util.listener;

/**
 * Handle of a registered listener; {@link #remove()} unregisters it.
 */
public interface IListenerHandle {

	/** A handle that does nothing. */
	IListenerHandle DUMMY = new IListenerHandle() {
		@Override
		public void remove() {
			// nothing registered
		}

		@Override
		public String toString() {
			return "IListenerHandle.DUMMY";
		}
	};

	void remove();
}
