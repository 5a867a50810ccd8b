/*
 * Runs the same search as the all-scopes variant, but only in the one scope passed in. A nested
 * SelectSubRelations job fetches the sub-relations of the relation. Every object is then paired
 * with every sub-relation, and the selectable adds the matching statements that point to the
 * object into one StatementSet. That set is compacted and returned. The scope joins the relation
 * and the objects in equals and hashCode.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.core.set.SingleNodeSet;
import ch.dalbenex.core.set.StatementSet;

public class SelectToMeStatementsForRelationInScope extends ReadJobNonNull<IStatementSet> {

   private final IResourceScope fScope;
   private final INode fRelation;
   private final INodeSet fObjects;

   public SelectToMeStatementsForRelationInScope(IResourceScope scope, INode relation, INodeSet objects) {
      super(true);
      fScope = scope;
      fRelation = relation;
      fObjects = objects;
   }

   public SelectToMeStatementsForRelationInScope(IResourceScope scope, INode relation, INode object) {
      this(scope, relation, new SingleNodeSet(object));
   }

   @Override
   protected IStatementSet doExecuteOn(ISelectable selectable) {
      StatementSet result = new StatementSet();
      INodeSet subRelations = selectable.execute(new SelectSubRelations(fRelation));
      for (INode object : fObjects) {
         for (INode subRelation : subRelations) {
            // All calls share result; 3 objects and 2 sub-relations give 6 calls, and only fScope
            // is searched.
            selectable.selectToMeStatements(fScope, subRelation, object, result);
         }
      }
      result.compact();
      return result;
   }

   @Override
   protected int calculateHashCode() {
      final int prime = 31;
      int result = getClass().hashCode();
      result = prime * result + fObjects.hashCode();
      result = prime * result + fRelation.hashCode();
      result = prime * result + fScope.hashCode();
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
      SelectToMeStatementsForRelationInScope other = (SelectToMeStatementsForRelationInScope)obj;
      // Scope takes part here as it does in calculateHashCode, so equal jobs hash alike.
      if (!fScope.equals(other.fScope)) {
         return false;
      }
      if (!fObjects.equals(other.fObjects)) {
         return false;
      }
      if (!fRelation.equals(other.fRelation)) {
         return false;
      }
      return true;
   }

}
