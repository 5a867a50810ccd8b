/*
 * Reports whether a resource exists in a package, answering false instead of throwing when the
 * package's scope is unknown. The second constructor takes the package and node out of a
 * PackagedResource.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.resourcepool.exceptions.UnknownScopeException;

public final class SelectExists extends PackageReadJobNonNull<Boolean> {

    public SelectExists(final ch.dalbenex.core.Package package_, final INode resource) {
        super(package_, resource, false);
    }

    public SelectExists(final PackagedResource resource) {
        super(resource.getPackage(), resource.getResource(), false);
    }

    @Override
    protected Boolean doExecuteOn(final ISelectable selectable) {
        try {
            return selectable.exists(getPackage(), getNode());
        }
        catch (final UnknownScopeException e) {
            return false;
        }
    }

}
