/*
 * Groups the aspect implementations offered by a set of providers by the aspect interface each
 * implements. The aspect implementations come from following AspectProvider_aspect from all
 * providers at once. Each implementation's AbstractAspectImplementation_implements object then
 * becomes its key in an unordered multimap, so one interface can map to several implementations.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.util.collection.MultiMapUnOrdered;

public class SelectDirectAspectImpls extends ReadJobNonNull<MultiMapUnOrdered<INode,INode>> {

    private final INodeSet fAspectProviders;

    public SelectDirectAspectImpls(final INodeSet aspectProviders) {
        super(true);
        fAspectProviders = aspectProviders;
    }

    @Override
    protected MultiMapUnOrdered<INode,INode> doExecuteOn(final ISelectable selectable) {
        final MultiMapUnOrdered<INode,INode> result = new MultiMapUnOrdered<INode,INode>();
        // One relation query covers the whole provider set, returning every implementation any
        // provider offers.
        for (final INode impl : Select.objectsForRelation(selectable, CorePackage.AspectProvider_aspect,
                fAspectProviders)) {
            final INode aspectIf =
                    Select.objectForRelationOrNull(selectable,
                            CorePackage.AbstractAspectImplementation_implements, impl);
            // Implementations without an implements relation have no key and are left out of the
            // map.
            if (aspectIf == null) {
                continue;
            }
            // The multimap keeps each implementation under its interface instead of replacing
            // earlier ones.
            result.put(aspectIf, impl);
        }
        return result;
    }

    @Override
    protected int calculateHashCode() {
        final int prime = 31;
        int result = getClass().hashCode();
        result = prime * result + fAspectProviders.hashCode();
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final SelectDirectAspectImpls other = (SelectDirectAspectImpls) obj;
        if (!fAspectProviders.equals(other.fAspectProviders)) {
            return false;
        }
        return true;
    }

}
