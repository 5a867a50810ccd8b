/*
 * Abstracts navigation over a tree of nodes of type E, so the generic hierarchy algorithms can run
 * on any node model. Nullable results mark a missing parent, child or sibling, and isSame defines
 * node identity and must accept null arguments.
 */
package ch.dalbenex.core.selector.metaelement.util;

import javax.annotation.CheckForNull;

public interface IHierarchyManipulator<E,P> {
	
	boolean isSame(@CheckForNull E element1, @CheckForNull E element2);
	
	@CheckForNull
	E getParent(E element);
	
	@CheckForNull
	E getFirstChild(E element);
	
	@CheckForNull
	E getLastChild(E element);
	
	@CheckForNull
	E getNextSibling(E element);
	
	Iterable<? extends E> getChildren(E element, boolean reverseOrder);
	
	/**
	 * Every method throws UnsupportedOperationException, so a subclass that overrides only some
	 * operations still fails on any call to the rest.
	 */
	class Stub<E,P> implements IHierarchyManipulator<E,P> {

		@Override
		public boolean isSame(@CheckForNull E element1, @CheckForNull E element2) {
			throw new UnsupportedOperationException();
		}

		@Override
		@CheckForNull
		public E getParent(E object) {
			throw new UnsupportedOperationException();
		}

		@Override
		@CheckForNull
		public E getFirstChild(E object) {
			throw new UnsupportedOperationException();
		}

		@Override
		@CheckForNull
		public E getLastChild(E object) {
			throw new UnsupportedOperationException();
		}

		@Override
		@CheckForNull
		public E getNextSibling(E object) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Iterable<? extends E> getChildren(E element, boolean reverseOrder) {
			throw new UnsupportedOperationException();
		}

	}
}
