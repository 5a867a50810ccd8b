/*
 * Collects the objects of a node's statements that are its own and belong to the job's package.
 * doExecuteOn hands an OwnedResourcesCollector to selectStatements as the statement sink. Its add
 * method filters each statement and records the object of each one it accepts. The protected
 * include hook lets subclasses narrow the selection further; the base hook accepts everything.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.set.IMutableStatementSet;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.NodeSet;

public class SelectDirectlyOwnedResources extends PackageReadJobNonNull<INodeSet> {

    /**
     * Statement set used only as a sink: it keeps objects of accepted statements rather than the
     * statements themselves.
     */
    private class OwnedResourcesCollector extends IMutableStatementSet.AbstractIMutableStatementSet {

        private final ISelectable fSelectable;

        private final NodeSet fResult = new NodeSet();

        public OwnedResourcesCollector(final ISelectable selectable) {
            fSelectable = selectable;
        }

        @Override
        public boolean add(final Statement statement) {
            if (!include(statement)) {
                return false;
            }
            // Only the statement's object is kept, so the result is the set of resources reached
            // from the node.
            fResult.add(statement.object());
            return true;
        }

        private boolean include(final Statement statement) {
            // The own flag and the package match are checked before the overridable hook, so
            // subclasses only see own statements of this package.
            if (!(statement.isOwn()
                    && fPackage.equals(statement.getPackage())
                    && SelectDirectlyOwnedResources.this.include(fSelectable, statement))) {
                return false;
            }
            return true;
        }

        public INodeSet getResult() {
            return fResult;
        }

    }

    public SelectDirectlyOwnedResources(final ch.dalbenex.core.Package packa, final INode node) {
        super(packa, node, false);
    }

    @Override
    protected INodeSet doExecuteOn(final ISelectable selectable) {
        final OwnedResourcesCollector collector = new OwnedResourcesCollector(selectable);
        // The collector is filled during this call, so its result is read only after
        // selectStatements returns.
        selectable.selectStatements(fNode, collector);
        return collector.getResult();
    }

    /**
     * Base policy: every own statement in the package counts. Subclasses override it to narrow the
     * selection.
     */
    protected boolean include(final ISelectable selectable, final Statement statement) {
        return true;
    }
}
