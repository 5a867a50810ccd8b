/*
 * Moves one statement, found by package and id, to a new position in the statement order.
 * SelectMoveStatementTarget computes the target from the position change and the related-statement
 * provider; a null target means no move, and the job returns without changes. Otherwise the
 * statement is disposed without cascading and the same statement is added back at the target.
 * Removing first means the statement is not in the modifiable twice, and turning cascading off
 * keeps any object it owns.
 */
package ch.dalbenex.core.update;

import ch.dalbenex.core.Package;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.id.INodeId;
import ch.dalbenex.core.job.WriteJob;
import ch.dalbenex.core.patch.IStatementPosition;
import ch.dalbenex.core.resourcepool.exceptions.StatementNotFoundException;
import ch.dalbenex.core.select.SelectMoveStatementTarget;
import ch.dalbenex.util.NoResult;

public class MoveStatement extends WriteJob<NoResult>
{
    private final Package                               fPackage;
    private final INodeId                               fStatementId;
    private final int                                   fPositionChange;
    private final SelectMoveStatementTarget.IRelatedStatementProvider fRelatedStatementProvider;

    public MoveStatement(Statement statement, int positionChange, SelectMoveStatementTarget.IRelatedStatementProvider relatedStatementProvider)
    {
        this(statement.getPackage(), statement.getId(), positionChange, relatedStatementProvider);
    }

    public MoveStatement(Package package_, INodeId statementId, int positionChange, SelectMoveStatementTarget.IRelatedStatementProvider relatedStatementProvider)
    {
        super("Move Statement");
        fPackage = package_;
        fStatementId = statementId;
        fPositionChange = positionChange;
        fRelatedStatementProvider = relatedStatementProvider;
    }

    @Override
    protected NoResult doExecuteOn(IModifiable modifiable)
    {
        Statement statement = modifiable.forId(fPackage, fStatementId);
        if (statement == null) { throw new StatementNotFoundException(fStatementId); }
        // The target is computed while the statement is still in place.
        IStatementPosition position = modifiable.execute(new SelectMoveStatementTarget(statement, fPositionChange, fRelatedStatementProvider));
        if(position != null)
        {
            // False for disposeOwned keeps an OWN statement's object alive during the temporary
            // removal.
            modifiable.execute(new DisposeStatement(fPackage, fStatementId, false));
            // The instance read before removal is re-added, so the id and relationship stay the
            // same.
            modifiable.execute(new AddStatement(statement, position));
        }
        return NoResult.NO_RESULT;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + fPositionChange;
        // The hash uses only the position change and the id; equal jobs therefore hash equally.
        result = prime * result
                + fStatementId.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if(this == obj) { return true; }
        if(obj == null || getClass() != obj.getClass()) { return false; }
        MoveStatement other = (MoveStatement)obj;
        if(fPositionChange != other.fPositionChange) { return false; }
        if(!fStatementId.equals(other.fStatementId)) { return false; }
        // The provider takes part in equality, but the package does not.
        if(!fRelatedStatementProvider.equals(other.fRelatedStatementProvider)) { return false; }
        return true;
    }
}
