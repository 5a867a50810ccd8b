/*
 * Looks up one exact statement. It collects every statement with the given predicate and subject
 * into a fresh set, then returns the first one whose object equals the wanted object. The three
 * nodes make up the job's identity in hashing, equality and toString.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.ReadJobCheckForNull;
import ch.dalbenex.core.set.StatementSet;
import ch.dalbenex.util.ObjectUtil;

import javax.annotation.CheckForNull;

/**
 * Selects the first statement (subject, predicate, object), or <code>null</code>.
 */
public class SelectStatementOrNull extends ReadJobCheckForNull<Statement> {

	private final INode fSubject;
	private final INode fPredicate;
	private final INode fObject;

	public SelectStatementOrNull(final INode subject, final INode predicate, final INode object) {
		super(true);
		fSubject = subject;
		fPredicate = predicate;
		fObject = object;
	}

	@Override
	@CheckForNull
	protected Statement doExecuteOn(final ISelectable selectable) {
		final StatementSet statements = new StatementSet();
		// Only the predicate and the subject narrow the selection. The object is matched in the
		// loop, so the cost grows with the number of statements for that pair.
		selectable.selectStatements(fPredicate, fSubject, statements);
		for (final Statement statement : statements) {
			// "First" follows the iteration order of the StatementSet, so with several matches
			// only one is returned.
			if (statement.object().equals(fObject)) {
				return statement;
			}
		}
		return null;
	}

	@Override
	protected int calculateHashCode() {
		final int prime = 31;
		int result = getClass().hashCode();
		// The hash is built in field order: class, subject, predicate, object, each step
		// multiplied by 31.
		result = prime * result + fSubject.hashCode();
		result = prime * result + fPredicate.hashCode();
		result = prime * result + fObject.hashCode();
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
		final SelectStatementOrNull other = (SelectStatementOrNull) obj;
		return fSubject.equals(other.fSubject) && fPredicate.equals(other.fPredicate) && fObject.equals(other.fObject);
	}

	@Override
	public String toString() {
		return ObjectUtil.getSimpleName(getClass()) + "(" + fSubject + "," + fPredicate + "," + fObject + ")";
	}
}
