package ch.dalbenex.core.index2;

/**
 * Defines a handle to an index to activate and deactivate an index
 *
 * @param <I> The index interface this handle handles
 */

public interface ISessionIndexHandle<I extends ISessionIndex> {

	/**
	 * Activates the index and starts with the build phase 
	 */
	public void activate();

	/**
	 * Notifies the index handle that nobody needs this index anymore. The index handle itself needs to take care either
	 * to stop processing. If another client is requesting the same index before the handle is deleted, the same handle
	 * can be reactivated.
	 */
	public void deactivate();

	/**
	 * @return the underlying index implementation for this index
	 */
	public I getSessionIndex();
}
