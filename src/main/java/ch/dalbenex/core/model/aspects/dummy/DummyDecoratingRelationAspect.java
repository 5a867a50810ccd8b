/*
 * Dummy decorating relation that offers nothing to decorate. It creates no object, reports no
 * decoratable nodes and proposes no placements, always returning constants without reading its
 * arguments. Callers must cope with the null from createObject, which the annotation flags.
 */
package ch.dalbenex.core.model.aspects.dummy;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.model.aspects.IDecoratingRelationAspect;
import ch.dalbenex.core.model.aspects.IResourcePlacement;
import ch.dalbenex.core.model.aspects.impl.AbstractStatelessAspectImpl;
import ch.dalbenex.core.patch.IStatementPosition;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.NodeSet;
import ch.dalbenex.core.update.IModifiable;
import ch.dalbenex.core.update.IUpdateContext;
import ch.dalbenex.util.collection.IOrderedSet;
import ch.dalbenex.util.collection.immutable.ImmutableCollections;

import javax.annotation.CheckForNull;

public class DummyDecoratingRelationAspect extends AbstractStatelessAspectImpl implements IDecoratingRelationAspect {
    
    @Override
    @CheckForNull
    public Statement createObject(IModifiable modifiable, IUpdateContext context, Package pkg, INode decoratingRelation, INode clazz, INode decoratedNode, IStatementPosition position) {
        // Returns null without touching the modifiable or context, so no statement is added.
        return null;
    }

    @Override
    public INodeSet getDecoratableNodes(IReadJobExecutor readJobExecutor, INode object, INode decoratingRelation) {
        // A shared empty constant, returned whatever node and relation are passed.
        return NodeSet.EMPTY_SET;
    }

    @Override
    public IOrderedSet<IResourcePlacement> getPossibleNewDecoratablePlacements(IReadJobExecutor readJobExecutor, INode pkg, INode object, INode type) {
        return ImmutableCollections.emptyOrderedSet();
    }
}
