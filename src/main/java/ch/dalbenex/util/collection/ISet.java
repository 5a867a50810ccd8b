package ch.dalbenex.util.collection;

/**
 * A collection without duplicates.
 */
public interface ISet<T> extends ICollection<T>, IFastContainment<T> {

	@Override
	boolean contains(T element);
}
