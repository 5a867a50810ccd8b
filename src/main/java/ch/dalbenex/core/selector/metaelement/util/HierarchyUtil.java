/*
 * Generic tree helpers that work on any node type through an IHierarchyManipulator supplying
 * parents, children and siblings. visit walks a subtree depth first and visitParents walks up to
 * the root, both calling a visitor before and after each node and stopping once it returns false.
 * visitParentFromTo handles the run of a parent's direct children from the one containing a first
 * node to the one containing a last node, and cutNodesFromTo uses it to detach them. The subpath
 * checks test whether a node lies on the first-child or last-child chain below a root.
 */
package ch.dalbenex.core.selector.metaelement.util;

import ch.dalbenex.util.Assert;
import ch.dalbenex.util.IObjectHandler;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

public class HierarchyUtil {
	
	private HierarchyUtil() {}
	
	/**
	 * Pairs a cloned node with a flag telling whether the target was reached during the clone.
	 */
	public static final class CloneResult<E> {
		
		private final E fClonedNode;
		private final boolean fTargetReached;
		
		public CloneResult(E clonedNode, boolean targetReached) {
			fClonedNode = clonedNode;
			fTargetReached = targetReached;
		}
		
		public E getClonedNode() {
			return fClonedNode;
		}
		
		public boolean targetReached() {
			return fTargetReached;
		}
	}
	
	/**
	 * Both callbacks return true to continue; a false from either stops the whole traversal at
	 * once.
	 */
	public interface IElementVisitor<E> {
		boolean beginElement(E element);
		
		boolean endElement(E element);
	}
	
	@CheckForNull
	public static <E> boolean visit(IHierarchyManipulator<E,?> childrenprovider, E startNode, IElementVisitor<E> visitor, boolean reverseOrder) {
		if (!visitor.beginElement(startNode)) {
			return false;
		}
		for (E element : childrenprovider.getChildren(startNode, reverseOrder)) {
		    if (!visit(childrenprovider, element, visitor, reverseOrder)) {
			return false;
		    }
		}
		// A false from endElement also stops the walk, because the parent's loop returns false as
		// soon as a child's visit does.
		return visitor.endElement(startNode);
	}
	
	@CheckForNull
	public static <E> boolean visitParents(IHierarchyManipulator<E,?> parentProvider, E startNode, IElementVisitor<E> visitor) {
		if (!visitor.beginElement(startNode)) {
			return false;
		}
		E parent = parentProvider.getParent(startNode);
		if (parent != null) {
			// Recursion goes upward before endElement, so beginElement runs from the start node to
			// the root and endElement in reverse, root first.
			if (!visitParents(parentProvider, parent, visitor)) {
				return false;
			}
		}
		return visitor.endElement(startNode);
	}
	
	/**
	 * @param parent   The node which is checked to be the parent or some level above the parent of the specified node 
	 * @param node     The node for which the check is performed
	 * @return         the direct child of parent that is the node itself or one of its ancestors, or null if the node is not below parent
	 */
	@CheckForNull
	public static <E> E findChildContainingNode(IHierarchyManipulator<E,?> hierarchyManipulator, E parent, @CheckForNull E node) {
		if (node == null) {
			return null;
		}
		E child = node;
		E childParentNode = hierarchyManipulator.getParent(child);
		// Climbs from node until its parent matches parent and returns the node just below it; for
		// root > a > b, a call with root and b steps from b to a and returns a. A node that is
		// parent itself, or is not below it, yields null.
		while (childParentNode != null) {
			if (hierarchyManipulator.isSame(parent, childParentNode)) {
				return child;
			}
			child = childParentNode;
			childParentNode = hierarchyManipulator.getParent(childParentNode);
		}
		return null;
	}
	
	public static <E> boolean visitParentFromTo(IHierarchyManipulator<E,?> hierarchyManipulator, E parent, @CheckForNull E firstNode, @CheckForNull E lastNode, IObjectHandler<E, Boolean> nodeHandler, boolean assertFirstLastChildInSubPath) {
		E childContainingFirst = HierarchyUtil.findChildContainingNode(hierarchyManipulator, parent, firstNode);
		E childContainingLast = HierarchyUtil.findChildContainingNode(hierarchyManipulator, parent, lastNode);
		if (assertFirstLastChildInSubPath) {
			Assert.assertTrue("firstNode expected to be on first subpath of the parents child", isOnFirstSubpath(hierarchyManipulator, childContainingFirst, firstNode));
			Assert.assertTrue("lastNode expected to be on last subpath of the parents child", isOnLastSubpath(hierarchyManipulator, childContainingLast, lastNode));
		}
		// When firstNode is null or not below parent, the walk starts at parent's first child.
		E child = childContainingFirst != null ? childContainingFirst : hierarchyManipulator.getFirstChild(parent);
		while (child != null) {
			// The next sibling is read before the handler runs, so a handler that detaches the
			// child, as CuttingHandler does, does not break the walk.
			E sibling = hierarchyManipulator.getNextSibling(child);
			boolean stopVisiting = !nodeHandler.handleObject(child);
			// False comes back both when the handler asks to stop and once the child containing
			// lastNode has been handled; true comes back only when the sibling chain runs out
			// first.
			if (stopVisiting || hierarchyManipulator.isSame(childContainingLast, child)) {
				return false;
			}
			child = sibling;
		}
		return true;
	}
	
