/*
 * Write job that adds one statement at a given position, by default at the end. If the target
 * reports that it did not add the statement, the job fails. Equality and hashing cover exactly the
 * statement and the position.
 */
package ch.dalbenex.core.update;

import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.WriteJob;
import ch.dalbenex.core.patch.IStatementPosition;
import ch.dalbenex.core.resourcepool.exceptions.StatementAlreadyExistsException;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.NoResult;

public class AddStatement extends WriteJob<NoResult> {

	/////////////////////////////////////////////////////////////////////////////////////
	//
	// ATTRIBUTEN
	//
	/////////////////////////////////////////////////////////////////////////////////////

	private final Statement fStatement;
	private final IStatementPosition fPosition;

	/////////////////////////////////////////////////////////////////////////////////////
	//
	// KONSTRUKTOREN
	//
	/////////////////////////////////////////////////////////////////////////////////////

	public AddStatement(Statement statement) {
		// Without an explicit position the statement is placed at IStatementPosition.AT_END.
		this(statement, IStatementPosition.AT_END);
	}
	
	public AddStatement(Statement statement, IStatementPosition position) {
		super("Add Statement");
		// Only the position is asserted non-null; hashCode and equals dereference it.
		Assert.assertNotNull(position);
		fStatement = statement;
		fPosition = position;
	}

	/////////////////////////////////////////////////////////////////////////////////////
	//
	// OVERRIDE METHODEN
	//
	/////////////////////////////////////////////////////////////////////////////////////

	@Override
	protected
	NoResult doExecuteOn(IModifiable modifiable) {
		// A false result from add is treated as a duplicate. The exception carries the new
		// statement together with what the modifiable already holds under the same package and id,
		// so the job aborts instead of silently doing nothing.
		boolean succ = modifiable.add(fStatement, fPosition);
		if (!succ) {
			throw new StatementAlreadyExistsException(fStatement, modifiable.forId(fStatement.getPackage(), fStatement.getId()));
		}
		return NoResult.NO_RESULT;
	}

	/////////////////////////////////////////////////////////////////////////////////////
	//
	// HASH CODE & EQUALS & TO STRING
	//
	/////////////////////////////////////////////////////////////////////////////////////

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Combines position and then statement with prime 31, matching the two fields compared in
		// equals.
		result = prime * result + fPosition.hashCode();
		result = prime * result + fStatement.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) { return true; }
		if (obj == null || this.getClass() != obj.getClass()) { return false; }
		final AddStatement other = (AddStatement) obj;
		if (!fPosition.equals(other.fPosition)) { return false; }
		if (!fStatement.equals(other.fStatement)) { return false; }
		return true;
	}

	
}
