/*
 * Requires every decorating relation to declare an IDecoratingRelationAspect implementation.
 * validate asks the static lookup for that aspect. When there is none, it adds a single
 * inconsistency built on the spot. The lookup is public, so other code can reuse the same query.
 */
package ch.dalbenex.core.validation.rules;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.model.aspects.IDecoratingRelationAspect;
import ch.dalbenex.core.model.aspects.IResourceValidationAspect;
import ch.dalbenex.core.model.aspects.impl.AbstractStatelessAspectImpl;
import ch.dalbenex.core.model.aspects.impl.SelectOverridableResourceAspectImpl;
import ch.dalbenex.core.select.SelectSingleResourceAspectImpl;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.core.set.StatementSet;
import ch.dalbenex.core.validation.ValidationContext;
import ch.dalbenex.core.validation.inconsistency.AbstractPackageInconsistency;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;

import java.util.List;

import javax.annotation.CheckForNull;

public class DecoratingRelationRule extends AbstractStatelessAspectImpl implements IResourceValidationAspect {
	public static final String DECORATING_RELATION_ASPECT_MUST_BE_DEFINED = "DecoratingRelationAspect must be defined";


	@Override
	public void validate(ValidationContext context, List<IResourceInconsistency> inconsistencyList) {
		INode decoratingRelationAspect = getDecoratingRelationAspect(context.getReadJobExecutor(), context.getResource());
		if(decoratingRelationAspect == null) {
			// The anonymous inconsistency has no statements, points at the AspectProvider_aspect
			// predicate and is decorated with DecoratingRelation_DecoratingRelationAspect, so the
			// missing aspect is shown on the relation itself.
			inconsistencyList.add(new AbstractPackageInconsistency(context.getPackage(), context.getResource(), IResourceInconsistency.NodeRole.Subject) {
				@Override
				public IStatementSet getStatements() {
					return StatementSet.EMPTY_SET;
				}
				@Override
				public INode getDecoration() {
					return CorePackage.DecoratingRelation_DecoratingRelationAspect;
				}
				@Override
				@CheckForNull
				public INode getPredicate() {
					return CorePackage.AspectProvider_aspect;
				}
				@Override
				protected String getMultilineMessage() {
					return DECORATING_RELATION_ASPECT_MUST_BE_DEFINED;
				}
			});
			return;
		}
	}

	/**
	 * Runs the overridable aspect query for the relation and the IDecoratingRelationAspect
	 * interface. It returns null when no implementation is declared, and otherwise the node of the
	 * declared implementation.
	 */
	@CheckForNull
	public static INode getDecoratingRelationAspect(IReadJobExecutor readJobExcutor, INode decoratingRelation) {
		SelectSingleResourceAspectImpl.DeclaredAspectImpl aspectImpl = readJobExcutor.execute(SelectOverridableResourceAspectImpl.forPredicate(decoratingRelation, IDecoratingRelationAspect.class));
		if(aspectImpl == null) {
			return null;
		}
		return aspectImpl.getAspectImpl();
	}
}
