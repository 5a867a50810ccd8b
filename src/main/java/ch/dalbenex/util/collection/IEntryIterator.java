package ch.dalbenex.util.collection;

/**
 * Cursor over map entries: call {@link #next()} before the first access.
 */
public interface IEntryIterator<K, V> {

	/** Moves to the next entry; false at the end. */
	boolean next();

	K getCurrentKey();

	V getCurrentValue();
}
