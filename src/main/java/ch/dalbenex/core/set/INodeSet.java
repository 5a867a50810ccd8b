package ch.dalbenex.core.set;

import ch.dalbenex.core.INode;
import ch.dalbenex.util.collection.IOrderedSet;

import java.util.List;
import java.util.Set;

public interface INodeSet extends IOrderedSet<INode> {

	INodeList toNodeList();

	INodeSet getReversed();
	
	/**
	 * Result must neither be modified nor held.
	 */
	Set<INode> asUnmodifiableSet();

	/**
	 * Result must neither be modified nor held.
	 */
	List<INode> asUnmodifiableList();
}
