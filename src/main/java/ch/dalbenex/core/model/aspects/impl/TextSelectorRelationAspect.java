/*
 * Picks the root type for a text selector relation from where its statement sits, and builds the
 * evaluator for its code. getRootType starts at the owner of the statement's subject. A Class
 * owner is used as it is. A Property owner is replaced by that property's own owner. Any other
 * case yields Resource. createCodeEvaluator always returns a ContentCodeEvaluator over the given
 * type system and node evaluator.
 */
package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.SingleRootSelectorRelationAspect;
import ch.dalbenex.core.selector.code.ContentCodeEvaluator;
import ch.dalbenex.core.selector.code.ICodeEvaluator;
import ch.dalbenex.core.selector.code.INodeEvaluator;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.util.ObjectUtil;

public class TextSelectorRelationAspect extends SingleRootSelectorRelationAspect {

   public TextSelectorRelationAspect() {
      super(false);
   }

   @Override
   protected INode getRootType(final IReadJobExecutor readJobExecutor, final Statement owningStatement) {
      final INode owner = Select.ownerOrNull(readJobExecutor, owningStatement.subject());
      if (owner != null && (Select.isTypeOf(readJobExecutor, owner, CorePackage.Class) || Select.isTypeOf(readJobExecutor, owner, CorePackage.Property))) {
         // A property's owner is taken as the class. For example, a subject owned by property p,
         // where p is owned by class C, gives C.
         if (Select.isTypeOf(readJobExecutor, owner, CorePackage.Property)) {
            final INode klass = Select.ownerOrNull(readJobExecutor, owner);
            return ObjectUtil.nullToDefault(klass, CorePackage.Resource);
         } else {
            return owner;
         }
      }

      // Reached when the subject has no owner, or its owner is neither a Class nor a Property.
      return CorePackage.Resource;
   }

   @Override
   public <V> ICodeEvaluator<V> createCodeEvaluator(final IReadJobExecutor readJobExecutor, final Statement owningStatement, final ITypeSystem typeSystem, final INodeEvaluator<V> nodeEvaluator) {
      return new ContentCodeEvaluator<V>(typeSystem, nodeEvaluator);
   }

   @Override
   public boolean isTextSelector() {
      return true;
   }

}
