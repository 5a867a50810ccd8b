/*
 * Quick fix that substitutes one node for another across every scope of the modifiable. It first
 * scans all statements and collects those that mention the old node. It then removes each
 * collected statement and adds a copy with the node replaced.
 */
package ch.dalbenex.core.validation.quickfix;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.job.Update;
import ch.dalbenex.core.patch.IStatementPosition;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.set.IMutableStatementSet;
import ch.dalbenex.core.undo.GlobalEditContext;
import ch.dalbenex.core.undo.IEditContext;
import ch.dalbenex.core.update.AddStatement;
import ch.dalbenex.core.update.IModifiable;

import java.util.ArrayList;
import java.util.List;

public class ReplaceResource extends AbstractQuickFix {

	final private INode fOldResource;
	final private INode fNewResource;

	protected ReplaceResource(INode oldResource, INode newResource, IInconsistencyEnablement enablement) {
		super("Replace Resource", "Replaces all references to a resource by another reource.", enablement);
		fOldResource = oldResource;
		fNewResource = newResource;
	}

	@Override
	protected IEditContext getEditContext() {
		return GlobalEditContext.DEFAULT;
	}

	@Override
	protected void doApply(final IModifiable modifiable) {
		final List<Statement> statementsToReplace = new ArrayList<>();
		// Receives every statement the scan yields and collects only the matching ones into
		// statementsToReplace.
		final IMutableStatementSet allStatement = new IMutableStatementSet.AbstractIMutableStatementSet() {
			@Override
			public boolean add(Statement statement) {
				if (!statement.containsNode(fOldResource)) {
					return false;
				}
				if (statement.subject().equals(fOldResource)) {
					// statements about the old resource are only taken over if the new resource exists in that package
					if (!Select.exists(modifiable, statement.getPackage(), fNewResource)) {
						return false;
					}
				}
				statementsToReplace.add(statement);
				return true;
			}
		};
		for (IResourceScope scope : modifiable.getScopes()) {
			modifiable.selectAllStatements(scope, allStatement);
		}

		// Changes start only after all scopes are scanned, so the scan sees the unmodified
		// statements.
		for (final Statement s : statementsToReplace) {
			// The position comes from the following statement and is taken before removal, while s
			// is still in place.
			final IStatementPosition position = Statement.position(s, Select.findNext(modifiable, s));
			Update.removeStatement(modifiable, s);
			// Statements about the old resource go to the end; other references keep their former
			// position.
			if (s.subject().equals(fOldResource)) {
				modifiable.execute(new AddStatement(s.replaceNode(fOldResource, fNewResource), IStatementPosition.AT_END));
			} else {
				modifiable.execute(new AddStatement(s.replaceNode(fOldResource, fNewResource), position));
			}
		}
	}

}
