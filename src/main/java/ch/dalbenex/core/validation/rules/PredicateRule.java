/*
 * Checks a statement's predicate against the validation context. Attribute predicates must be
 * among the context's allowed attributes, and relation predicates among its allowed relations. Any
 * other predicate is reported as invalid. Each statement yields at most one inconsistency.
 */
package ch.dalbenex.core.validation.rules;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.validation.ValidationContext;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.core.validation.inconsistency.SingleStatementInconsistency;

import java.util.List;

public class PredicateRule {

	public static final String INVALID_PREDICATE = "Predicate is neither attribute nor relation";
	public static final String RELATION_NOT_ALLOWED = "Relation is not allowed for this type";
	public static final String ATTRIBUTE_NOT_ALLOWED = "Attribute is not allowed for this type";

	/**
	 * Private so the class is used only through its static validate method.
	 */
	private PredicateRule() {
	}

	public static void validate(
			final ValidationContext context,
			final Statement statement,
			final List<IResourceInconsistency> list) {
		// The attribute test runs first, so a predicate typed as both attribute and relation is
		// checked only as an attribute.
		if (context.isTypeOf(statement.predicate(), CorePackage.Attribute)) {
			validateAttribute(context, statement, list);
		} else if (context.isTypeOf(statement.predicate(), CorePackage.Relation)) {
			validateRelation(context, statement, list);
		} else {
			list.add(new SingleStatementInconsistency(statement, INVALID_PREDICATE));
		}
	}

	private static void validateRelation(
			final ValidationContext context,
			final Statement statement,
			final List<IResourceInconsistency> list) {
		// Membership is tested directly on the predicate node with contains.
		if (!context.getAllowedRelations().contains(statement.predicate())) {
			list.add(new SingleStatementInconsistency(statement, RELATION_NOT_ALLOWED));
		}
	}

	private static void validateAttribute(
			final ValidationContext context,
			final Statement statement,
			final List<IResourceInconsistency> list) {

		// Returning early leaves allowed attributes with no report.
		if (context.getAllowedAttributes().contains(statement.predicate())) {
			return;
		}
		list.add(new SingleStatementInconsistency(statement, ATTRIBUTE_NOT_ALLOWED));
	}

}
