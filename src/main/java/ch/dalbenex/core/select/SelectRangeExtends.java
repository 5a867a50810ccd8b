/*
 * Returns the types a range extends. An ordinary range reads its Extendable_extends objects
 * directly. A range whose shallow type is a RangeClass instead delegates to the
 * IMetaRangeRestrictionAspect found for that meta type, and yields an empty set when no such
 * aspect is available.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.IMetaRangeRestrictionAspect;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.NodeSet;

public class SelectRangeExtends extends ReadJobNonNull<INodeSet> {
	private final INode fRange;
	
	public SelectRangeExtends(INode range) {
		super(true);
		fRange = range;
	}
	
	@Override
	public INodeSet doExecuteOn(ISelectable selectable) {
		INode metaType = Select.shallowType(selectable, fRange);
		// Any range whose meta type is not a RangeClass takes this direct path.
		if (!Select.isTypeOf(selectable, metaType, CorePackage.RangeClass)) {
			return Select.objectsForRelation(selectable, CorePackage.Extendable_extends, fRange).toNodeSet();
		}
		// The aspect is looked up among resources of the range's meta type and may be absent.
		final IMetaRangeRestrictionAspect aspect = Select.aspect(selectable, SelectUniqueResourceAspectImpl.forResourcesOfType(metaType, IMetaRangeRestrictionAspect.class));
		if (aspect == null) {
			// A RangeClass range without an aspect extends nothing, so the shared empty set is
			// returned instead of null.
			return NodeSet.EMPTY_SET;
		}
		return aspect.getExtendedTypes(selectable, fRange, metaType);
	}

	@Override
	protected int calculateHashCode() {
		final int prime = 31;
		int result = this.getClass().hashCode();
		result = prime * result + fRange.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		SelectRangeExtends other = (SelectRangeExtends) obj;
		if (!fRange.equals(other.fRange))
			return false;
		return true;
	}
}
