/*
 * Mutable node list on FastList, built from an array, another node list, a collection, or an
 * iterable with a known size.
 */
package ch.dalbenex.core.set;

import ch.dalbenex.core.INode;
import ch.dalbenex.util.collection.FastList;

import java.util.Collection;
import java.util.Comparator;

public final class NodeList extends FastList<INode> implements INodeList {

	public static final INodeList EMPTY_LIST = new NodeList(0);
	
	public NodeList(final int size) {
		super(size);
	}

	public NodeList(final INode... nodes) {
		super(nodes);
	}

	public NodeList(final INodeList nodes) {
		super(nodes, nodes.size());
	}

	public NodeList(final Collection<? extends INode> nodes) {
		super(nodes, nodes.size());
	}

	public NodeList(final Iterable<? extends INode> nodes, final int size) {
		super(nodes, size);
	}

	@Override
	public INodeSet toNodeSet() {
		// Picks the smallest form for the size: zero gives the shared empty set, one a single-node
		// set, and more a NodeSet filled from this list in order.
		switch (size()) {
		case 0:
			return NodeSet.EMPTY_SET;
		case 1:
			return new SingleNodeSet(get(0));
		default:
			return new NodeSet(this, size());
		}
	}

	@Override
	public INodeList getSortedBy(final Comparator<? super INode> comparator) {
		// Wraps the list from asSortedList in a new NodeList.
		return new NodeList(asSortedList(comparator));
	}

}
