/*
 * Builds a statement set by running a wrapped statement-selecting job through the given selectable
 * and keeping only the statements that a subclass's include test accepts. Equality and hash code
 * combine the concrete class, the wrapped job and parts supplied by the subclass, so two filter
 * jobs match only when all three agree.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.core.set.StatementSet;

public abstract class AbstractFilterStatements extends ReadJobNonNull<IStatementSet>{

	//=========================================================================
	// variables
	//=========================================================================
	private final ReadJobNonNull<IStatementSet> fSelectStatements;

	//=========================================================================
	// constructor
	//=========================================================================
	protected AbstractFilterStatements(final ReadJobNonNull<IStatementSet> selectStatements) {
		super(true);
		fSelectStatements = selectStatements;
	}

	//=========================================================================
	// method from superclass
	//=========================================================================

	@Override
	protected IStatementSet doExecuteOn(final ISelectable selectable) {
		final StatementSet statementSet = new StatementSet();
		// The inner job runs through the same selectable that runs this job, and statements are
		// tested in the order it yields them; an empty selection gives an empty set.
		for (final Statement statement : selectable.execute(fSelectStatements)) {
			if ( include(selectable, statement) ) {
				statementSet.add(statement);
			}

		}

		return statementSet;
	}

	/**
	 * Decides for each statement on its own; it receives the selectable so the test can run
	 * further reads, as FilterStatementsByObjectType does for the object's type.
	 */
	protected abstract boolean include(ISelectable selectable, Statement statement);

	@Override
	protected int calculateHashCode() {
		final int prime = 31;
		int result = getClass().hashCode();
		result = prime * result + fSelectStatements.hashCode();
		result = prime * result + getFilterHashCode();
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
		final AbstractFilterStatements other = (AbstractFilterStatements) obj;
		if ( !fSelectStatements.equals(other.fSelectStatements) ) {
			return false;
		}
		return getFilterEquals(other);
	}

	/**
	 * Called only after equals has checked that the classes match and the wrapped jobs are equal,
	 * so an implementation may cast other to its own type; it must agree with getFilterHashCode.
	 */
	protected abstract boolean getFilterEquals(AbstractFilterStatements other);

	protected abstract int getFilterHashCode();


}
