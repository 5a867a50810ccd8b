/*
 * Collects the packaged aspect implementations of one aspect interface that apply to a resource,
 * drawn from three sources in a fixed order. First come aspects declared on the resource itself,
 * then those on its super relations, then those on its types. Each source is a separate
 * SelectResourceAspects job run through the same selectable, and the results are appended to one
 * ordered-set builder, so the order of the three lookups is the order of the result. Equality and
 * hashing use both the resource and the interface.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.util.collection.immutable.IImmutableOrderedSet;
import ch.dalbenex.util.collection.immutable.ImmutableOrderedSet;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class SelectAspectImplementation extends
    ReadJobNonNull<IImmutableOrderedSet<PackagedResource>> {

    /**
     * Resource whose aspects are looked up; also the start point for the super-relation and type
     * queries.
     */
    private final INode fResource;

    /**
     * Aspect interface that filters which implementations each of the three lookups returns.
     */
    private final Class<?> fAspectInterface;

    public SelectAspectImplementation(final INode resource, final Class<?> aspectInterface) {
        super(false);
        fResource = resource;
        fAspectInterface = aspectInterface;
    }

    @Override
    protected IImmutableOrderedSet<PackagedResource> doExecuteOn(
        final ISelectable selectable) {

        // A single builder accumulates all three lookups, keeping the order in which they are
        // added.
        final ImmutableOrderedSet.Builder<PackagedResource> result =
            ImmutableOrderedSet.buildOrderedSet();
            // Aspects declared directly on the resource; the final argument is false, as it is for
            // the super-relation lookup.
            final IImmutableOrderedSet<PackagedResource> resourceAspects =
            selectable.execute(new SelectResourceAspects(fResource,
                fAspectInterface, false));
            result.addAll(resourceAspects);
            // Aspects declared on the super relations of the resource, added after the resource's
            // own aspects.
            final IImmutableOrderedSet<PackagedResource> relationAspects =
            selectable.execute(new SelectResourceAspects(Select
                .superRelations(selectable, fResource), fAspectInterface,
                false));
            result.addAll(relationAspects);
            // Aspects declared on the resource's types, the only lookup that passes true as the
            // final argument.
            final IImmutableOrderedSet<PackagedResource> instanceAspects =
            selectable.execute(new SelectResourceAspects(Select
                .types(selectable, fResource), fAspectInterface, true));
            result.addAll(instanceAspects);

            // determine usage
            final List<String> usage = new ArrayList<String>();
            if (!resourceAspects.isEmpty()) {
                if (Select.isTypeOf(selectable, fResource, CorePackage.Class)) {
                    usage.add("Select*ResourceAspectImpl.forClass");
                }
                else {
                    usage.add("Select*ResourceAspectImpl.onResource");
                }
            }
            if (!relationAspects.isEmpty()) {
                usage.add("Select*ResourceAspectImpl.forPredicate");
            }
            if (!instanceAspects.isEmpty()) {
                usage.add("(Select*ResourceAspectImpl.forResource");
            }
        // The returned set holds the three lookups' results in the order resource, super
        // relations, types.
        return result.createCollection();
    }

    @Override
    protected int calculateHashCode() {
        final int prime = 31;
        int result = getClass().hashCode();
        result = prime * result + fAspectInterface.hashCode();
        // Both fields feed the hash, matching equals, which compares both.
        result = prime * result + fResource.hashCode();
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
        final SelectAspectImplementation other =
            (SelectAspectImplementation) obj;
        if (!fAspectInterface.equals(other.fAspectInterface)) {
            return false;
        }
        if (!fResource.equals(other.fResource)) {
            return false;
        }
        return true;
    }

}
