/*
 * Decides which nodes a subject may decorate through a relation by evaluating a link selector, in
 * the context of the type that owns that relation. Both queries first find the owning type as the
 * subject of the relation node's own statement. Decoratable nodes come from running
 * EvaluateSelectorJob through the read executor, and possible new placements come from
 * PlacementSelectorExpressionVisitor with the same selector. FACTORY makes one instance per
 * selector, and equality includes the selector.
 */
package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.AbstractDecoratingRelationImpl;
import ch.dalbenex.core.model.aspects.ILinkSelectorRelationAspectFactory;
import ch.dalbenex.core.model.aspects.IResourcePlacement;
import ch.dalbenex.core.model.aspects.IResourceValidationAspect;
import ch.dalbenex.core.selector.element.ILinkSelector;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.NodeSet;
import ch.dalbenex.core.validation.ValidationContext;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.util.collection.IOrderedSet;

import java.util.List;

import javax.annotation.CheckForNull;

public class DecoratingRelationBySelectorAspectImpl extends AbstractDecoratingRelationImpl implements IResourceValidationAspect {

	/**
	 * Lets callers build the aspect from a selector and learn its aspect class without naming the
	 * constructor.
	 */
	public static final ILinkSelectorRelationAspectFactory<DecoratingRelationBySelectorAspectImpl> FACTORY = new ILinkSelectorRelationAspectFactory<DecoratingRelationBySelectorAspectImpl>() {
		@Override
		public DecoratingRelationBySelectorAspectImpl create(ILinkSelector selector) {
			return new DecoratingRelationBySelectorAspectImpl(selector);
		}

		@Override
		public Class<DecoratingRelationBySelectorAspectImpl> getAspectClass() {
			return DecoratingRelationBySelectorAspectImpl.class;
		}
	};

	private final ILinkSelector fSelector;

	public DecoratingRelationBySelectorAspectImpl(ILinkSelector selector) {
		fSelector = selector;
	}

	@Override
	public INodeSet getDecoratableNodes(IReadJobExecutor readJobExecutor, INode subject, INode decoratingRelation) {
		INode subjectType = findOwner(readJobExecutor, decoratingRelation);
		// With no owner, or a subject that Select.isTypeOf does not accept for the owner, the
		// result is the empty set, never null.
		if (subjectType == null || !Select.isTypeOf(readJobExecutor, subject, subjectType)) {
			return NodeSet.EMPTY_SET;
		}
		INodeSet result = readJobExecutor.execute(new EvaluateSelectorJob(fSelector, subjectType, subject));
		// EvaluateSelectorJob returns null when the selector fails to parse or evaluate, and that
		// case is also mapped to the empty set.
		if (result == null) {
			return NodeSet.EMPTY_SET;
		}
		return result;
	}

	@Override
	public IOrderedSet<IResourcePlacement> getPossibleNewDecoratablePlacements(IReadJobExecutor executor, INode subject, INode predicate, INode type) {
		INode subjectType = findOwner(executor, predicate);
		// Unlike getDecoratableNodes, a missing owner yields null here, and the subject is not
		// checked against the owner type.
		if (subjectType == null) {
			return null;
		}
		return PlacementSelectorExpressionVisitor.applyTo(executor, fSelector, subjectType, subject, type);
	}

	@CheckForNull
	private static INode findOwner(IReadJobExecutor readJobExecutor, INode decoratingRelation) {
		// A relation node without an own statement has no owner, so null is returned.
		Statement owner = Select.ownStatementOrNull(readJobExecutor, decoratingRelation);
		if (owner == null) {
			return null;
		}
		return owner.subject();
	}

	/**
	 * Adds nothing to inconsistencyList, so this aspect reports no problems.
	 */
	@Override
	public void validate(ValidationContext context, List<IResourceInconsistency> inconsistencyList) {
		// TODO Should we add a warning in case a selector which might be
		// irrelevant is detected?
	}

	@Override
	public int hashCode() {
		// Folds the selector into the inherited hash so that aspects that are equal under equals
		// also hash alike.
		return 31 * super.hashCode() + fSelector.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		DecoratingRelationBySelectorAspectImpl other = (DecoratingRelationBySelectorAspectImpl) obj;
		if (!fSelector.equals(other.fSelector)) {
			return false;
		}
		return true;
	}
}
