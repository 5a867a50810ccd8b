/*
 * Disposes a packaged resource by the route its ownership calls for. If Select finds an own
 * statement for the resource in its package, that owning statement is disposed through Update;
 * otherwise the resource is disposed from its package directly. The job returns no result.
 */
package ch.dalbenex.core.update;

import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.job.Update;
import ch.dalbenex.core.job.WriteJob;
import ch.dalbenex.util.NoResult;

public class DisposeResourceWithOwnStatement extends WriteJob<NoResult>
{
    private final PackagedResource fResource;

    public DisposeResourceWithOwnStatement(PackagedResource resource) {
        fResource = resource;
    }

    @Override
    protected NoResult doExecuteOn(IModifiable modifiable)
    {
        // A null result means no statement in this package owns the resource.
        Statement ownStatement = Select.ownStatementOrNull(modifiable, fResource.getPackage(), fResource.getResource());
        if(ownStatement == null)
        {
            Update.disposeResourceInPackage(modifiable, fResource.getPackage(), fResource.getResource());
        }
        else
        {
            // The owning statement is removed instead of the resource, leaving the cascade to
            // Update.disposeStatement.
            Update.disposeStatement(modifiable, ownStatement);
        }
        return NoResult.NO_RESULT;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * fResource.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if(this == obj) { return true; }
        if(obj == null) { return false; }
        if(getClass() != obj.getClass()) { return false; }
        DisposeResourceWithOwnStatement other = (DisposeResourceWithOwnStatement)obj;
        if(!fResource.equals(other.fResource)) { return false; }
        return true;
    }
}
