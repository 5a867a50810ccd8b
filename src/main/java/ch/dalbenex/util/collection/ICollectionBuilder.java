package ch.dalbenex.util.collection;

/**
 * Collects elements and creates a collection of type {@code C} from them.
 */
public interface ICollectionBuilder<T, C> {

	/** @return true if the element has been added */
	boolean add(T element);

	void addAll(Iterable<? extends T> elements);

	/** Creates the collection; the builder must not be used afterwards. */
	C createCollection();
}
