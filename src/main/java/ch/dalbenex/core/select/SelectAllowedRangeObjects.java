package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Literal;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.IUseRangeRestrictionAspect;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.NodeSet;
import ch.dalbenex.util.filter.CompoundFilter;
import ch.dalbenex.util.filter.IFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Selects the existing objects allowed for the predicate on the subject: the instances of the predicate's range,
 * filtered by the range restriction aspects declared on the predicate (literal values by the attribute's value
 * filter).
 */
public class SelectAllowedRangeObjects extends SelectAllowedRangeTypes {

	public SelectAllowedRangeObjects(final INode subject, final INode predicate) {
		super(subject, predicate);
	}

	@Override
	protected INodeSet doExecuteOn(final ISelectable selectable) {
		final List<IFilter<? super INode>> filters = new ArrayList<IFilter<? super INode>>();
		addFilters(selectable, IUseRangeRestrictionAspect.class, filters, (aspect, declaringResource) -> aspect.allowedObjectsFilter(selectable, fSubject, declaringResource));
		final IFilter<INode> filter = CompoundFilter.createCompoundFilter(false, filters);
		final IFilter<Literal> literalFilter = selectable.execute(new SelectAllowedAttributeValueFilter(fSubject, fPredicate));

		final NodeSet result = new NodeSet();
		for (final INode object : Select.matchingInstances(selectable, range(selectable, fPredicate))) {
			if (!filter.include(object)) {
				continue;
			}
			if (object instanceof Literal && !literalFilter.include((Literal) object)) {
				continue;
			}
			result.add(object);
		}
		return result;
	}
}
