/*
 * Validates a selector resource through the statement that owns it. It checks that the owning
 * predicate is a SelectorRelationBase, fills iteration variables with root types, builds a code
 * evaluator, and then evaluates the selector as either text or a resource. Each problem becomes a
 * SingleStatementInconsistency on the owning statement. Parser and evaluation exceptions are
 * turned into such entries with their message instead of being propagated. A missing owning
 * statement, missing root types or a missing evaluator ends validation silently.
 */
package ch.dalbenex.core.selector;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.IResourceValidationAspect;
import ch.dalbenex.core.model.aspects.impl.AbstractStatelessAspectImpl;
import ch.dalbenex.core.selector.code.ICodeEvaluator;
import ch.dalbenex.core.selector.code.IterationVariables;
import ch.dalbenex.core.selector.code.TypeEvaluator;
import ch.dalbenex.core.selector.code.parser.SelectorParserException;
import ch.dalbenex.core.selector.typesystem.EvaluationException;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue;
import ch.dalbenex.core.selector.typesystem.evaluation.SelectorEvaluationUtil;
import ch.dalbenex.core.validation.ValidationContext;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.core.validation.inconsistency.SingleStatementInconsistency;

import java.util.List;

import javax.annotation.CheckForNull;

public class AbstractSelectorValidationAspect extends AbstractStatelessAspectImpl implements IResourceValidationAspect {
	@Override
	public void validate(ValidationContext context, List<IResourceInconsistency> consistencyList) {
		IReadJobExecutor executor = context.getReadJobExecutor();
		// A resource without an owning statement has nothing to be checked against, so nothing is
		// reported.
		Statement ownStatement = Select.ownStatementOrNull(executor, context.getResource());
		if (ownStatement == null) {
			return;
		}
		INode selectorRelation = ownStatement.predicate();
		// Later steps read the targetRange from this relation, so any other owning predicate is
		// reported and validation stops.
		if (!Select.isTypeOf(executor, selectorRelation, CorePackage.SelectorRelationBase)) {
			consistencyList.add(new SingleStatementInconsistency(ownStatement, "A 'LinkSelector' must be owned through a 'SelectorRelation'"));
			return;
		}
		final ITypeSystem typeSystem = context.getTypeSystem();
		IterationVariables<INode> variables = new IterationVariables<>();
		// addRootTypes fills the variables in place, and a false result ends validation without a
		// report.
		if (!SelectorUtil.addRootTypes(typeSystem, executor, ownStatement, variables)) {
			return;
		}
		TypeEvaluator typeEvaluator = new TypeEvaluator(typeSystem);
		// This may be null (see @CheckForNull), and then nothing is evaluated.
		ICodeEvaluator<INode> codeEvaluator = createCodeEvaluator(executor, ownStatement, typeSystem, typeEvaluator);
		if (codeEvaluator == null) {
			return;
		}
		evaluateText(consistencyList, executor, ownStatement, typeSystem, variables, codeEvaluator);
	}

	/**
	 * The owning statement decides between text and resource evaluation. Either exception type
	 * stops evaluation and adds one inconsistency carrying its message.
	 */
	private static void evaluateText(List<IResourceInconsistency> inconsistencyList, final IReadJobExecutor executor, final Statement ownStatement, final ITypeSystem typeSystem, final IterationVariables<INode> variables, final ICodeEvaluator<INode> codeEvaluator) {
		try {
			if (isTextSelector(executor, ownStatement)) {
				evaluateTextSelector(executor, ownStatement, typeSystem, codeEvaluator, variables);
			} else {
				evaluateResourceSelector(executor, ownStatement, typeSystem, codeEvaluator, variables, inconsistencyList);
			}
		} catch (SelectorParserException e) {
			inconsistencyList.add(new SingleStatementInconsistency(ownStatement, e.getMessage()));
		}
		catch (EvaluationException e) {
			inconsistencyList.add(new SingleStatementInconsistency(ownStatement, e.getMessage()));
		}
	}

	/**
	 * The evaluation result is not kept, so this path reports problems only through the exceptions
	 * that evaluateText catches.
	 */
	private static void evaluateTextSelector(IReadJobExecutor executor, Statement ownStatement, ITypeSystem typeSystem, ICodeEvaluator<INode> codeEvaluator, IterationVariables<INode> variables) {
		PackagedResource selectorResource = new PackagedResource(ownStatement.getPackage(), ownStatement.object());

		SelectorEvaluationUtil.evaluateTextSelector(executor, selectorResource, typeSystem, codeEvaluator, variables);
	}

	private static void evaluateResourceSelector(IReadJobExecutor executor, Statement ownStatement, ITypeSystem typeSystem, ICodeEvaluator<INode> codeEvaluator, IterationVariables<INode> variables, List<IResourceInconsistency> inconsistencyList) {
		INode selectorRelation = ownStatement.predicate();
		PackagedResource selectorResource = new PackagedResource(ownStatement.getPackage(), ownStatement.object());

		IEvaluationValue<INode> result = SelectorEvaluationUtil.evaluateResourceSelector(executor, selectorResource, typeSystem, codeEvaluator, variables);
		// Only the first node of the result is compared, and an empty result skips the range
		// check.
		INode resultType = result.toNodeList().getFirstOrNull();
		if (resultType != null) {
			// A relation without a targetRange imposes no restriction.
			INode targetRangeType = Select.objectForRelationOrNull(executor, CorePackage.SelectorRelation_targetRange, selectorRelation);
			if (targetRangeType == null) {
				return;
			}
			// Accepts the exact targetRange type or any subclass of it. A type unrelated to the
			// targetRange is reported using both simple names.
			if (!resultType.equals(targetRangeType) && !Select.isSubclass(executor, resultType, targetRangeType)) {
				inconsistencyList.add(new SingleStatementInconsistency(ownStatement, "Selector target '" + Select.simpleName(executor, resultType) + "' doesn't match targetRange '" + Select.simpleName(executor, targetRangeType) + "'"));
			}
		}
	}

	/**
	 * Delegates to SelectorUtil and returns null when no evaluator is available.
	 */
	@CheckForNull
	private static ICodeEvaluator<INode> createCodeEvaluator(IReadJobExecutor executor, Statement ownStatement, ITypeSystem typeSystem, TypeEvaluator typeEvaluator) {
		return SelectorUtil.getCodeEvaluator(typeSystem, executor, ownStatement, typeEvaluator);
	}

	private static boolean isTextSelector(IReadJobExecutor executor, Statement statement) {
		return SelectorUtil.isTextSelector(executor, statement);
	}
}
