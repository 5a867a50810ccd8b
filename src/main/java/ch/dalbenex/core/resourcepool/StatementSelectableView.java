/*
 * Joins a set of statement selectables into one by forwarding each query to every member. The
 * select methods and the set-based forId pass the same caller-provided result set to every member,
 * so results add up across members. getOwner and the single-result forId stop at the first
 * non-null answer. When more than one member matches, which one wins depends on the set's
 * iteration order. With an empty set nothing is added and both lookups return null.
 */
package ch.dalbenex.core.resourcepool;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.id.INodeId;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.select.IStatementSelectable;
import ch.dalbenex.core.set.IMutableStatementSet;
import ch.dalbenex.util.collection.immutable.IImmutableUnOrderedSet;

import javax.annotation.CheckForNull;

public class StatementSelectableView implements IStatementSelectable {

	/**
	 * Unordered, so the order in which members are asked is not fixed.
	 */
	private final IImmutableUnOrderedSet<IStatementSelectable> fSelectables;

	public StatementSelectableView(IImmutableUnOrderedSet<IStatementSelectable> selectables) {
		fSelectables = selectables;
	}

	@Override
	public void selectAllStatements(IResourceScope scope, IMutableStatementSet resultSet) {
		for (IStatementSelectable selectable : fSelectables) {
			// The result set is not cleared first; members add to whatever the caller already put
			// in it.
			selectable.selectAllStatements(scope, resultSet);
		}
	}

	@Override
	public void selectStatements(INode subject, IMutableStatementSet resultSet) {
		for (IStatementSelectable selectable : fSelectables) {
			selectable.selectStatements(subject, resultSet);
		}
	}

	@Override
	public void selectStatements(INode predicate, INode subject, IMutableStatementSet resultSet) {
		for (IStatementSelectable selectable : fSelectables) {
			selectable.selectStatements(predicate, subject, resultSet);
		}
	}

	@Override
	public void selectStatements(IResourceScope scope, INode predicate, INode subject, IMutableStatementSet resultSet) {
		for (IStatementSelectable selectable : fSelectables) {
			selectable.selectStatements(scope, predicate, subject, resultSet);
		}
	}

	@Override
	public void selectToMeStatements(INode object, IMutableStatementSet resultSet) {
		for (IStatementSelectable selectable : fSelectables) {
			selectable.selectToMeStatements(object, resultSet);
		}
	}

	@Override
	public void selectToMeStatements(INode predicate, INode object, IMutableStatementSet resultSet) {
		for (IStatementSelectable selectable : fSelectables) {
			selectable.selectToMeStatements(predicate, object, resultSet);
		}
	}

	@Override
	public void selectToMeStatements(IResourceScope scope, INode predicate, INode object, IMutableStatementSet resultSet) {
		for (IStatementSelectable selectable : fSelectables) {
			selectable.selectToMeStatements(scope, predicate, object, resultSet);
		}
	}

	@CheckForNull
	@Override
	public Statement forId(ch.dalbenex.core.Package pkg, INodeId statementId) {
		for (IStatementSelectable selectable : fSelectables) {
			// Returns the first hit and asks no more members.
			final Statement stmt = selectable.forId(pkg, statementId);
			if (stmt != null) {
				return stmt;
			}
		}

		// Reached only when no member knows the id, including when the set is empty.
		return null;
	}

	@Override
	public void forId(INodeId statementId, IMutableStatementSet resultSet) {
		for (IStatementSelectable selectable : fSelectables) {
			// Unlike the forId above, every member is asked and all matches collect in the result
			// set.
			selectable.forId(statementId, resultSet);
		}
	}

	@CheckForNull
	@Override
	public Statement getOwner(PackagedResource resource) {
		for (IStatementSelectable selectable : fSelectables) {
			// Returns the first member that finds an owner; later members are skipped.
			final Statement stmt = selectable.getOwner(resource);
			if (stmt != null) {
				return stmt;
			}
		}

		return null;
	}
}
