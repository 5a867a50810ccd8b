/*
 * Immutable one-node ordered set. Its list, set and sorted forms are singleton collections of the
 * node, and reversing returns the same set.
 */
package ch.dalbenex.core.set;

import ch.dalbenex.core.INode;
import ch.dalbenex.util.collection.immutable.ImmutableSingletonOrderedSet;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class SingleNodeSet extends ImmutableSingletonOrderedSet<INode> implements INodeSet {

	public SingleNodeSet(INode value) {
		super(value);
	}

	public List<INode> asSortedList(Comparator<? super INode> comparator) {
		return Collections.singletonList(fValue);
	}

	@Override
	public List<INode> asUnmodifiableList() {
		return Collections.singletonList(fValue);
	}
	
	@Override
	public Set<INode> asUnmodifiableSet() {
		return Collections.singleton(fValue);
	}

	@Override
	public INodeList toNodeList() {
		// Keeps the one-node form across conversion, matching SingleNodeList.toNodeSet in the
		// other direction.
		return new SingleNodeList(fValue);
	}

	@Override
	public INodeSet getReversed() {
		return this;
	}

}
