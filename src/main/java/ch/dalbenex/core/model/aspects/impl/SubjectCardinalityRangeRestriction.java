/*
 * Restricts and checks a relation's subject cardinality against the relations it extends,
 * comparing maximum cardinalities only. The object filter offers only cardinality nodes whose
 * integer maximum does not exceed the smallest subject maximum among the super-relations.
 * Validation reports a statement when its relation's subject maximum is greater than that of any
 * super-relation.
 */
package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.aspect.NullAllowed;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.IResourcePlacement;
import ch.dalbenex.core.model.aspects.IUseRangeRestrictionAspect;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.util.LiteralUtil;
import ch.dalbenex.core.validation.ValidationContext;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.core.validation.inconsistency.SingleStatementInconsistency;
import ch.dalbenex.util.collection.IOrderedSet;
import ch.dalbenex.util.filter.Filter;
import ch.dalbenex.util.filter.IFilter;

import java.util.List;

import javax.annotation.CheckForNull;

/** Ensures that the subject cardinality of a sub-relation is a subrange of its super-relation's */
public class SubjectCardinalityRangeRestriction extends AbstractStatelessAspectImpl implements IUseRangeRestrictionAspect {

   private static final String SUBJ_CARD_MUST_BE_SUBRANGE = "Subject cardinality must be a subrange of the super-relation's subject cardinality";

   /**
    * The inherited bound is computed once, when the filter is built, and every later include call
    * compares against that same value.
    */
   @Override
   public IFilter<INode> allowedObjectsFilter(final ISelectable selectable, final INode subject, final INode predicate) {
      final IReadJobExecutor executor = selectable;
      final int inheritedMaxCardinality = getInheritedMaxCardinality(executor, subject);

      return new IFilter<INode>() {

         @Override
         public boolean include(final INode element) {
            // A node without an integer maxCardinality is excluded; e.g. with an inherited bound
            // of 3, maxima of 2 and 3 are included and 4 is not.
            final Integer maxCardinality = LiteralUtil.getIntegerValue(Select.objectForRelationOrNull(executor, CorePackage.Cardinality_maxCardinality, element));
            if (maxCardinality != null && maxCardinality.intValue() <= inheritedMaxCardinality) {
               return true;
            }
            return false;
         }
      };
   }

   /**
    * Takes the minimum of the subject maxima of all relations the given relation extends; e.g.
    * super maxima of 5 and 3 give 3. With no super-relations it stays Integer.MAX_VALUE, so any
    * integer maximum passes.
    */
   public static int getInheritedMaxCardinality(final IReadJobExecutor executor, final INode relation) {
      int maxCardinality = Integer.MAX_VALUE;
      for (INode superRelation : Select.objectsForRelation(executor, CorePackage.Relation_extends, relation)) {
         maxCardinality = Math.min(maxCardinality, Select.subjectMaxCard(executor, superRelation));
      }
      return maxCardinality;
   }

   @Override
   public IFilter<INode> allowedTypeFilter(final IReadJobExecutor readExecutor, final INode subject, final INode predicate) {
      return Filter.includeAll();
   }

   /**
    * The statement's subject is the relation being checked. The loop stops at the first
    * super-relation with a smaller subject maximum, so at most one inconsistency is reported.
    */
   @Override
   public void validate(final ValidationContext context, final Statement statement, final List<IResourceInconsistency> inconsistencyList) {
      final IReadJobExecutor executor = context.getReadJobExecutor();
      final INode relation = statement.subject();
      for (INode superRelation : Select.objectsForRelation(executor, CorePackage.Relation_extends, relation)) {
         if (Select.subjectMaxCard(executor, relation) > Select.subjectMaxCard(executor, superRelation)) {
            inconsistencyList.add(new SingleStatementInconsistency(statement, SUBJ_CARD_MUST_BE_SUBRANGE));
            break;
         }
      }
   }

   /**
    * Returns null, which the NullAllowed annotation permits, so no placements are proposed.
    */
   @Override
   @CheckForNull
   @NullAllowed
   public IOrderedSet<IResourcePlacement> getPossibleNewObjectPlacements(final IReadJobExecutor executor, final INode subject, final INode predicate, final INode type) {
      return null;
   }

}
