/*
 * Immutable one-node list. Sorting has nothing to reorder, so the sorted forms hold the same node
 * and getSortedBy returns this list itself.
 */
package ch.dalbenex.core.set;

import ch.dalbenex.core.INode;
import ch.dalbenex.util.collection.immutable.ImmutableSingletonList;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SingleNodeList extends ImmutableSingletonList<INode> implements INodeList {

	public SingleNodeList(INode node) {
		super(node);
	}

	public int indexOf(INode element) {
		// Gives 0 when the held node equals the element and -1 otherwise, including for a null
		// element.
		return fValue.equals(element) ? 0 : -1;
	}

	@Override
	public List<INode> asSortedList(final Comparator<? super INode> comparator) {
		return Collections.singletonList(fValue);
	}

	@Override
	public INodeSet toNodeSet() {
		return new SingleNodeSet(fValue);
	}

	@Override
	public INodeList getSortedBy(final Comparator<? super INode> comparator) {
		return this;
	}

	@Override
	public List<INode> asUnmodifiableList() {
		return Collections.singletonList(fValue);
	}

}
