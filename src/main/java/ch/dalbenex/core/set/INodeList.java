/*
 * Node list with fast containment checks that can be sorted into a plain List or a new node list,
 * or turned into a node set.
 */
package ch.dalbenex.core.set;

import ch.dalbenex.core.INode;
import ch.dalbenex.util.collection.IFastContainmentList;

import java.util.Comparator;
import java.util.List;

public interface INodeList extends IFastContainmentList<INode> {

	List<INode> asSortedList(Comparator<? super INode> comparator);

	INodeSet toNodeSet();

	INodeList getSortedBy(Comparator<? super INode> comparator);

	/**
	 * Result must neither be modified nor held.
	 */
	List<INode> asUnmodifiableList();
}
