package ch.dalbenex.core.select;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.IOwnRangeRestrictionAspect;
import ch.dalbenex.core.model.aspects.IUseRangeRestrictionAspect;
import ch.dalbenex.core.model.aspects.impl.SelectOverridableResourceAspectImpl;
import ch.dalbenex.core.select.SelectSingleResourceAspectImpl.DeclaredAspectImpl;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.NodeSet;
import ch.dalbenex.util.filter.CompoundFilter;
import ch.dalbenex.util.filter.IFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

/**
 * Selects the types allowed for the object of the predicate on the subject: the matching sub types of the
 * predicate's range type, restricted by the range restriction aspects declared on the predicate. The subject,
 * predicate, hash code and equality also serve {@link SelectAllowedRangeObjects}.
 */
public class SelectAllowedRangeTypes extends ReadJobNonNull<INodeSet> {

	protected final INode fSubject;
	protected final INode fPredicate;

	public SelectAllowedRangeTypes(final INode subject, final INode predicate) {
		super(true);
		fSubject = subject;
		fPredicate = predicate;
	}

	/**
	 * The range of a relation or attribute; {@link CorePackage#Resource} if it has none.
	 */
	static INode range(final ISelectable selectable, final INode predicate) {
		INode range = Select.rangeOrNull(selectable, predicate);
		if (range == null) {
			range = Select.objectForRelationOrNull(selectable, CorePackage.Attribute_range, predicate);
		}
		return range == null ? CorePackage.Resource : range;
	}

	@Override
	protected INodeSet doExecuteOn(final ISelectable selectable) {
		final List<IFilter<? super INode>> filters = new ArrayList<IFilter<? super INode>>();
		addFilters(selectable, IUseRangeRestrictionAspect.class, filters, (aspect, declaringResource) -> aspect.allowedTypeFilter(selectable, fSubject, declaringResource));
		addFilters(selectable, IOwnRangeRestrictionAspect.class, filters, (aspect, declaringResource) -> aspect.allowedTypeFilter(selectable, fSubject, declaringResource));
		final IFilter<INode> filter = CompoundFilter.createCompoundFilter(false, filters);

		final NodeSet result = new NodeSet();
		for (final INode type : Select.matchingSubTypes(selectable, Select.rangeToType(selectable, range(selectable, fPredicate)))) {
			if (filter.include(type)) {
				result.add(type);
			}
		}
		return result;
	}

	/**
	 * Adds the filter each aspect of the given type declared on the predicate (or its super relations) gives for
	 * the relation that declares it.
	 */
	protected final <A> void addFilters(final ISelectable selectable, final Class<A> aspectType,
			final List<IFilter<? super INode>> filters, final BiFunction<A, INode, IFilter<INode>> filterOfAspect) {
		for (final DeclaredAspectImpl aspectImpl : selectable.execute(SelectOverridableResourceAspectImpl.allForPredicate(fPredicate, aspectType))) {
			final A aspect = Select.aspect(selectable, aspectType, aspectImpl.getPackagedAspectImpl());
			if (aspect != null) {
				filters.add(filterOfAspect.apply(aspect, aspectImpl.getDeclaringResource()));
			}
		}
	}

	@Override
	protected int calculateHashCode() {
		final int prime = 31;
		int result = getClass().hashCode();
		result = prime * result + fSubject.hashCode();
		result = prime * result + fPredicate.hashCode();
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		final SelectAllowedRangeTypes other = (SelectAllowedRangeTypes) obj;
		return fSubject.equals(other.fSubject) && fPredicate.equals(other.fPredicate);
	}
}
