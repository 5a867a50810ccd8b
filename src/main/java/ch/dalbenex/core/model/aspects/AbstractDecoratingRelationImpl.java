package ch.dalbenex.core.model.aspects;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.job.Update;
import ch.dalbenex.core.model.aspects.impl.AbstractStatelessAspectImpl;
import ch.dalbenex.core.patch.IStatementPosition;
import ch.dalbenex.core.set.NodeSet;
import ch.dalbenex.core.update.IModifiable;
import ch.dalbenex.core.update.IUpdateContext;
import ch.dalbenex.util.collection.OrderedMap;

import javax.annotation.CheckForNull;

/**
 * Base class of the decorating relation aspects: creates a decorator (an instance of a concrete subclass of the
 * relation's range) owned by the subject, whose target relation points to the decorated node.
 */
public abstract class AbstractDecoratingRelationImpl extends AbstractStatelessAspectImpl implements IDecoratingRelationAspect {

	@Override
	@CheckForNull
	public Statement createObject(final IModifiable modifiable, final IUpdateContext context, final Package pkg, final INode subject,
			final INode decoratingRelation, final INode decoratedNode, final IStatementPosition position) {
		// decorator class -> its sub-relation of Decorator_target whose range accepts the decorated node
		final OrderedMap<INode, INode> decoratingTypes = Select.possibleDecoratingTypes(modifiable, decoratedNode, decoratingRelation);
		if (decoratingTypes.isEmpty()) {
			return null;
		}
		final INode decoratorClass;
		if (decoratingTypes.size() == 1) {
			decoratorClass = decoratingTypes.keySet().iterator().next();
		} else {
			decoratorClass = context.showNodeSelection(modifiable, new NodeSet(decoratingTypes.keySet()), "Type Selection",
					"Choose the type of the new decorator:");
		}
		if (decoratorClass == null) {
			return null;
		}
		final INode targetRelation = decoratingTypes.get(decoratorClass);
		if (targetRelation == null) {
			return null;
		}
		final Resource decorator = Update.createAndInitializeResource(modifiable, pkg, decoratorClass, subject, decoratingRelation, position);
		Update.createOrModifyStatement(modifiable, pkg, decorator, targetRelation, decoratedNode);
		return Select.statementOrNull(modifiable, subject, decoratingRelation, decorator);
	}
}
