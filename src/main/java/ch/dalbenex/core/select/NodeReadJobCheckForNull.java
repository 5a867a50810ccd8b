/*
 * Base for read jobs keyed by one node whose result may be null. Two jobs are equal only when they
 * have exactly the same class and equal nodes. The hash code is built from the same two parts, as
 * the class hash times 31 plus the node hash.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.ReadJobCheckForNull;
import ch.dalbenex.util.ObjectUtil;

public abstract class NodeReadJobCheckForNull<T> extends ReadJobCheckForNull<T> {

	private final INode fNode;

	/**
	 * The node is not asserted here, yet equals and calculateHashCode dereference it, so callers
	 * must pass a non-null node.
	 */
	public NodeReadJobCheckForNull(final INode node, final boolean cacheAllowed) {
		super(cacheAllowed);
		fNode = node;
	}

	protected final INode getNode() {
		return fNode;
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Comparing exact classes keeps two different subclasses apart even when they hold the
		// same node.
		if (!getClass().equals(obj.getClass())) {
			return false;
		}
		NodeReadJobCheckForNull<?> other = (NodeReadJobCheckForNull<?>) obj;
		if (!getNode().equals(other.getNode())) {
			return false;
		}
		return true;
	}

	@Override
	protected int calculateHashCode() {
		return getClass().hashCode() * 31 + getNode().hashCode();
	}

	/**
	 * @return Test(Resource)
	 */
	@Override
	public String toString() {
		return ObjectUtil.getSimpleName(getClass()) + "(" + fNode + ")";
	}

}
