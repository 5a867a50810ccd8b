/*
 * Static helpers that count the statements pointing at a resource through a relation and compare
 * the count with that relation's object cardinality. On the minimum side,
 * validateObjectMinCardinallities walks every relation from Select.allowedToMeRelations and checks
 * each one separately. On the maximum side, the check starts from one statement's predicate and,
 * while no limit is exceeded, climbs the Relation_extends chain, checking each super relation
 * against the same statement. Both sides skip relations with inconsistent bounds and report a
 * CountInconsistency.
 */
package ch.dalbenex.core.validation.rules;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.core.set.StatementSet;
import ch.dalbenex.core.util.Convert;
import ch.dalbenex.core.validation.inconsistency.CountInconsistency;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.util.collection.CollectionUtil;
import ch.dalbenex.util.collection.IUnOrderedSet;

import java.util.List;

public class ObjectCardinalityRule {

  /**
   * Private so the class is used only through its static methods.
   */
  private ObjectCardinalityRule() {
  }

  public static void validateObjectMinCardinallities(final ISelectable selectable, final PackagedResource resource,
      final List<IResourceInconsistency> inconsistencyList) {
    final INodeSet toMeRelations = Select.allowedToMeRelations(selectable, resource.getResource());
    for (final INode toMeRelation : toMeRelations) {
      validateObjectMinCardinality(selectable, resource.getPackage(), resource.getResource(), toMeRelation, inconsistencyList);
    }
  }

  public static void validateObjectMaxCardinality(final IReadJobExecutor selectable, final Statement statement,
      final List<IResourceInconsistency> list) {
    validateObjectMaxCardinalityForRelation(selectable, statement, list, statement.predicate());
  }

  /**
   * Checks the given relation, then recurses into its super relation; the recursion stops at the
   * first violation, at a skipped relation or when no super relation exists.
   */
  private static void validateObjectMaxCardinalityForRelation(final IReadJobExecutor selectable, final Statement statement,
      final List<IResourceInconsistency> list, final INode relation) {
    final INode resource = statement.object();
    final int minCard = Select.objectMinCard(selectable, relation);
    final int maxCard = Select.objectMaxCard(selectable, relation);

    // A negative minimum or a minimum above the maximum skips this relation, and because this
    // return comes before the recursion, its super relations are not checked either.
    if (minCard < 0 || minCard > maxCard) {
      return;
    }

    // Integer.MAX_VALUE is treated as no upper bound; this return also ends the climb up the
    // extends chain.
    if (maxCard == Integer.MAX_VALUE) {
      return;
    }

    final IStatementSet statements = Select.toMeStatementsForRelation(selectable, relation, resource);

    // For example, maxCard 1 with two incoming statements is reported, listing both subjects'
    // simple names separated by ", ".
    if (statements.size() > maxCard) {
      final String message =
          "Object Cardinality: The resource may be referenced at most "
              + maxCard
              + " times by the relation '"
              + getToMeRelationName(selectable, relation)
              + "' but "
              + "is referenced from: "
              + Select.simpleNames(selectable,
              CollectionUtil.convert(statements, Convert.extractSubjectFromStatement()), ", ");

      // The report goes on the statement's subject in the subject role and names the relation that
      // was exceeded, which may be a super relation. Only the triggering statement is included.
      list.add(new CountInconsistency(statement.getPackage(), statement.subject(), IResourceInconsistency.NodeRole.Subject, relation, new StatementSet(new Statement[] { statement }),
          message));
      // Returning after a violation means super relations are not checked again for the same
      // statement.
      return;
    }

    // The chain ends when a relation has no Relation_extends object.
    final INode superRelation = Select.objectForRelationOrNull(selectable, CorePackage.Relation_extends, relation);
    if (superRelation == null) {
      return;
    }

    validateObjectMaxCardinalityForRelation(selectable, statement, list, superRelation);
  }

  /**
   * Qualifies the name with the owner's simple name only when an owner exists and more than one
   * OwnRelation has the same simple name; for example, two own relations named "parent" give
   * "Owner.parent".
   */
  private static String getToMeRelationName(final IReadJobExecutor selectable, final INode relation) {
    final String relationName = Select.simpleName(selectable, relation);
    final INode ownerOrNull = Select.ownerOrNull(selectable, relation);

    if (ownerOrNull != null) {
      final IUnOrderedSet<PackagedResource> ownRelations =
          Select.resourcesBySimpleName(selectable, CorePackage.OwnRelation, relationName);

      if (ownRelations.size() > 1) {
        return Select.simpleName(selectable, ownerOrNull) + "." + relationName;
      }
    }

    return relationName;
  }

  public static void validateObjectMinCardinality(final ISelectable selectable, final Package package_, final INode resource, final INode relation,
      final List<IResourceInconsistency> list) {
    final int minCard = Select.objectMinCard(selectable, relation);
    final int maxCard = Select.objectMaxCard(selectable, relation);

    // A minimum of zero or less requires nothing; bounds with min above max are ignored, as on the
    // maximum side.
    if (minCard <= 0 || minCard > maxCard) {
      return;
    }
    final IStatementSet statements = Select.toMeStatementsForRelation(selectable, relation, resource);

    if (statements.size() < minCard) {
      final String message;
      // Only the minCard == 1 message uses the possibly qualified relation name; the
      // larger-minimum message uses the plain simple name.
      if (minCard == 1) {
        message = "Object Cardinality: The resource must be referenced by the relation '" + getToMeRelationName(selectable, relation) + "'";
      } else {
        message = "Object Cardinality: The resource must be referenced at least " + minCard + " times by the relation '"
            + Select.simpleName(selectable, relation) + "'";
      }

      // Reported in the object role with every incoming statement found, which may be an empty
      // set.
      list.add(new CountInconsistency(package_, resource, IResourceInconsistency.NodeRole.Object, relation, statements, message));
    }
  }

}
