package ch.dalbenex.core.validation;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.aspect.AspectInvocationHandler;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.IResourceValidationAspect;
import ch.dalbenex.core.select.SelectMergableResourceAspectImpls;
import ch.dalbenex.core.select.SelectSingleResourceAspectImpl.DeclaredAspectImpl;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.core.validation.inconsistency.TypeInvalid;
import ch.dalbenex.core.validation.inconsistency.ValidationExceptionInconsistency;
import ch.dalbenex.core.validation.inconsistency.WrongStatementOwnershipDiffer;
import ch.dalbenex.core.validation.rules.ObjectCardinalityRule;
import ch.dalbenex.core.validation.rules.PredicateRule;
import ch.dalbenex.core.validation.rules.RangeRule;
import ch.dalbenex.core.validation.rules.TypeOfRule;

import java.util.List;

/**
 * Runs the validation rules on one resource: its type, each of its statements and the resource validation aspects of
 * its type.
 */
public final class ValidationUtil {

	private ValidationUtil() {
	}

	/**
	 * Validates the type of the resource: it must have one and the type must not be abstract.
	 */
	public static void validateType(final ValidationContext context, final List<IResourceInconsistency> inconsistencies) {
		final IStatementSet typeOfStatements = Select.statementsForRelation(context.getReadJobExecutor(),
				CorePackage.Resource_typeOf, context.getResource());
		if (typeOfStatements.isEmpty()) {
			inconsistencies.add(new TypeInvalid(context.getPackage(), context.getResource(), typeOfStatements,
					TypeOfRule.TYPE_MISSING));
			return;
		}
		TypeOfRule.INSTANCE.validate(context, inconsistencies);
	}

	/**
	 * Validates one statement of the resource: predicate, range, object max cardinality and ownership.
	 */
	public static void validateStatement(final ValidationContext context, final Statement statement,
			final List<IResourceInconsistency> inconsistencies) {
		final int sizeBefore = inconsistencies.size();
		PredicateRule.validate(context, statement, inconsistencies);
		if (inconsistencies.size() != sizeBefore) {
			// the predicate is not allowed: further checks are meaningless
			return;
		}
		RangeRule.validate(context, statement, inconsistencies);
		final INode predicate = statement.predicate();
		if (context.isTypeOf(predicate, CorePackage.Relation)) {
			final IReadJobExecutor executor = context.getReadJobExecutor();
			ObjectCardinalityRule.validateObjectMaxCardinality(executor, statement, inconsistencies);
			if (statement.isOwn() != Select.isOwnRelation(executor, predicate)) {
				inconsistencies.add(new WrongStatementOwnershipDiffer(statement, executor));
			}
		}
	}

	/**
	 * Runs every resource validation aspect declared on the type of the resource (and its super classes) and checks
	 * the object min cardinalities. An exception thrown by an aspect becomes an inconsistency.
	 */
	public static void validateResource(final ValidationContext context,
			final List<IResourceInconsistency> inconsistencies) {
		final IReadJobExecutor executor = context.getReadJobExecutor();
		for (final DeclaredAspectImpl aspectImpl : executor.execute(SelectMergableResourceAspectImpls
				.forResourcesOfType(context.getType(), IResourceValidationAspect.class))) {
			final IResourceValidationAspect aspect = Select.aspect(executor, IResourceValidationAspect.class,
					aspectImpl.getPackagedAspectImpl());
			if (aspect == null) {
				continue;
			}
			// the aspect proxy throws the implementation's error only when asked to
			AspectInvocationHandler.throwsAspectInvocationException(true);
			try {
				aspect.validate(context, inconsistencies);
			} catch (final RuntimeException e) {
				inconsistencies.add(new ValidationExceptionInconsistency(context, e));
			} finally {
				AspectInvocationHandler.throwsAspectInvocationException(false);
			}
		}
		ObjectCardinalityRule.validateObjectMinCardinallities(context.getSelectable(), context.getPackagedResource(),
				inconsistencies);
	}

	/**
	 * Returns <code>true</code> if the object is allowed by the range of the relation: the relation has no range or
	 * the object exists and is an instance of the range.
	 */
	public static boolean validateRelationObject(final IReadJobExecutor executor, final INode relation,
			final INode object) {
		final INode range = Select.rangeOrNull(executor, relation);
		if (range == null) {
			return true;
		}
		return Select.exists(executor, object) && Select.isTypeOf(executor, object, range);
	}

	public static boolean validateRelationObject(final ValidationContext context, final INode relation,
			final INode object) {
		return validateRelationObject(context.getReadJobExecutor(), relation, object);
	}

}
