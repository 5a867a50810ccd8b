/*
 * Joins the list type with the fast containment marker.
 */
package ch.dalbenex.util.collection;

public interface IFastContainmentList<T> extends IList<T>, IFastContainment<T> {

	@Override
	boolean contains(T element);
}
