/*
 * Base for read jobs keyed by one node that must not be null. Equality needs exactly the same
 * class and an equal node. The hash code is the class hash times 31 plus the node hash; for
 * example, a class hash of 2 and a node hash of 5 give 67.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.ObjectUtil;

public abstract class NodeReadJobNonNull<T> extends ReadJobNonNull<T> {

	protected final INode fNode;

	public NodeReadJobNonNull(final INode node, final boolean cacheAllowed) {
		super(cacheAllowed);
		// Rejecting a null node here lets equals, calculateHashCode and toString use fNode without
		// further checks.
		Assert.assertNotNull(node);
		fNode = node;
	}

	protected final INode getNode() {
		return fNode;
	}

	@Override
	protected int calculateHashCode() {
		final int prime = 31;
		int result = getClass().hashCode();
		result = prime * result + fNode.hashCode();
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!getClass().equals(obj.getClass())) {
			return false;
		}
		final NodeReadJobNonNull<?> other = (NodeReadJobNonNull<?>) obj;
		return getNode().equals(other.getNode());
	}

	/**
	 * @return Test(Resource)
	 */
	@Override
	public String toString() {
		return ObjectUtil.getSimpleName(getClass()) + "(" + fNode + ")";
	}

}
