/*
 * Wraps a direct call that fills a caller-supplied statement set with the statements pointing to
 * one object. The work happens as a side effect on fResult, and only the NoResult marker is
 * returned.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.set.IMutableStatementSet;
import ch.dalbenex.util.NoResult;

public class SelectToMeStatementsResultSet extends ReadJobNonNull<NoResult> {

   private final INode fObject;
   private final IMutableStatementSet fResult;

   public SelectToMeStatementsResultSet(INode object, IMutableStatementSet result) {
      super(false);
      fObject = object;
      fResult = result;
   }

   @Override
   protected NoResult doExecuteOn(ISelectable selectable) {
      selectable.selectToMeStatements(fObject, fResult);
      return NoResult.NO_RESULT;
   }

   @Override
   protected int calculateHashCode() {
      // Identity hash together with identity equals make each instance equal only to itself, so
      // two jobs with the same object and set never compare equal.
      return System.identityHashCode(this); // unique, must be
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      return false; // unique, must be
   }

}
