package ch.dalbenex.core.update;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.job.WriteJob;

/**
 * Removes any trace of a node on the resource pool. That is; both type statements as well as data.
 * In addition, resources owned by the removed statements are removed as well.
 */
public class DisposeResource extends WriteJob<Boolean>
{
    private final INode fResource;

    public DisposeResource(INode resource)
    {
        super("Dispose Resource");
        fResource = resource;
    }

    @Override
    protected Boolean doExecuteOn(IModifiable modifiable)
    {
        boolean changed = false;
        for(Statement statement: Select.statements(modifiable, fResource))
        {
            new DisposeStatement(statement, true).executeOn(modifiable);
            changed = true;
        }
        for(Package package_: Select.packages(modifiable, fResource))
        {
            modifiable.dispose(package_, fResource);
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
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if(this == obj) { return true; }
        if(obj == null || getClass() != obj.getClass()) { return false; }
        DisposeResource other = (DisposeResource)obj;
        if(!fResource.equals(other.fResource)) { return false; }
        return true;
    }
}
