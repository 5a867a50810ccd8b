package ch.dalbenex.util.collection.tree;

import javax.annotation.CheckForNull;

/**
 * A list of values with fast index look-up.
 */
public interface IMappedList<T> {

	/**
	 * Null is accepted here, overriding the package's non-null default.
	 */
	boolean contains(@CheckForNull Object value);

	int indexOf(@CheckForNull Object value);

	int lastIndexOf(@CheckForNull Object value);
}
