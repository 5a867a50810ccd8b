/*
 * Removes a single statement, found by package and id, from the modifiable, and optionally also
 * disposes what it owned. The relationship is read before removal; when cascading is requested and
 * the statement was OWN, DisposeResourceInPackage is run on the object in the same package. That
 * job disposes the object's statements with cascading on, so the owned subtree goes as a whole.
 */
package ch.dalbenex.core.update;

import ch.dalbenex.core.Package;
import ch.dalbenex.core.Relationship;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.id.INodeId;
import ch.dalbenex.core.job.WriteJob;
import ch.dalbenex.core.resourcepool.exceptions.StatementNotFoundException;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.NoResult;

public class DisposeStatement extends WriteJob<NoResult>
{
    private final INodeId fStatementId;
    private final Package fPackage;
    /**
     * When false, only the statement is removed and any object it owned remains in the pool.
     */
    private final boolean fDisposeOwned;

    public DisposeStatement(Statement statement, boolean disposeOwned)
    {
        this(statement.getPackage(), statement.getId(), disposeOwned);
    }

    public DisposeStatement(Package package_, INodeId statementId, boolean disposeOwned)
    {
        super("Dispose Statement");
        fStatementId = statementId;
        fPackage = package_;
        fDisposeOwned = disposeOwned;
    }

    @Override
    protected NoResult doExecuteOn(IModifiable modifiable)
    {
        Statement statement = modifiable.forId(fPackage, fStatementId);
        // An id that does not resolve in the given package fails the job rather than being
        // ignored.
        if (statement == null) { throw new StatementNotFoundException(fStatementId); }
        Relationship relationship = statement.getRelationship();
        boolean succ = modifiable.remove(statement);
        // A failed removal after a successful lookup is treated as a broken invariant and
        // asserted.
        Assert.assertTrue("Could not remove statement!", succ);
        // Cascade needs both the flag and an OWN relationship; a USE statement never disposes its
        // object.
        if(fDisposeOwned && relationship == Relationship.OWN)
        {
            new DisposeResourceInPackage(statement.getPackage(), statement.object()).executeOn(modifiable);
        }
        return NoResult.NO_RESULT;
    }

    @Override
    public int hashCode()
    {
        // The cascade flag is not hashed, so jobs that differ only in it share a hash code but are
        // not equal.
        return this.fStatementId.hashCode() + this.fPackage.hashCode() + 71838;
    }

    @Override
    public boolean equals(Object obj)
    {
        if(this == obj) { return true; }
        if(obj == null || getClass() != obj.getClass()) { return false; }
        DisposeStatement other = (DisposeStatement)obj;
        if(!fStatementId.equals(other.fStatementId)) { return false; }
        if(!fPackage.equals(other.fPackage)) { return false; }
        if(fDisposeOwned != other.fDisposeOwned) { return false; }
        return true;
    }
}
