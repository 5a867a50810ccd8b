package ch.dalbenex.core.model.aspects;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.aspect.DummyImplementation;
import ch.dalbenex.core.aspect.NullAllowed;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.model.aspects.dummy.DummyDecoratingRelationAspect;
import ch.dalbenex.core.patch.IStatementPosition;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.update.IModifiable;
import ch.dalbenex.core.update.IUpdateContext;
import ch.dalbenex.util.collection.IOrderedSet;

import javax.annotation.CheckForNull;

import net.jcip.annotations.Immutable;

/**
 * Behaviour of a decorating relation: which nodes can be decorated and how a decorator is created.
 */
@DummyImplementation(DummyDecoratingRelationAspect.class)
@Immutable
public interface IDecoratingRelationAspect {

	/**
	 * Creates a decorator of <code>decoratedNode</code> owned by <code>subject</code> through <code>decoratingRelation</code>.
	 *
	 * @return the own statement of the new decorator, null if none was created
	 */
	@CheckForNull
	@NullAllowed
	Statement createObject(IModifiable modifiable, IUpdateContext context, Package pkg, INode subject, INode decoratingRelation,
			INode decoratedNode, IStatementPosition position);

	INodeSet getDecoratableNodes(IReadJobExecutor readExecutor, INode subject, INode decoratingRelation);

	@CheckForNull
	@NullAllowed
	IOrderedSet<IResourcePlacement> getPossibleNewDecoratablePlacements(IReadJobExecutor readExecutor, INode subject, INode predicate,
			INode type);
}
