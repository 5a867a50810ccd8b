/*
 * Evaluates a link selector for one subject and returns the nodes it yields, or null when parsing
 * or evaluation fails. Each run builds a type system from the selectable and binds the model
 * singleton and the subject as iteration variables. It gets the parser and code evaluator through
 * a nested CreateStaticEvaluationContextJob run on the same selectable, parses the selector's
 * children and converts the result to a node set. Jobs with the same selector, subject type and
 * subject are equal and hash alike.
 */
package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.ReadJobCheckForNull;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.selector.SelectorPackage;
import ch.dalbenex.core.selector.code.InstanceEvaluator;
import ch.dalbenex.core.selector.code.IterationVariables;
import ch.dalbenex.core.selector.code.SelectorCodeEvaluator;
import ch.dalbenex.core.selector.code.parser.SelectorParser;
import ch.dalbenex.core.selector.code.parser.SelectorParserException;
import ch.dalbenex.core.selector.code.parser.expression.EvaluationContext;
import ch.dalbenex.core.selector.code.parser.expression.IEvaluationContext;
import ch.dalbenex.core.selector.code.parser.state.ISelectorExpression;
import ch.dalbenex.core.selector.element.ILinkSelector;
import ch.dalbenex.core.selector.typesystem.EvaluationException;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.evaluation.EvaluationValueUtil;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue;
import ch.dalbenex.core.selector.typesystem.impl.TypeSystem;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.util.Assert;

import javax.annotation.CheckForNull;

public class EvaluateSelectorJob extends ReadJobCheckForNull<INodeSet> {

	/**
	 * Builds the parser and code evaluator for a type system; its equality depends only on that
	 * type system.
	 */
	public static class CreateStaticEvaluationContextJob extends ReadJobNonNull<StaticEvaluationContext> {

		private final ITypeSystem fTypeSystem;

		public CreateStaticEvaluationContextJob(ITypeSystem typeSystem) {
			super(true);
			fTypeSystem = typeSystem;
		}

		@Override
		protected StaticEvaluationContext doExecuteOn(ISelectable selectable) {
			return new StaticEvaluationContext(fTypeSystem);
		}

		@Override
		protected int calculateHashCode() {
			return 31 * getClass().hashCode() + fTypeSystem.hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			CreateStaticEvaluationContextJob other = (CreateStaticEvaluationContextJob) obj;
			if (!fTypeSystem.equals(other.fTypeSystem)) {
				return false;
			}
			return true;
		}
	}
	
	/**
	 * Holds a code evaluator and a parser created with SelectorParser.createCached, both bound to
	 * the type system given at construction.
	 */
	public static class StaticEvaluationContext {
		private final SelectorCodeEvaluator<INode> fCodeEvaluator;
		private final SelectorParser fSelectorParser;

		public StaticEvaluationContext(ITypeSystem typeSystem) {
			fCodeEvaluator = new SelectorCodeEvaluator<>(typeSystem, InstanceEvaluator.INSTANCE);
			fSelectorParser = SelectorParser.createCached(typeSystem);
		}

		public SelectorCodeEvaluator<INode> getCodeEvaluator() {
			return fCodeEvaluator;
		}

		public SelectorParser getSelectorParser() {
			return fSelectorParser;
		}
	}

	private final ILinkSelector fSelector;

	/**
	 * Type whose simple type is the variable type under which the subject is bound.
	 */
	private final INode fSubjectType;

	private final INode fSubject;

	public EvaluateSelectorJob(ILinkSelector selector, INode subjectType, INode subject) {
		super(true);
		fSubjectType = subjectType;
		fSubject = subject;
		fSelector = selector;
	}

	@Override
	@CheckForNull
	protected INodeSet doExecuteOn(ISelectable selectable) {
		try {
			// A fresh type system is made from the selectable on every run.
			ITypeSystem typeSystem = TypeSystem.create(selectable);
			IterationVariables<INode> variables = new IterationVariables<>();
			// Binding both the model singleton and the subject lets the selector expression refer
			// to either during evaluation.
			variables.add(typeSystem.resolveClassType(SelectorPackage.Model), SelectorPackage.ModelSingleton);
			variables.add(typeSystem.resolveSimpleType(fSubjectType), fSubject);
			StaticEvaluationContext staticContext = selectable.execute(new CreateStaticEvaluationContextJob(typeSystem));
			// Parsed from the selector's children, not from the selector node itself.
			ISelectorExpression expression = staticContext.getSelectorParser().getExpression(fSelector.getChildren());
			IEvaluationContext<INode> evaluationContext = new EvaluationContext<>(typeSystem, staticContext.getCodeEvaluator(), variables);
			IEvaluationValue<INode> allowedNodes = expression.evaluate(evaluationContext);
			return EvaluationValueUtil.toNodeSet(allowedNodes);
		} catch (EvaluationException e) {
			// An evaluation failure is logged verbosely and yields null;
			// DecoratingRelationBySelectorAspectImpl turns that null into an empty set.
			Assert.logVerbose(e);
			return null;
		} catch (SelectorParserException e) {
			// Parse failures are treated the same way as evaluation failures.
			Assert.logVerbose(e);
			return null;
		}
	}

	@Override
	protected int calculateHashCode() {
		final int prime = 31;
		// Starts from the class hash and folds in subject, subject type and selector with factor
		// 31. All three must be non-null, or both this method and equals throw
		// NullPointerException.
		int result = getClass().hashCode();
		result = prime * result + fSubject.hashCode();
		result = prime * result + fSubjectType.hashCode();
		result = prime * result + fSelector.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		EvaluateSelectorJob other = (EvaluateSelectorJob) obj;
		if (!fSubject.equals(other.fSubject)) {
			return false;
		}
		if (!fSubjectType.equals(other.fSubjectType)) {
			return false;
		}
		if (!fSelector.equals(other.fSelector)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("EvaluateSelectorJob [fSelector=");
		builder.append(fSelector);
		builder.append(", fSubjectType=");
		builder.append(fSubjectType);
		builder.append(", fSubject=");
		builder.append(fSubject);
		builder.append("]");
		return builder.toString();
	}
}
