/*
 * Builds a filter that accepts the nodes allowed as objects for a given range or type. It inspects
 * the shallow type of the input. When that type is a range class, the range-restriction aspect for
 * that meta-type supplies the filter. Otherwise the input is treated as a plain type, and the
 * filter accepts nodes of that type.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.IMetaRangeRestrictionAspect;
import ch.dalbenex.util.filter.Filter;
import ch.dalbenex.util.filter.IFilter;

import javax.annotation.Nonnull;

public class SelectMatchingObjectFilter extends ReadJobNonNull<IFilter<INode>> {

	private final INode fRangeOrType;

	public SelectMatchingObjectFilter(INode rangeOrType) {
		super(true);
		fRangeOrType = rangeOrType;
	}

	@Nonnull
	@Override
	protected IFilter<INode> doExecuteOn(ISelectable selectable) {
		// The decision rests on the input's shallow type, not on the input node itself.
		INode metaType = Select.shallowType(selectable, fRangeOrType);
		if (Select.isTypeOf(selectable, metaType, CorePackage.RangeClass)) {
			IMetaRangeRestrictionAspect aspect = Select.aspect(selectable,
					SelectUniqueResourceAspectImpl.forResourcesOfType(metaType, IMetaRangeRestrictionAspect.class));
			if (aspect != null) {
				return aspect.allowedObjectFilter(selectable, fRangeOrType);
			}
			// A range whose meta-type has no restriction aspect places no limit, so every node
			// passes.
			return Filter.includeAll();
		} else {
			// Here the input is itself the type that candidate objects must be instances of.
			return Select.isTypeOfFilter(selectable, fRangeOrType);
		}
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
		SelectMatchingObjectFilter other = (SelectMatchingObjectFilter) obj;
		if (!fRangeOrType.equals(other.fRangeOrType)) {
			return false;
		}
		return true;
	}

	@Override
	protected int calculateHashCode() {
		final int prime = 31;
		int result = this.getClass().hashCode();
		result = prime * result + fRangeOrType.hashCode();
		return result;
	}
}
