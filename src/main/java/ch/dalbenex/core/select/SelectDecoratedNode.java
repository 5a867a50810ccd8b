/*
 * Returns the object of the Decorator_target relation whose subject is the given node, which is
 * the node it decorates. The result is null when no such relation exists, and equality and hashing
 * depend on that node alone.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.ReadJobCheckForNull;
import ch.dalbenex.core.job.Select;

import javax.annotation.CheckForNull;

public class SelectDecoratedNode extends ReadJobCheckForNull<INode> {

    private final INode fNode;

    public SelectDecoratedNode(final INode node) {
        super(false);
        fNode = node;
    }

    @Override
    @CheckForNull
    protected INode doExecuteOn(final ISelectable selectable) {
        // Only the single-object lookup is used, so a node with no Decorator_target relation
        // yields null.
        return Select.objectForRelationOrNull(selectable, CorePackage.Decorator_target, fNode);
    }

    @Override
    protected int calculateHashCode() {
        final int prime = 31;
        int result = getClass().hashCode();
        result = prime * result + fNode.hashCode();
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !getClass().equals(obj.getClass())) {
            return false;
        }
        final SelectDecoratedNode other = (SelectDecoratedNode) obj;
        return fNode.equals(other.fNode);
    }

}
