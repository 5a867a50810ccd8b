/*
 * Builds a node filter for one subject and predicate from the aspects declared for that predicate.
 * A subclass supplies a factory that names the aspect type and turns each resolved aspect into a
 * filter. The aspects are looked up through the selectable, each resolved one becomes one filter,
 * and all of them are merged into a compound filter. Equality covers only the concrete class, the
 * subject and the predicate.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.impl.SelectOverridableResourceAspectImpl;
import ch.dalbenex.util.filter.CompoundFilter;
import ch.dalbenex.util.filter.IFilter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractSelectAllowedRangeFilter extends ReadJobNonNull<IFilter<INode>> {

	//=========================================================================
	// variables
	//=========================================================================
	private final INode fSubject;
	private final INode fPredicate;

	//=========================================================================
	// constructor
	//=========================================================================

	protected AbstractSelectAllowedRangeFilter(final Statement statement) {
		// Uses only the statement's subject and predicate; its object plays no part in the filter
		// or in equality.
		this(statement.subject(), statement.predicate());
	}
	protected AbstractSelectAllowedRangeFilter(final INode subject, final INode predicate) {
		super(true);
		fSubject = subject;
		fPredicate = predicate;
	}

	//=========================================================================
	// method from superclass
	//=========================================================================


	@Override
	protected IFilter<INode> doExecuteOn(final ISelectable selectable) {
		// The factory is chosen on each execution from the predicate and then handed to
		// createFilter.
		return createFilter(selectable, getFilterFactory(selectable, fPredicate));
	}

	protected abstract IFilterFactory<?> getFilterFactory(ISelectable selectable, INode predicate);

	/**
	 * Because this helper is generic, it captures the wildcard of IFilterFactory<?> as T, so the
	 * aspect type used for the lookup and the aspect passed to create share one type.
	 */
	private <T> IFilter<INode> createFilter(final ISelectable selectable, final IFilterFactory<T> factory) {
		final Class<T> aspectType = factory.getAspectType();
		final List<IFilter<? super INode>> filters = new ArrayList<IFilter<? super INode>>();
		for (final SelectSingleResourceAspectImpl.DeclaredAspectImpl aspectImpl :
			selectable.execute(SelectOverridableResourceAspectImpl.allForPredicate(fPredicate, aspectType))) {

			final T rangeRestrictionAspect = Select.aspect(selectable, aspectType, aspectImpl.getPackagedAspectImpl());
			// A declaration whose aspect does not resolve to the requested type is skipped and
			// adds no filter.
			if ( rangeRestrictionAspect == null) {
				continue;
			}
			// The declaring resource is passed along with the subject, so each filter receives the
			// place where its aspect was declared.
			filters.add(factory.create(rangeRestrictionAspect, selectable, fSubject, aspectImpl.getDeclaringResource()));
		}
		// Zero, one or many filters all go through createCompoundFilter; when every declaration is
		// skipped, the list it receives is empty.
		return CompoundFilter.createCompoundFilter(false, filters);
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
		if ( this == obj ) {
			return true;
		}
		if ( obj == null ) {
			return false;
		}
		if ( getClass() != obj.getClass() ) {
			return false;
		}
		final AbstractSelectAllowedRangeFilter other = (AbstractSelectAllowedRangeFilter) obj;
		if ( !fSubject.equals(other.fSubject) ) {
			return false;
		}
		if ( !fPredicate.equals(other.fPredicate) ) {
			return false;
		}
		return true;
	}


	//=========================================================================
	// inner classes
	//=========================================================================

	protected static interface IFilterFactory<T> {
		Class<T> getAspectType();
		/**
		 * Called once for each resolved aspect; dmlExecutor is the selectable that the job runs
		 * on.
		 */
		IFilter<INode> create(T aspect, ISelectable dmlExecutor, INode subject, INode declaringResource);
	}

}
