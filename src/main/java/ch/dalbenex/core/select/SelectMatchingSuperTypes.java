/*
 * Collects the types a subtype extends, transitively. It runs a topology walk from the subtype,
 * with parents given by SelectRangeExtends. Each node the walk passes to addNode goes into the
 * result set.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.NodeSet;
import ch.dalbenex.util.collection.AbstractTopologySorter2;
import ch.dalbenex.util.collection.OrderedSet;

import java.util.Collections;

import javax.annotation.Nonnull;

public class SelectMatchingSuperTypes extends ReadJobNonNull<INodeSet> {

	private final INode fSubType;

	public SelectMatchingSuperTypes(INode subType) {
		super(true);
		fSubType = subType;
	}

	@Nonnull
	@Override
	protected INodeSet doExecuteOn(ISelectable selectable) {
		// Collect all types the sub type extends, transitively
		final NodeSet allSuperTypes = new NodeSet();
		new AbstractTopologySorter2<INode>() {
			@Override
			protected Iterable<INode> getParents(INode child) {
				// For example, if A extends B and B extends C, a walk from A asks for A's parents
				// and gets B, then asks for B's parents and gets C.
				return selectable.execute(new SelectRangeExtends(child));
			}

			@Override
			protected void addNode(INode node) {
				// Nodes go into a set, so a type reached along several paths appears once.
				allSuperTypes.add(node);
			}

			@SuppressWarnings("unused")
			protected void addAllNodes(OrderedSet<INode> nodes) {
				allSuperTypes.addAll(nodes);
			}
		}.collectAndSortAll(Collections.singletonList(fSubType));
		return allSuperTypes;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		SelectMatchingSuperTypes other = (SelectMatchingSuperTypes) obj;
		if (!fSubType.equals(other.fSubType)) {
			return false;
		}
		return true;
	}

	@Override
	protected int calculateHashCode() {
		final int prime = 31;
		int result = getClass().hashCode();
		result = prime * result + fSubType.hashCode();
		return result;
	}
}
