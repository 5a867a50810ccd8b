/*
 * Checks that default values inherited from super relations still fit the range of a refining
 * relation. validate picks the own or use default-value predicate. It then takes the default-value
 * statements of the first super relation that has any and tests each object against this
 * relation's range. At most one inconsistency is added, and it names the super relation the
 * default came from.
 */
package ch.dalbenex.core.validation.rules;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.IResourceValidationAspect;
import ch.dalbenex.core.model.aspects.impl.AbstractStatelessAspectImpl;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.core.set.StatementSet;
import ch.dalbenex.core.validation.ValidationContext;
import ch.dalbenex.core.validation.ValidationUtil;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.core.validation.inconsistency.PredicateInconsistency;

import java.util.List;

public class DefaultValueInheritanceRule extends AbstractStatelessAspectImpl implements IResourceValidationAspect {
	/**
	 * The placeholder is filled with String.replace, not MessageFormat, so only the literal "{0}"
	 * is substituted.
	 */
	public static final String DEFAULT_NOT_IN_REFINED_RANGE = "Default value from {0} does not conform to the refined range.";

	@Override
	public void validate(ValidationContext context, List<IResourceInconsistency> inconsistencyList) {
		IReadJobExecutor executor = context.getReadJobExecutor();
		INode relation = context.getResource();
		Package package_ = Select.mainPackage(executor, relation);

		// Own relations store defaults under OwnRelation_defaultValue and all other relations
		// under UseRelation_defaultValue.
		INode predicate = Select.isOwnRelation(executor, relation) ? CorePackage.OwnRelation_defaultValue : CorePackage.UseRelation_defaultValue;

		validateSuperRelationDefaultValues(executor, package_, relation, predicate, inconsistencyList);
	}

	private static void validateSuperRelationDefaultValues(IReadJobExecutor executor, Package package_, INode relation,
		INode predicate, List<IResourceInconsistency> inconsistencyList) {
		IStatementSet defaultValueStatements = findDefaultValueStatements(executor, relation, predicate);
		for(Statement defaultValueStatement : defaultValueStatements) {
			if(defaultValueStatement.predicate().equals(relation)) {
				//statement predicate is the relation itself: nothing to check
				return;
			} else if(!ValidationUtil.validateRelationObject(executor, relation, defaultValueStatement.object())) {
				inconsistencyList.add(new PredicateInconsistency(package_, relation, predicate,
						DEFAULT_NOT_IN_REFINED_RANGE.replace("{0}", getRelationName(executor, defaultValueStatement.predicate()))));
				break;
			}
		}
	}

	/**
	 * Super relations are visited in the order Select.superRelations gives, and the nearest one
	 * with defaults wins. With none, an empty set is returned and the caller's loop does nothing.
	 */
	private static IStatementSet findDefaultValueStatements(IReadJobExecutor executor, INode relation,
			INode predicate) {
		for (INode superRelation : Select.superRelations(executor, relation)) {
			IStatementSet defaultValueStatements = Select.statementsForRelation(executor, predicate, superRelation);
			if (!defaultValueStatements.isEmpty()) {
				return defaultValueStatements;
			}
		}
		return StatementSet.EMPTY_SET;
	}

	/**
	 * Builds the qualified name from the owner and the relation, for example owner "Person" and
	 * relation "age" give "Person.age", or just "age" when there is no owner.
	 */
	private static String getRelationName(IReadJobExecutor executor, INode relation) {
		StringBuilder sb = new StringBuilder();
		INode owner = Select.ownerOrNull(executor, relation);
		if(owner != null) {
			sb.append(Select.simpleName(executor, owner));
			sb.append(".");
		}
		sb.append(Select.simpleName(executor, relation));
		return sb.toString();
	}
}
