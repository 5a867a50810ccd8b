/*
 * Extends the hierarchy manipulator with operations that change the tree: adding a child under a
 * parent, cloning a child, and removing a child from its parent.
 */
package ch.dalbenex.core.selector.metaelement.util;

import javax.annotation.CheckForNull;

public interface IModifiableHierarchyManipulator<M, P> extends IHierarchyManipulator<M, P> {

	public void addToParent(M parent, M child, @CheckForNull M insertBefore);

	public M clone(P parent, M child, boolean cloneSubItems);

	public void removeFromParent(M child);

	/**
	 * Stub throws UnsupportedOperationException from all three modifying operations.
	 */
	public static class Stub<M, P> extends IHierarchyManipulator.Stub<M, P> implements IModifiableHierarchyManipulator<M, P> {

		@Override
		public void addToParent(M parent, M child, M insertBefore) {
			throw new UnsupportedOperationException();
		}

		@Override
		public M clone(P parent, M child, boolean cloneSubItems) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void removeFromParent(M element) {
			throw new UnsupportedOperationException();
		}

	}
}
