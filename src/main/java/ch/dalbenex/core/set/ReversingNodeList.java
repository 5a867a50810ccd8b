/*
 * Presents a node list backwards through ReverseList. Containment and both sorting methods go to
 * the wrapped list; only toNodeSet walks this view, so its set holds the nodes in reversed order.
 */
package ch.dalbenex.core.set;

import ch.dalbenex.core.INode;
import ch.dalbenex.util.collection.ReverseList;

import java.util.Comparator;
import java.util.List;

public class ReversingNodeList extends ReverseList<INode> implements INodeList {

	private final INodeList fNodeList;

	public ReversingNodeList(final INodeList nodeList) {
		super(nodeList);
		fNodeList = nodeList;
	}

	@Override
	public boolean contains(final INode node) {
		return fNodeList.contains(node);
	}

	@Override
	public List<INode> asSortedList(final Comparator<? super INode> comparator) {
		return fNodeList.asSortedList(comparator);
	}

	@Override
	public INodeSet toNodeSet() {
		return new NodeSet(this, size());
	}

	@Override
	public INodeList getSortedBy(Comparator<? super INode> comparator) {
		return fNodeList.getSortedBy(comparator);
	}

}
