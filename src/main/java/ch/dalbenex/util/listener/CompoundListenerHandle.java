/*
 * Groups handles and removes each one in array order when remove is called.
 */
package ch.dalbenex.util.listener;

/**
 * Removes several listener handles at once.
 */
public class CompoundListenerHandle implements IListenerHandle {

	private final IListenerHandle[] fHandles;

	public CompoundListenerHandle(final IListenerHandle... handles) {
		// Cloning keeps later writes to the caller's array out.
		fHandles = handles.clone();
	}

	@Override
	public void remove() {
		for (final IListenerHandle handle : fHandles) {
			handle.remove();
		}
	}
}
