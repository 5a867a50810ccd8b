package ch.dalbenex.core.index2;

/**
 * Marker for indices on the session.
 * Specific index implementations should implement these interfaces
 */

public interface ISessionIndex {

	/**
	 * Returns the interface this index implements
	 * @return the interface of this index
	 */
	public Class<? extends ISessionIndex> getIndexInterface();
	
	/**
	 * Describes the requirements on an index
	 */
	public static enum Requirement{
		/**
		 * Requires the index to be completely loaded otherwise the index will not be created.
		 */
		Complete,
		/**
		 * If the index is not completely loaded yet, returns null immediately.
		 */
		CompleteOrNothing,
		/**
		 * Work with a partial loaded index or returns null immediately if there is no index. Create an index on the fly.
		 */
		Any
	}
}