	public static <E> boolean visitNodeTo(IHierarchyManipulator<E,?> hierarchyManipulator, E child, E lastNode, IObjectHandler<E, Boolean> nodeHandler) {
		E firstChildOfChild = hierarchyManipulator.getFirstChild(child);
		if (firstChildOfChild == null) {
		    /*
		     * no children, so the node itself is handled
		     */
			return nodeHandler.handleObject(child);
		}
		// Because the range starts at child's first child, the enabled assertions require lastNode
		// to lie on the last-child chain below the child that contains it.
		return visitParentFromTo(hierarchyManipulator, child, firstChildOfChild, lastNode, nodeHandler, true);
	}
	
	public static <E> boolean cutNodesFromTo(IModifiableHierarchyManipulator<E,?> hierarchyManipulator, E parent, E firstNode, E lastNode, IObjectHandler<E, Boolean> result) {
		CuttingHandler<E> handler = new CuttingHandler<E>(hierarchyManipulator, parent, result);
		return visitParentFromTo(hierarchyManipulator, parent, firstNode, lastNode, handler, true);
	}
	
	private static class CuttingHandler<E> implements IObjectHandler<E, Boolean> {
		private final IModifiableHierarchyManipulator<E,?> fHierarchyManipulator;
		private final E fParent;
		private final IObjectHandler<E, Boolean> fResult;

		public CuttingHandler(IModifiableHierarchyManipulator<E, ?> hierarchyManipulator, E parent, IObjectHandler<E, Boolean> result) {
			fHierarchyManipulator = hierarchyManipulator;
			fParent = parent;
			fResult = result;
		}

		@Override
		public Boolean handleObject(E obj) {
			// The parent itself is left in place and the walk continues; this compares identity,
			// not isSame.
			if (obj == fParent) {
				return Boolean.TRUE;
			}
			fHierarchyManipulator.removeFromParent(obj);
			// The node is already removed when the result handler sees it, and that handler's
			// answer decides whether cutting continues.
			if (fResult.handleObject(obj)) {
				return Boolean.TRUE;
			}
			return Boolean.FALSE;
		}
	}
	
			
	public static <E> boolean isOnFirstSubpath(final IHierarchyManipulator<E,?> hierarchyManipulator, E root, E element) {
		return isOnSubpath(hierarchyManipulator, root, element, new IObjectHandler<E, E>() {
				@Override
				public @Nullable E handleObject(E parent) {
					return hierarchyManipulator.getFirstChild(parent);
				}
			});
	}

	public static <E> boolean isOnLastSubpath(final IHierarchyManipulator<E,?> hierarchyManipulator, E root, E element) {
		return isOnSubpath(hierarchyManipulator, root, element, new IObjectHandler<E, E>() {
				@Override
				public @Nullable E handleObject(E parent) {
					return hierarchyManipulator.getLastChild(parent);
				}
			});
	}
	
	public static <E> boolean isOnSubpath(IHierarchyManipulator<E,?> hierarchyManipulator, E root, E element, IObjectHandler<E, E> childOnPath) {
		Assert.assertNotNull(element);
	    E child = element;
		if (hierarchyManipulator.isSame(root, child)) {
		    return true;
		}
		E parent = hierarchyManipulator.getParent(child);
		while (parent != null) {
			// Each step up requires the current node to be the child that childOnPath picks for
			// its parent, such as the first child. The first mismatch gives false, reaching root
			// gives true, and passing the top without meeting root gives false.
			if (!hierarchyManipulator.isSame(child, childOnPath.handleObject(parent))) {
			    return false;
			}
			child = parent;
			if (hierarchyManipulator.isSame(root, child)) {
			    return true;
			}
			parent = hierarchyManipulator.getParent(child);
		}
		return false;
	}
}
