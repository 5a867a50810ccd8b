/*
 * Resolves a range that may be an expression to the type it stands for. If the range's shallow
 * type is a RangeProvider, the meta type's base relation is read: a missing base gives
 * CorePackage.Resource, and otherwise an IRangeRestrictionAspect on the meta type may redefine
 * that base. In every other case the input node is returned unchanged.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.IRangeRestrictionAspect;

import javax.annotation.Nonnull;

/**
 * Return the type from the given range (range is maybe an expression)
 *
 */
public class SelectRangeType extends ReadJobNonNull<INode> {
	private final INode fRangeOrType;

	/**
	 * No flag is passed, so the base class's default constructor is used.
	 */
	public SelectRangeType(INode rangeOrType) {
		fRangeOrType = rangeOrType;
	}

	@Override
	@Nonnull
	protected INode doExecuteOn(ISelectable selectable) {
		INode metaType = Select.shallowType(selectable, fRangeOrType);
		if (Select.isTypeOf(selectable, metaType, CorePackage.RangeProvider)) {
			INode baseType = Select.objectForRelationOrNull(selectable, CorePackage.RangeProvider_base, metaType);
			if (baseType == null) {
				// A RangeProvider without a base falls back to CorePackage.Resource.
				return CorePackage.Resource;
			}
			final IRangeRestrictionAspect aspect = Select.aspect(selectable, metaType, IRangeRestrictionAspect.class);
			if (aspect != null) {
				return aspect.redefineBaseType(selectable, fRangeOrType, baseType);
			}
		}
		// Also reached by a RangeProvider that has a base but no IRangeRestrictionAspect; the
		// input node is returned here, not the base.
		return fRangeOrType;
	}

	@Override
	protected int calculateHashCode() {
		final int prime = 31;
		int result = this.getClass().hashCode();
		result = prime * result + fRangeOrType.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (this.getClass() != obj.getClass())
			return false;
		SelectRangeType other = (SelectRangeType) obj;
		if (!fRangeOrType.equals(other.fRangeOrType))
			return false;
		return true;
	}
}
