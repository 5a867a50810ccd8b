/*
 * Finds the ranges that extend a given type. A nested job builds a map from each extended type to
 * the ranges extending it. It does this by visiting every instance of every range meta-type that
 * has a range-restriction aspect. The outer job runs that map job through the selectable and looks
 * up its own type in the map. If the type has no entry, it falls back to the subjects of extends
 * relations pointing at the type.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.IMetaRangeRestrictionAspect;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.NodeSet;
import ch.dalbenex.util.collection.MultiMapUnOrdered;

public class SelectExtendingRanges extends ReadJobNonNull<INodeSet> {

	private static class SelectTypeToRangesMap extends ReadJobNonNull<MultiMapUnOrdered<INode, INode>> {

		public SelectTypeToRangesMap() {
			super(true);
		}

		@Override
		public MultiMapUnOrdered<INode, INode> doExecuteOn(ISelectable selectable) {
			// A type can collect several ranges, and one range can be filed under several types.
			MultiMapUnOrdered<INode, INode> result = new MultiMapUnOrdered<>();
			for (INode metaType : Select.instances(selectable, CorePackage.RangeClass)) {
				IMetaRangeRestrictionAspect aspect = Select.aspect(selectable,
						SelectUniqueResourceAspectImpl.forResourcesOfType(metaType, IMetaRangeRestrictionAspect.class));
				// Meta-types without a range-restriction aspect contribute no entries at all.
				if (aspect == null) {
					continue;
				}
				for (INode range : Select.instances(selectable, metaType)) {
					for (INode type : aspect.getExtendedTypes(selectable, range, metaType)) {
						result.put(type, range);
					}
				}
			}
			return result;
		}

		@Override
		protected int calculateHashCode() {
			// The job has no fields and equals accepts any instance of the same class, so the hash
			// depends only on the class.
			return this.getClass().hashCode();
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
			return true;
		}
	}

	private final INode fType;

	public SelectExtendingRanges(INode type) {
		fType = type;
	}

	@Override
	protected INodeSet doExecuteOn(ISelectable selectable) {
		MultiMapUnOrdered<INode, INode> typeToRanges = selectable.execute(new SelectTypeToRangesMap());
		// A type that no range extends is answered from the plain extends relation instead of the
		// map.
		if (!typeToRanges.contains(fType)) {
			return Select.subjectsForRelation(selectable, CorePackage.Extendable_extends, fType).toNodeSet();
		}
		return new NodeSet(typeToRanges.get(fType));
	}

	@Override
	protected int calculateHashCode() {
		final int prime = 31;
		int result = this.getClass().hashCode();
		// Hash follows the usual 31-multiplier scheme over class and type, matching the fields
		// equals compares.
		result = prime * result + fType.hashCode();
		return result;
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
		SelectExtendingRanges other = (SelectExtendingRanges) obj;
		if (!fType.equals(other.fType)) {
			return false;
		}
		return true;
	}
}
