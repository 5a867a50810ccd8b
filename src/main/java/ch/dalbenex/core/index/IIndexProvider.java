package ch.dalbenex.core.index;

import javax.annotation.CheckForNull;

/**
 * Provides the indexes stored in a resource pool, by their interface.
 */
public interface IIndexProvider {

	/**
	 * Returns the index registered for the given index interface or <code>null</code> if there is none.
	 */
	@CheckForNull
	<I extends IIndex<?>> I getIndex(Class<I> indexInterface);

}
