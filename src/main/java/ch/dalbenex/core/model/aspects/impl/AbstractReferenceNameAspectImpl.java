package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.INameAspect;
import ch.dalbenex.core.set.INodeList;
import ch.dalbenex.util.Assert;

import javax.annotation.CheckForNull;

/**
 * Abstract super class for name aspects of reference resources. E.g. PropertyImplementation.
 */
public abstract class AbstractReferenceNameAspectImpl extends AbstractStatelessAspectImpl implements INameAspect {

   private final INode fBaseType;
   private final INode fUseRelation;

   /**
    * Helper class for subclasses.
    * @param baseType The reference class.
    * @param useRelation The relation which is used on the reference to link the actual data.
    * @param nameAttribute The attribute on the reference class which is used for the name.
    * @deprecated Use the constructor without name attribute.
    */
   @Deprecated
   protected AbstractReferenceNameAspectImpl(final INode baseType, final INode useRelation, final INode nameAttribute) {
      this(baseType, useRelation);
   }

   /**
    * Helper class for subclasses.
    * @param baseType The reference class.
    * @param useRelation The relation which is used on the reference to link the actual data.
    */
   protected AbstractReferenceNameAspectImpl(final INode baseType, final INode useRelation) {
      Assert.assertNotNull(baseType);
      Assert.assertNotNull(useRelation);

      fBaseType = baseType;
      fUseRelation = useRelation;
   }

   protected INode getBaseType() {
      return fBaseType;
   }

   @Override
   public String getSimpleName(final IReadJobExecutor executor, final INode resource) {
      // Without a linked target there is no name to borrow, so the resource's own string form is
      // shown instead.
      INode target = Select.objectForRelationOrNull(executor, fUseRelation, resource);

      if (target == null) {
         return resource.toString();
      }

      String baseName = Select.simpleName(executor, target);

      // The labeled block lets the relation lookup exit early. A suffix is only added when a
      // decorating relation exists and allows several decorators per subject.
      FindRelation: {
         final INode relation = getDecoratingRelation(executor, resource);

         if (relation == null) {
            break FindRelation;
         }

         if (isMultiDecorationAllowed(executor, relation)) {
            baseName = baseName + getAspectNumber(executor, resource, relation);
         }
      }

      return baseName;
   }

   /**
    * Returns a suffix such as " [3]". Here two earlier aspects of the owner decorate the same node
    * as the resource. It returns "" when there is no owner, no decorated node, or the resource is
    * not in the owner's list.
    */
   private static String getAspectNumber(final IReadJobExecutor executor, final INode resource, final INode relation) {
      final INode owner = Select.subjectForRelationOrNull(executor, relation, resource);

      if (owner == null) {
         return "";
      }

      final INode target = Select.decoratedNode(executor, resource);

      if (target == null) {
         return "";
      }

      final INodeList aspects = Select.objectsForRelation(executor, relation, owner);

      // Counts the aspects of the owner decorating the same node, up to the resource itself
      int num = 1;

      for (final INode node : aspects) {
         // The resource is checked before its target is compared, so it never counts itself.
         if (node.equals(resource)) {
            return new StringBuilder(" [").append(String.valueOf(num)).append("]").toString();
         }

         final INode otherTarget = Select.decoratedNode(executor, node);

         if (target.equals(otherTarget)) {
            ++num;
         }
      }

      return "";
   }

   @CheckForNull
   private static INode getDecoratingRelation(final IReadJobExecutor executor, final INode decorator) {
      // Without a main package the own statement cannot be looked up, and no suffix is added.
      final Package pkg = Select.mainPackage(executor, decorator);

      if (pkg == null) {
         return null;
      }

      final Statement ownStatement = Select.ownStatementOrNull(executor, pkg, decorator);

      if (ownStatement != null) {
         if (Select.isDecoratingRelation(executor, ownStatement.predicate())) {
            return ownStatement.predicate();
         }
      }

      return null;
   }

   private static boolean isMultiDecorationAllowed(final IReadJobExecutor executor, final INode relation) {
      // A subject cardinality above one means an owner may hold several such decorators, so the
      // number tells them apart.
      if (Select.subjectMaxCard(executor, relation) > 1) {
         return true;
      }

      return false;
   }

}
