/*
 * Narrows the statements of a wrapped selection job to those whose object has a given type, and
 * adds that type to the base class's equality and hash code.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.set.IStatementSet;

public class FilterStatementsByObjectType extends AbstractFilterStatements {

	//=========================================================================
	// variables
	//=========================================================================
	private final INode fType;

	//=========================================================================
	// constructor
	//=========================================================================
	public FilterStatementsByObjectType(final ReadJobNonNull<IStatementSet> selectStatements, final INode type) {
		super(selectStatements);
		fType = type;
	}


	//=========================================================================
	// method from superclass
	//=========================================================================
	@Override
	protected boolean include(final ISelectable selectable, final Statement statement) {
		// The type check runs through the selectable, so it sees the same data as the statement
		// selection.
		return Select.isTypeOf(selectable, statement.object(), fType);
	}

	@Override
	protected int getFilterHashCode() {
		return fType.hashCode();
	}

	@Override
	protected boolean getFilterEquals(final AbstractFilterStatements other) {
		// The cast holds because the base equals has already required both objects to be of the
		// same class.
		return fType.equals(((FilterStatementsByObjectType)other).fType);
	}



}
