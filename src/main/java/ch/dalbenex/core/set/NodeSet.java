/*
 * Ordered node set on OrderedSet, with a Builder, conversion to node lists, a reversed copy and an
 * ordered intersection. The Builder creates its backing set on the first add and hands it over in
 * createCollection. It returns the shared empty set when nothing was added and a single-node set
 * when exactly one node was.
 */
package ch.dalbenex.core.set;

import ch.dalbenex.core.INode;
import ch.dalbenex.util.collection.AbstractCollectionBuilder;
import ch.dalbenex.util.collection.CollectionUtil;
import ch.dalbenex.util.collection.ICollection;
import ch.dalbenex.util.collection.OrderedSet;

import java.util.Collection;
import java.util.Iterator;

import javax.annotation.CheckForNull;

public class NodeSet extends OrderedSet<INode> implements INodeSet {

	public static class Builder extends AbstractCollectionBuilder<INode, INodeSet> {

		@CheckForNull
		private NodeSet fSet = null;

		@Override
		public boolean add(final INode element) {
			if (fSet == null) {
				fSet = new NodeSet();
			}
			return fSet.add(element);
		}

		@Override
		public INodeSet createCollection() {
			if (fSet == null) {
				return EMPTY_SET;
			}
			final INodeSet result = fSet;
			// Clearing the field hands the set to the caller, so a later add starts a new set
			// instead of changing the one returned.
			fSet = null;
			if (result.size() == 1) {
				return new SingleNodeSet(result.getFirst());
			}
			return result;
		}

	}

	public static final INodeSet EMPTY_SET = new NodeSet(0);

	public NodeSet() {
		super();
	}

	public NodeSet(final int size) {
		super(size);
	}

	public NodeSet(INodeSet nodes) {
		this(nodes, nodes.size());
	}

	public NodeSet(INodeList nodes) {
		this(nodes, nodes.size());
	}

	public NodeSet(ICollection<? extends INode> nodes) {
		this(nodes, nodes.size());
	}

	public NodeSet(final Iterable<? extends INode> nodes, int size) {
		super(nodes, size);
	}

	protected NodeSet(final Iterator<? extends INode> nodeIter, int size) {
		super(nodeIter, size);
	}
	
	public NodeSet(final Collection<? extends INode> nodes) {
		this(nodes, nodes.size());
	}

	public NodeSet(INode... nodes) {
		super(nodes);
	}

	@Override
	public INodeList toNodeList() {
		// Same sizing as NodeList.toNodeSet: empty list, single-node list, or a NodeList copied in
		// set order.
		switch (size()) {
		case 0:
			return NodeList.EMPTY_LIST;
		case 1:
			return new SingleNodeList(get(0));
		default:
			return new NodeList(this, size());
		}
	}

	public static INodeSet intersect(final INodeSet set1, final INodeSet set2) {
		// Passes a fresh Builder, so an empty or one-node result comes back in the Builder's empty
		// or single-node form.
		return CollectionUtil.intersectOrdered(set1, set2, buildNodeSet());
	}

	@Override
	public INodeSet getReversed() {
		// Copies this set in reverse order through reverseIterator.
		return new NodeSet(reverseIterator(), size());
	}

	public static Builder buildNodeSet() {
		return new Builder();
	}

}
