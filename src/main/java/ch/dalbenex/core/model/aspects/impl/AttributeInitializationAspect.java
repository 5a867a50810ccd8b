/*
 * Gives each newly created attribute a subject cardinality statement pointing at the preferred
 * cardinality node, added to the given package through the modifiable.
 */
package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.job.Update;
import ch.dalbenex.core.model.aspects.AbstractInitializationAspect;
import ch.dalbenex.core.update.IModifiable;

public class AttributeInitializationAspect extends AbstractInitializationAspect {

   @Override
   public void initialize(final IModifiable modifiable, final INode relationType, final Package package_, final INode newInstance) {
      INode subjectCardinality = getPreferredSubjectCardinality();

      // relationType is not used, so every new instance gets the same cardinality.
      Update.createStatement(modifiable, package_, newInstance, CorePackage.Property_subjectCardinality, subjectCardinality);
   }

   /**
    * Returns the cardinality which will be created for new attributes.
    */
   public static INode getPreferredSubjectCardinality() {
      // Always the same constant node, so callers can read the default without creating an
      // instance.
      return CorePackage.Cardinality0_aE_1;
   }

}
