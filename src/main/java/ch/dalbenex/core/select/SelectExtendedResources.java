/*
 * Returns the resources reached from a set of extendables by following Extendable_extends,
 * delegating to a TopoSelectObjects job run through the same selectable. The single-node
 * constructor wraps its argument in a SingleNodeSet. isPermanent is overridden to return true.
 * Equality, hashing and toString depend only on the extendable set.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.SingleNodeSet;

public class SelectExtendedResources extends ReadJobNonNull<INodeSet> {

    private final INodeSet fExtendables;

    public SelectExtendedResources(final INode extendable) {
        this(new SingleNodeSet(extendable));
    }

    public SelectExtendedResources(final INodeSet extendable) {
        super(true);
        fExtendables = extendable;
    }

    @Override
    public boolean isPermanent() {
        return true;
    }

    @Override
    protected INodeSet doExecuteOn(final ISelectable selectable) {
        // The traversal is delegated to TopoSelectObjects with Extendable_extends as the relation
        // to follow.
        return selectable.execute(new TopoSelectObjects(CorePackage.Extendable_extends, fExtendables));
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !getClass().equals(obj.getClass())) {
            return false;
        }
        final SelectExtendedResources other = (SelectExtendedResources) obj;
        return fExtendables.equals(other.fExtendables);
    }

    @Override
    protected int calculateHashCode() {
        final int prime = 31;
        int result = getClass().hashCode();
        result = prime * result + fExtendables.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "SelectExtendedResources [fExtendables=" + fExtendables + "]";
    }

}
