/*
 * Moves a root resource and everything it owns from one package to another. Statements of the node
 * in the source package are removed and re-added in the destination with their ids and
 * relationships kept; for an own statement, the owned object is moved first by the same recursion.
 * The node is created in the destination if needed and disposed from the source at the end. Moving
 * within one package does nothing, and a resource that is not a root in the source package is
 * rejected.
 */
package ch.dalbenex.core.update;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.job.WriteJob;
import ch.dalbenex.core.patch.IStatementPosition;
import ch.dalbenex.core.resourcepool.exceptions.ResourcePoolException;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.util.NoResult;

public class MoveResourceJob extends WriteJob<NoResult>
{
    private final INode     fNode;
    private final Package fSrcPackage;
    private final Package fDstPackage;

    public MoveResourceJob(INode node, Package src, Package dst)
    {
        super();
        fNode = node;
        fSrcPackage = src;
        fDstPackage = dst;
    }

    @Override
    protected NoResult doExecuteOn(IModifiable modifiable)
    {
        if(fSrcPackage.equals(fDstPackage)) { return NoResult.NO_RESULT; }
        // Only roots may move, so an owned resource is never separated from its owner by this job.
        if(!Select.isRootResource(modifiable, new PackagedResource(fSrcPackage, fNode)))
        {
            throw new ResourcePoolException("Cannot move non-root resources!");
        }
        move(modifiable, fNode);
        return NoResult.NO_RESULT;
    }

    private void move(IModifiable modifiable, INode node)
    {
        // The node may already exist in the destination, so it is created only when absent.
        if(!modifiable.exists(fDstPackage, node))
        {
            modifiable.create(fDstPackage, node);
        }
        IStatementSet statements = Select.statements(modifiable, node);
        for(Statement current: statements)
        {
            // Statements of the node in other packages are left where they are.
            if(!current.getPackage().equals(fSrcPackage)) { continue; }
            modifiable.remove(current);
            if(current.isOwn())
            {
                // The owned object is moved before its owning statement is re-added. Example: root
                // R with own statement R.p.C moves C and C's statements first, disposes C from the
                // source, then adds R.p.C in the destination.
                move(modifiable, current.object());
            }
            // The same id is reused, so references to the statement by id stay valid after the
            // move.
            Statement moved = new Statement(current.getId(), fDstPackage, current.subject(), current.predicate(), current.object(), current.getRelationship());
            modifiable.add(moved, IStatementPosition.AT_END);
        }
        // Disposed last, after all of the node's statements in the source package have been taken
        // out.
        modifiable.dispose(fSrcPackage, node);
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 7;
        result = prime * result
                + this.fDstPackage.hashCode();
        result = prime * result
                + this.fNode.hashCode();
        result = prime * result
                + this.fSrcPackage.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if(this == obj) { return true; }
        if(obj == null) { return false; }
        if(getClass() != obj.getClass()) { return false; }
        MoveResourceJob other = (MoveResourceJob)obj;
        if(!this.fDstPackage.equals(other.fDstPackage)
                || !this.fNode.equals(other.fNode)
                || !this.fSrcPackage.equals(other.fSrcPackage))
        {
            return false;
        }
        return true;
    }
}
