package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.IResourcePlacement;
import ch.dalbenex.core.model.aspects.IUseRangeRestrictionAspect;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.core.set.NodeSet;
import ch.dalbenex.core.validation.ValidationContext;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.core.validation.inconsistency.SingleStatementInconsistency;
import ch.dalbenex.util.collection.IOrderedSet;
import ch.dalbenex.util.collection.immutable.ImmutableCollections;
import ch.dalbenex.util.filter.Filter;
import ch.dalbenex.util.filter.IFilter;

import java.util.List;

/**
 * Behavior: Extends must be from same type and a super-class. Type must is the same.
 *
 */
public class SubPropertyExtendsRestriction extends AbstractStatelessAspectImpl implements IUseRangeRestrictionAspect {

	private static final String MUST_EXTEND_PROPERTY_OF_SUPERCLASS = "The extended %s must belong to a super-class.";
	private static final String MUST_NOT_EXTEND_PROPERTY_OF_SAME_CLASS = "The extended %s must not belong to the same class.";
	private static final String TYPE_OF_SUBPROPERTY_MUST_BE_SUBTYPE_OF_TYPE_OF_SUPERPROPERTY = "The extending %s must have the type of the extended %s.";


	//
	// Allowed Objects Filter
	//

	/**
	 * Filter that includes only nodes wich are declared as superProperties.
	 */
	@Override
	public IFilter<INode> allowedObjectsFilter(ISelectable selectable, final INode subject, final INode predicate) {
		final IReadJobExecutor readExecutor = selectable;
		final NodeSet result = new NodeSet();
		Statement propertyOwnStatement = Select.ownStatementOrNull(readExecutor, subject);
		// Sanity checks:
		if (propertyOwnStatement == null) {
			return Filter.excludeAll();
		}
		final IStatementSet superPropertiesOwnScope = getSuperPropertyOwnStatements(readExecutor, propertyOwnStatement);
		for (Statement superPropertyOwnStatement : superPropertiesOwnScope) { // Loop over ownStatements of all super properties to find the superProperty having the same predicate of current subject

			if (!superPropertyOwnStatement.subject().equals(propertyOwnStatement.subject())) { // A property may not extend another property of same class
				INode modifier = Select.objectForRelationOrNull(readExecutor, CorePackage.Extendable_modifier, superPropertyOwnStatement.object()); // A property may not extend a final property
				if (!CorePackage.InheritanceModifier_Final.equals(modifier)) {
					final INode superProperty = superPropertyOwnStatement.object();
					INode superPropertyType = Select.shallowType(readExecutor, superProperty);

					if (Select.isTypeOf(readExecutor, subject, superPropertyType)) { // Exclude properties that has not the same type
						result.add(superProperty);
					}
				}
			}
		}

		return new IFilter<INode>() {
			@Override
			public boolean include(INode potentialObject) {
				return result.contains(potentialObject);
			}
		};
	}

	private static IStatementSet getSuperPropertyOwnStatements(IReadJobExecutor readJobExecutor, Statement propertyOwnStatement) {
		INodeSet superclasses = Select.superclasses(readJobExecutor, propertyOwnStatement.subject());
		return Select.statementsForRelation(readJobExecutor, propertyOwnStatement.predicate(), superclasses);
	}

	@Override
	public IFilter<INode> allowedTypeFilter(IReadJobExecutor readJobExecutor, INode newSubject, INode predicate) {
		return Filter.excludeAll(); // It is not allowed to modify the type of this statement (not even to same type)
	}

	//
	// Statement Consistency Validation.
	//

	@Override
	public void validate(ValidationContext context, Statement statement, List<IResourceInconsistency> inconsistencies) {
		IReadJobExecutor readJobExecutor = context.getReadJobExecutor();
		Statement propertyOwnStatement = Select.ownStatementOrNull(readJobExecutor, statement.subject());
		Statement superPropertyOwnStatement = Select.ownStatementOrNull(readJobExecutor, statement.object());
		String propertyTypeName = Select.simpleName(readJobExecutor, Select.shallowType(readJobExecutor, statement.subject()));

		// Is this property extending another property?
		// --------------------------------------------------------------------
		if ((propertyOwnStatement == null) || (superPropertyOwnStatement == null) || !Select.superclasses(readJobExecutor, propertyOwnStatement.subject()).contains(superPropertyOwnStatement.subject())) {
			IResourceInconsistency inconsistency = new SingleStatementInconsistency(statement, String.format(MUST_EXTEND_PROPERTY_OF_SUPERCLASS, propertyTypeName));
			inconsistencies.add(inconsistency);
		} else if (propertyOwnStatement.subject().equals(superPropertyOwnStatement.subject())) {
			// Does the super property belongs to a super class - or the same class?
			// --------------------------------------------------------------------
			IResourceInconsistency inconsistency = new SingleStatementInconsistency(statement, String.format(MUST_NOT_EXTEND_PROPERTY_OF_SAME_CLASS, propertyTypeName));
			inconsistencies.add(inconsistency);
		} else {
			// Is this property of the same type as the super property?
			// --------------------------------------------------------------------
			if (!Select.isTypeOf(readJobExecutor, statement.subject(), Select.shallowType(readJobExecutor, statement.object()))) {
				IResourceInconsistency inconsistency = new SingleStatementInconsistency(statement, String.format(TYPE_OF_SUBPROPERTY_MUST_BE_SUBTYPE_OF_TYPE_OF_SUPERPROPERTY, propertyTypeName, propertyTypeName));
				inconsistencies.add(inconsistency);
			}
		}
	}

	//
	// Creation of Instances and Extends
	//

	@Override
	public IOrderedSet<IResourcePlacement> getPossibleNewObjectPlacements(IReadJobExecutor readJobExecutor, INode subject, INode predicate, INode range) {
		return ImmutableCollections.emptyOrderedSet();
	}

}
