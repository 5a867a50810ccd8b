/*
 * Computes the root types of a link-selector relation by running the selector from a statement's
 * subject, and checks that the selector's result type is a Class. getRootTypes first requires the
 * subject to be an instance of the type that owns the statement's predicate, then evaluates the
 * selector through the read-job executor. validate resolves the selector's result type and, if it
 * resolves but is not a subclass of the core Class, reports an inconsistency on the statement that
 * owns the selector. FACTORY builds one instance per link selector.
 */
package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.ILinkSelectorRelationAspectFactory;
import ch.dalbenex.core.model.aspects.IResourceValidationAspect;
import ch.dalbenex.core.model.aspects.ISelectorRelationAspect;
import ch.dalbenex.core.selector.SelectorUtil;
import ch.dalbenex.core.selector.code.ICodeEvaluator;
import ch.dalbenex.core.selector.code.INodeEvaluator;
import ch.dalbenex.core.selector.code.SelectorCodeEvaluator;
import ch.dalbenex.core.selector.element.ILinkSelector;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.set.INodeList;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.NodeList;
import ch.dalbenex.core.validation.ValidationContext;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.core.validation.inconsistency.SingleStatementInconsistency;

import java.util.List;

public class SelectorRootBySelectorRelationAspectImpl
		implements ISelectorRelationAspect, IResourceValidationAspect {

	/**
	 * Factory used to create an instance bound to a given link selector; getAspectClass reports
	 * this class as the aspect type it produces.
	 */
	public static final ILinkSelectorRelationAspectFactory<SelectorRootBySelectorRelationAspectImpl> FACTORY = new ILinkSelectorRelationAspectFactory<SelectorRootBySelectorRelationAspectImpl>() {

		@Override
		public Class<SelectorRootBySelectorRelationAspectImpl> getAspectClass() {
			return SelectorRootBySelectorRelationAspectImpl.class;
		}

		@Override
		public SelectorRootBySelectorRelationAspectImpl create(ILinkSelector selector) {
			return new SelectorRootBySelectorRelationAspectImpl(selector);
		}
	};

	private final ILinkSelector fLinkSelector;

	public SelectorRootBySelectorRelationAspectImpl(ILinkSelector linkSelector) {
		fLinkSelector = linkSelector;
	}

	@Override
	public INodeList getRootTypes(IReadJobExecutor readJobExecutor, Statement owningStatement) {
		// The owner of the predicate is the type the subject must have; with no owner, or a
		// subject not of that type, the selector is never evaluated and the empty list is
		// returned.
		INode subjectType = Select.ownerOrNull(readJobExecutor, owningStatement.predicate());
		INode startResource = owningStatement.subject();
		if (subjectType == null || !Select.isTypeOf(readJobExecutor, startResource, subjectType)) {
			return NodeList.EMPTY_LIST;
		}
		EvaluateSelectorJob selectorJob = new EvaluateSelectorJob(fLinkSelector, subjectType, startResource);
		// Evaluation runs as a job on the executor; a null result is mapped to the empty list, so
		// on these paths callers get NodeList.EMPTY_LIST rather than null.
		INodeSet result = readJobExecutor.execute(selectorJob);
		if (result == null) {
			return NodeList.EMPTY_LIST;
		}
		return result.toNodeList();
	}

	@Override
	public void validate(ValidationContext context, List<IResourceInconsistency> inconsistencyList) {
		INode targetType = SelectorUtil.getResultTypeNode(context.getSelectable(), fLinkSelector);
		// If the selector's result type cannot be resolved, validation adds nothing, so an
		// unresolvable selector is not reported here.
		if (targetType == null) {
			return;
		}
		if (!Select.isSubclass(context.getReadJobExecutor(), targetType, CorePackage.Class)) {
			// The inconsistency is attached to the statement that owns the selector element, found
			// by the selector's element id rather than by the statement being validated.
			Statement owningStatement = Select.ownStatementOrNull(context.getReadJobExecutor(), fLinkSelector.getElementId());
			inconsistencyList.add(new SingleStatementInconsistency(owningStatement, "selector target is not a Class"));
		}
	}

	@Override
	public <V> ICodeEvaluator<V> createCodeEvaluator(IReadJobExecutor readJobExecutor, Statement owningStatement, ITypeSystem typeSystem, INodeEvaluator<V> nodeEvaluator) {
		// The executor and owning statement are not used; the evaluator depends only on the type
		// system and the node evaluator.
		return new SelectorCodeEvaluator<V>(typeSystem, nodeEvaluator);
	}


	@Override
	public boolean isTextSelector() {
		return false;
	}

	@Override
	public int hashCode() {
		return 31 * super.hashCode() + fLinkSelector.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		SelectorRootBySelectorRelationAspectImpl other = (SelectorRootBySelectorRelationAspectImpl) obj;
		if (!fLinkSelector.equals(other.fLinkSelector)) {
			return false;
		}
		return true;
	}

}
