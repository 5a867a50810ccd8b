/*
 * Sets the object of a subject's predicate within one package. If a statement for that subject and
 * predicate already exists in the package, its object is replaced through Update.modify; otherwise
 * a new statement is created. Statements for the same subject and predicate in other packages are
 * ignored.
 */
package ch.dalbenex.core.update;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.job.Update;
import ch.dalbenex.core.job.WriteJob;
import ch.dalbenex.core.set.IStatementSet;

import javax.annotation.CheckForNull;

public class CreateOrModifyStatement extends WriteJob<Statement> {

	private final Package fPackage;
	private final INode fSubject;
	private final INode fPredicate;
	private final INode fObject;

	public CreateOrModifyStatement(final Package packge, final INode subject, final INode predicate, final INode object) {
		fPackage = packge;
		fSubject = subject;
		fPredicate = predicate;
		fObject = object;
	}

	@Override
	protected Statement doExecuteOn(final IModifiable modifiable) {
		// Only a statement in fPackage counts, so a match in another package still leads to a new
		// statement here.
		final Statement statement = findExistingStatement(modifiable);
		if (statement == null) {
			return Update.createStatement(modifiable, fPackage, fSubject, fPredicate, fObject);
		}
		// The existing statement is addressed by its id and only its object is changed.
		return Update.modify(modifiable, fPackage, statement.getId(), fObject);
	}

	@SuppressWarnings("synthetic-access")
	@CheckForNull
	private Statement findExistingStatement(final IReadJobExecutor executor) {
		for (Statement statement : getMatchingStatements(executor)) {
			// The first statement in fPackage is returned; if several exist, only that one is
			// modified.
			if (fPackage.equals(statement.getPackage())) { return statement; }
		}
		return null;
	}

	private IStatementSet getMatchingStatements(final IReadJobExecutor executor) {
		if (Select.isTypeOf(executor, fPredicate, CorePackage.Relation)) {
			return Select.statementsForAttribute(executor, fPredicate, fSubject);
		}
		return Select.statementsForAttribute(executor, fPredicate, fSubject);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// The hash is seeded with the class hash rather than 1.
		int result = getClass().hashCode();
		result = prime * result + fObject.hashCode();
		result = prime * result + fPackage.hashCode();
		result = prime * result + fPredicate.hashCode();
		result = prime * result + fSubject.hashCode();
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		final CreateOrModifyStatement other = (CreateOrModifyStatement) obj;
		if (!fObject.equals(other.fObject)) return false;
		if (!fPackage.equals(other.fPackage)) return false;
		if (!fPredicate.equals(other.fPredicate)) return false;
		if (!fSubject.equals(other.fSubject)) return false;
		return true;
	}
}
