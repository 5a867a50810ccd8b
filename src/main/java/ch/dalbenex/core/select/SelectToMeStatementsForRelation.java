/*
 * Collects, across every scope of the selectable, the statements that point to a set of objects
 * through a relation or any sub-relation that a nested SelectSubRelations job yields for it. The
 * job fetches the sub-relations first. For each scope, object and sub-relation it then asks the
 * selectable to add matching statements into one shared StatementSet. The set is compacted before
 * it is returned. equals and hashCode cover the relation and the objects, so jobs built from equal
 * inputs compare equal.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.core.set.SingleNodeSet;
import ch.dalbenex.core.set.StatementSet;

public class SelectToMeStatementsForRelation extends ReadJobNonNull<IStatementSet> {

   private final INode fRelation;
   private final INodeSet fObjects;

   public SelectToMeStatementsForRelation(INode relation, INodeSet objects) {
      super(true);
      fRelation = relation;
      fObjects = objects;
   }

   /**
    * Wraps the single object in a SingleNodeSet so both constructors share one code path.
    */
   public SelectToMeStatementsForRelation(INode relation, INode object) {
      this(relation, new SingleNodeSet(object));
   }

   @Override
   protected IStatementSet doExecuteOn(ISelectable selectable) {
      StatementSet compactSet = new StatementSet();
      INodeSet subRelations = selectable.execute(new SelectSubRelations(fRelation));
      for (IResourceScope scope : selectable.getScopes()) {
         for (INode object : fObjects) {
            for (INode subRelation : subRelations) {
               // Adds into compactSet instead of returning a set; with 2 scopes, 3 objects and 4
               // sub-relations this runs 24 times on the same set.
               selectable.selectToMeStatements(scope, subRelation, object, compactSet);
            }
         }
      }
      // Compaction runs once, after all loops finish and no more statements are added.
      compactSet.compact();
      return compactSet;
   }

   @Override
   protected int calculateHashCode() {
      final int prime = 31;
      // Seeding with the class hash tends to keep jobs of different classes with equal fields
      // apart.
      int result = getClass().hashCode();
      result = prime * result + fObjects.hashCode();
      result = prime * result + fRelation.hashCode();
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if ((obj == null) || !getClass().equals(obj.getClass())) {
         return false;
      }
      SelectToMeStatementsForRelation other = (SelectToMeStatementsForRelation)obj;
      if (!fObjects.equals(other.fObjects)) {
         return false;
      }
      if (!fRelation.equals(other.fRelation)) {
         return false;
      }
      return true;
   }

   @Override
   public String toString() {
      final StringBuilder builder = new StringBuilder();
      builder.append("SelectToMeStatementsForRelation [fRelation=");
      builder.append(fRelation);
      builder.append(", fObjects=");
      builder.append(fObjects);
      builder.append("]");
      return builder.toString();
   }

}
