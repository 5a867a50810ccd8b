/*
 * Narrows the resources directly owned by a node in a package to those reached through predicates
 * that are not compositions. It reuses the collector and package filtering of
 * SelectDirectlyOwnedResources and only tightens the include hook.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.Select;

public class SelectDirectlyAggregatedResources extends SelectDirectlyOwnedResources {

    public SelectDirectlyAggregatedResources(final ch.dalbenex.core.Package packa, final INode node) {
        super(packa, node);
    }

    @Override
    protected boolean include(final ISelectable selectable, final Statement statement) {
        // The inherited test runs first, and the composition check only runs for statements it
        // accepts.
        if (super.include(selectable, statement)
                && !Select.isComposition(selectable, statement.predicate())) {
            return true;
        }

        return false;
    }
}
