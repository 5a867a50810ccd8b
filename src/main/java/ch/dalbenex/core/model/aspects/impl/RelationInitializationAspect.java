/*
 * Sets the subject and object cardinality of a newly created relation from the kind of relation
 * being created. For each kind, preferred minimum and maximum bounds are chosen, with
 * Integer.MAX_VALUE standing for many. These bounds are then mapped to one of four cardinality
 * nodes. Relation kinds not listed get no cardinality.
 */
package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Update;
import ch.dalbenex.core.model.aspects.AbstractInitializationAspect;
import ch.dalbenex.core.select.SelectAllowedRootFlag;
import ch.dalbenex.core.select.SelectIsAllowedRootType;
import ch.dalbenex.core.update.IModifiable;
import ch.dalbenex.util.Assert;

import javax.annotation.CheckForNull;

public class RelationInitializationAspect extends AbstractInitializationAspect
{

   @Override
   public void initialize(final IModifiable modifiable, final INode relationType, final ch.dalbenex.core.Package package_, final INode newInstance)
   {
      // Both cardinalities are worked out before any statement is written, so the new instance
      // gets both or neither.
      final INode subjectCardinality = getPreferredSubjectCardinality(relationType);
      if (subjectCardinality == null)
      {
         return;
      }

      // No range is known here, so an OwnRelation always gets an optional single object.
      final INode objectCardinality = getPreferredObjectCardinality(modifiable, relationType, null);
      if (objectCardinality == null)
      {
         return;
      }

      Update.createStatement(modifiable, package_, newInstance, CorePackage.Property_subjectCardinality, subjectCardinality);
      Update.createStatement(modifiable, package_, newInstance, CorePackage.Relation_objectCardinality, objectCardinality);
   }

   @CheckForNull
   public static INode getPreferredSubjectCardinality(final INode relationType)
   {
      int subjMin = 0;
      // -1 marks an unlisted relation kind and leads to null. Use and Own relations give 0..N, and
      // Decorating gives 0..1.
      int subjMax = -1;
      if (CorePackage.UseRelation.equals(relationType))
      {
         subjMax = max();
      }
      else if (CorePackage.OwnRelation.equals(relationType))
      {
         subjMax = max();
      }
      else if (CorePackage.DecoratingRelation.equals(relationType))
      {
         subjMax = 1;
      }

      if (subjMax == -1)
      {
         return null;
      }

      return getCardinality(subjMin, subjMax);
   }

   @CheckForNull
   public static INode getPreferredObjectCardinality(final IReadJobExecutor executor, final INode relationType, @CheckForNull final INode range)
   {
      int objMin = 0;
      int objMax = -1;
      if (CorePackage.UseRelation.equals(relationType))
      {
         objMax = max();
      }
      else if (CorePackage.OwnRelation.equals(relationType))
      {
         // The object becomes mandatory only when a range is known, its allowed-root flag is not
         // TRUE (a null result also counts as not TRUE), and it is an allowed root type. Otherwise
         // the cardinality stays 0..1.
         if (range != null && !Boolean.TRUE.equals(executor.execute(new SelectAllowedRootFlag(range))) && executor.execute(new SelectIsAllowedRootType(range)).booleanValue())
         {
            objMin = 1;
         }
         objMax = 1;
      }
      else if (CorePackage.DecoratingRelation.equals(relationType))
      {
         // A decorating relation always has exactly one object.
         objMin = 1;
         objMax = 1;
      }

      if (objMax == -1)
      {
         return null;
      }
      return getCardinality(objMin, objMax);
   }

   private static INode getCardinality(final int min, final int max)
   {
      // Maps the bound pairs to cardinality nodes: 0..1, 1..1, 0..N and 1..N. Example: min 0 with
      // max Integer.MAX_VALUE gives Cardinality0_aE_N.
      if (max == 1)
      {
         if (min == 0)
         {
            return CorePackage.Cardinality0_aE_1;
         }
         else if (min == 1)
         {
            return CorePackage.Cardinality1_aE_1;
         }
      }

      if (max == max())
      {
         if (min == 0)
         {
            return CorePackage.Cardinality0_aE_N;
         }
         else if (min == 1)
         {
            return CorePackage.Cardinality1_aE_N;
         }
      }

      // Any other pair fails an assertion. The callers in this class only produce 0..1, 1..1 and
      // 0..N.
      throw Assert.fail("Unexpected cardinality " + max);
   }

   /**
    * Sentinel for an unbounded maximum, compared by value in getCardinality.
    */
   private static int max()
   {
      return Integer.MAX_VALUE;
   }

}
