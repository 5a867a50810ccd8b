/*
 * Walks every statement about the resource, keeps only those in the target package and disposes
 * each with ownership cascading on, then removes the resource's own entry in that package if it
 * exists. The cascade reaches DisposeStatement, which for an OWN statement runs this job again on
 * the owned object, so a whole owned subtree is removed. The result reports whether anything was
 * removed.
 */
package ch.dalbenex.core.update;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.job.WriteJob;

/**
 * Removes any trace of a node on the resource pool in a specific package. That is; both type statements as well as data.
 * In addition, resources owned by the removed statements are removed as well.
 */
public class DisposeResourceInPackage extends WriteJob<Boolean>
{
    private final Package    fPackage;
    private final INode fResource;

    public DisposeResourceInPackage(Package package_, INode resource)
    {
        super("Dispose Resource");
        fPackage = package_;
        fResource = resource;
    }

    public DisposeResourceInPackage(PackagedResource resource)
    {
        this(resource.getPackage(), resource.getResource());
    }

    @Override
    protected Boolean doExecuteOn(IModifiable modifiable)
    {
        boolean changed = false;
        // Select.statements returns statements from all packages, so those of other packages are
        // skipped and stay in place.
        for(Statement statement: Select.statements(modifiable, fResource))
        {
            if(!statement.getPackage().equals(fPackage)) { continue; }
            // True for disposeOwned makes each OWN statement take its object with it, recursively.
            new DisposeStatement(statement, true).executeOn(modifiable);
            changed = true;
        }
        // Checked separately because a resource can exist in the package without any statements;
        // for example, such a resource still makes the job return true.
        if(modifiable.exists(fPackage, fResource))
        {
            changed = true;
            modifiable.dispose(fPackage, fResource);
        }
        return changed;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + fResource.hashCode();
        result = prime * result
                + fPackage.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if(this == obj) { return true; }
        if(obj == null || getClass() != obj.getClass()) { return false; }
        DisposeResourceInPackage other = (DisposeResourceInPackage)obj;
        if(!fPackage.equals(other.fPackage)) { return false; }
        if(!fResource.equals(other.fResource)) { return false; }
        return true;
    }
}
