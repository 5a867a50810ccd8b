/*
 * Replaces the object of one statement, found by package and id, and returns the statement now
 * stored. If the object is already the requested one, nothing changes and the existing statement
 * is returned. Otherwise the statement is swapped for a modified copy; when the old statement was
 * OWN, its previous object is disposed afterwards, because nothing owns it any more.
 */
package ch.dalbenex.core.update;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.Relationship;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.id.INodeId;
import ch.dalbenex.core.job.Update;
import ch.dalbenex.core.job.WriteJob;
import ch.dalbenex.core.resourcepool.exceptions.StatementNotFoundException;

public class ModifyStatement extends WriteJob<Statement>
{
    private final INodeId     fStatementId;
    private final Package fPackage;
    private final INode  fNewObject;

    public ModifyStatement(Statement statement, INode newObject)
    {
        this(statement.getPackage(), statement.getId(), newObject);
    }

    public ModifyStatement(Package package_, INodeId statementId, INode newObject)
    {
        super("Modify Statement");
        fStatementId = statementId;
        fPackage = package_;
        fNewObject = newObject;
    }

    @Override
    protected Statement doExecuteOn(IModifiable modifiable)
    {
        Statement statement = modifiable.forId(fPackage, fStatementId);
        if (statement == null) { throw new StatementNotFoundException(fStatementId); }
        // Setting the same object again is a no-op, so it neither modifies the statement nor
        // disposes the object.
        if(statement.object().equals(fNewObject)) { return statement; }
        Statement modification = statement.createModificationStatement(fNewObject);
        modifiable.modify(statement, modification);
        // The local statement is still the old instance, so object() here is the replaced object.
        // For example, an OWN statement s.p.o1 changed to o2 leaves s.p.o2 stored and disposes o1.
        if(statement.getRelationship() == Relationship.OWN)
        {
            Update.disposeResource(modifiable, statement.object());
        }
        return modification;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + this.fPackage.hashCode();
        result = prime * result
                + this.fNewObject.hashCode();
        result = prime * result
                + this.fStatementId.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if(this == obj) { return true; }
        if(obj == null || getClass() != obj.getClass()) { return false; }
        ModifyStatement other = (ModifyStatement)obj;
        if(!fPackage.equals(other.fPackage)) { return false; }
        if(!fNewObject.equals(other.fNewObject)) { return false; }
        if(!fStatementId.equals(other.fStatementId)) { return false; }
        return true;
    }
}
