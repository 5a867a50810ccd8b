/*
 * Gathers, for each subject, the statements whose predicate is exactly the job's node, the
 * attribute. One selectStatements call is made per subject, all into a shared set. The subject set
 * joins the node in hash and equals, so jobs on the same attribute but different subjects are
 * distinct jobs.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.core.set.SingleNodeSet;
import ch.dalbenex.core.set.StatementSet;

/**
 * Selects the statements of the given subjects having the attribute as predicate. The subjects, hash code and
 * equality also serve {@link SelectStatementsForRelation}.
 */
public class SelectStatementsForAttribute extends NodeReadJobNonNull<IStatementSet> {

	protected final INodeSet fSubjects;

	public SelectStatementsForAttribute(final INode attribute, final INodeSet subjects) {
		super(attribute, true);
		fSubjects = subjects;
	}

	public SelectStatementsForAttribute(final INode attribute, final INode subject) {
		this(attribute, new SingleNodeSet(subject));
	}

	@Override
	protected IStatementSet doExecuteOn(final ISelectable selectable) {
		final StatementSet result = new StatementSet();
		for (final INode subject : fSubjects) {
			// All subjects write into the same result set, so an empty subject set gives an empty
			// result.
			selectable.selectStatements(getNode(), subject, result);
		}
		result.compact();
		return result;
	}

	@Override
	protected int calculateHashCode() {
		// Extends the parent's hash of the attribute node with the hash of the subject set.
		return super.calculateHashCode() * 31 + fSubjects.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		// The cast below relies on super.equals having already rejected objects of another class.
		if (!super.equals(obj)) {
			return false;
		}
		return fSubjects.equals(((SelectStatementsForAttribute) obj).fSubjects);
	}
}
