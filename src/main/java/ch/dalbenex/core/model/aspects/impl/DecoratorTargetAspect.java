/*
 * Restricts the object of a statement whose subject is itself owned by a decorating relation
 * statement, allowing only the nodes that relation can decorate. The shared lookup takes the
 * subject's own statement and requires its predicate to be a decorating relation. It then asks
 * Select.decoratableNodes for that statement's subject and predicate. The object filter,
 * validation and placement search all start from that own statement.
 */
package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.IDecoratingRelationAspect;
import ch.dalbenex.core.model.aspects.IResourcePlacement;
import ch.dalbenex.core.model.aspects.IUseRangeRestrictionAspect;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.select.SelectSingleResourceAspectImpl;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.validation.ValidationContext;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.core.validation.inconsistency.SingleStatementInconsistency;
import ch.dalbenex.util.collection.IOrderedSet;
import ch.dalbenex.util.filter.Filter;
import ch.dalbenex.util.filter.IFilter;

import java.util.List;

import javax.annotation.CheckForNull;

public class DecoratorTargetAspect extends AbstractStatelessAspectImpl implements IUseRangeRestrictionAspect {

	@Override
	public IFilter<INode> allowedObjectsFilter(ISelectable selectable, INode subject, INode predicate) {
		INodeSet decoratableNodes = getDecoratableNodes(selectable, subject);
		// Null means the subject is not owned through a decorating relation, and then no object is
		// allowed at all.
		if (decoratableNodes == null) {
			return Filter.excludeAll();
		}
		return Filter.byCollectionFilter(decoratableNodes);
	}

	@CheckForNull
	private static INodeSet getDecoratableNodes(IReadJobExecutor readExecutor, INode subject) {
		Statement ownStatement = Select.ownStatementOrNull(readExecutor, subject);
		if (ownStatement == null) {
			return null;
		}
		if (!Select.isDecoratingRelation(readExecutor, ownStatement.predicate())) {
			return null;
		}
		return Select.decoratableNodes(readExecutor, ownStatement.subject(), ownStatement.predicate());
	}

	@Override
	public IFilter<INode> allowedTypeFilter(IReadJobExecutor readExecutor, INode subject, INode predicate) {
		// Types are not narrowed here; the object filter does the restricting.
		return Filter.includeAll();
	}

	@Override
	public void validate(ValidationContext context, Statement statement, List<IResourceInconsistency> inconsistencyList) {
		INodeSet nodes = getDecoratableNodes(context.getReadJobExecutor(), statement.subject());
		// Outside a decorating relation nothing is reported, whereas allowedObjectsFilter excludes
		// every object in that case.
		if (nodes == null) {
			return;
		}
		// For example, with decoratable nodes A and B and object C, one inconsistency is added
		// whose message starts with the simple name of C.
		if (!nodes.contains(statement.object())) {
			inconsistencyList.add(new SingleStatementInconsistency(statement, Select.simpleName(context.getReadJobExecutor(), statement.object()) + " cannot be decorated in this context"));
			return;
		}

	}

	@Override
	@CheckForNull
	public IOrderedSet<IResourcePlacement> getPossibleNewObjectPlacements(IReadJobExecutor executor, INode subject, INode predicate, INode type) {
		Statement ownStatement = Select.ownStatementOrNull(executor, subject);
		if (ownStatement == null) {
			return null;
		}
		// Finds the IDecoratingRelationAspect implementation declared for the owning predicate.
		// Its declaring resource, not the predicate itself, is passed on, so the delegate looks up
		// the owner type from where the aspect was declared.
		SelectSingleResourceAspectImpl.DeclaredAspectImpl aspectImpl = executor.execute(SelectOverridableResourceAspectImpl.forPredicate(ownStatement.predicate(), IDecoratingRelationAspect.class));
		if (aspectImpl == null) {
			return null;
		}
		IDecoratingRelationAspect aspect = Select.aspect(executor, IDecoratingRelationAspect.class, aspectImpl.getPackagedAspectImpl());
		if (aspect == null) {
			return null;
		}
		return aspect.getPossibleNewDecoratablePlacements(executor, ownStatement.subject(), aspectImpl.getDeclaringResource(), type);
	}
}
