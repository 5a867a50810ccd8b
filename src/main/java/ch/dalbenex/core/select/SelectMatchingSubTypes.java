/*
 * Collects the ranges that match a super type. A first topology walk starts at the super type and
 * treats extending ranges as parents, adding each node it reports to the result. A second walk
 * follows the types each node extends. For every node it queries, it adds the ranges returned by
 * the nested job, while its own addNode discards nodes. The nested job gathers range providers
 * that extend the types a range extends, excluding that range itself.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.NodeSet;
import ch.dalbenex.util.collection.AbstractTopologySorter;

import java.util.Collections;
import java.util.Set;

public class SelectMatchingSubTypes extends ReadJobNonNull<INodeSet> {

	public static class SelectSuperTypeRanges extends ReadJobNonNull<INodeSet> {
		private final INode fSubType;

		public SelectSuperTypeRanges(INode subType) {
			super(true);
			fSubType = subType;
		}

		@Override
		protected INodeSet doExecuteOn(ISelectable selectable) {
			// These are the types the given range extends; their extending ranges are its
			// candidate siblings.
			INodeSet extendedTypes = selectable.execute(new SelectRangeExtends(fSubType));
			NodeSet subTypes = new NodeSet();
			for (INode type : extendedTypes) {
				for (INode extendingRange : selectable.execute(new SelectExtendingRanges(type))) {
					// Only extending ranges that are range providers qualify.
					if (!Select.isTypeOf(selectable, extendingRange, CorePackage.RangeProvider)) {
						continue;
					}
					// The subtype itself also extends these types, so it is excluded from its own
					// matches.
					if (extendingRange.equals(fSubType)) {
						continue;
					}
					subTypes.add(extendingRange);
				}
			}
			return subTypes;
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
			SelectSuperTypeRanges other = (SelectSuperTypeRanges) obj;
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

	private final INode fSuperType;

	public SelectMatchingSubTypes(INode superType) {
		super(true);
		fSuperType = superType;
	}

	@Override
	protected INodeSet doExecuteOn(ISelectable selectable) {
		// Collect all ranges extending the super type
		final NodeSet allSubTypes = new NodeSet();
		new AbstractTopologySorter<INode>() {
			@Override
			protected Iterable<INode> getParents(INode child) {
				// Parents here are the ranges extending a node, so the walk moves downward from
				// the super type.
				return selectable.execute(new SelectExtendingRanges(child));
			}

			@Override
			protected void addNode(INode node) {
				allSubTypes.add(node);
			}

			@SuppressWarnings("unused")
			protected void addAllNodes(Set<INode> nodes) {
				allSubTypes.addAll(nodes);
			}
		}.sort(Collections.singletonList(fSuperType));
		// Add the ranges extending the types that the super type extends
		new AbstractTopologySorter<INode>() {
			@Override
			protected Iterable<INode> getParents(INode child) {
				INodeSet extendedTypes = selectable.execute(new SelectRangeExtends(child));
				// Results are added while the sorter asks for parents, so this relies on
				// getParents being called for every node reached.
				allSubTypes.addAll(selectable.execute(new SelectSuperTypeRanges(child)));
				return extendedTypes;
			}

			@Override
			protected void addNode(INode node) {
			}

			@SuppressWarnings("unused")
			protected void addAllNodes(Set<INode> nodes) {
			}
		}.sort(Collections.singletonList(fSuperType));
		return allSubTypes;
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
		SelectMatchingSubTypes other = (SelectMatchingSubTypes) obj;
		if (!fSuperType.equals(other.fSuperType)) {
			return false;
		}
		return true;
	}

	@Override
	protected int calculateHashCode() {
		final int prime = 31;
		int result = getClass().hashCode();
		result = prime * result + fSuperType.hashCode();
		return result;
	}
}
