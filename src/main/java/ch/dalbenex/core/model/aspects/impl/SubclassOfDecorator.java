/*
 * Validates that the class used as range of a decorating relation extends CorePackage.Decorator,
 * and limits the objects offered for that range to Decorator subclasses. When validation finds a
 * range that is not a Decorator subclass, it looks up the decorating relation aspect for the
 * resource under validation. It then works out a target range from that aspect and builds a
 * ConvertToDecorator quick fix for it. The target range is a selector's result type for selector
 * aspects, or the types shared by all decoratable nodes for Java aspects. In every other case it
 * falls back to CorePackage.Resource.
 */
package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.IDecoratingRelationAspect;
import ch.dalbenex.core.model.aspects.IResourcePlacement;
import ch.dalbenex.core.model.aspects.IUseRangeRestrictionAspect;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.selector.SelectorUtil;
import ch.dalbenex.core.selector.element.ElementPackage;
import ch.dalbenex.core.selector.element.ILinkSelector;
import ch.dalbenex.core.selector.metaelement.RootElementCreationException;
import ch.dalbenex.core.selector.typesystem.evaluation.SelectorEvaluationUtil;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.NodeSet;
import ch.dalbenex.core.validation.ValidationContext;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.core.validation.inconsistency.SingleStatementInconsistency;
import ch.dalbenex.core.validation.quickfix.ConvertToDecorator;
import ch.dalbenex.core.validation.quickfix.IQuickFix;
import ch.dalbenex.core.validation.rules.DecoratingRelationRule;
import ch.dalbenex.util.collection.CollectionUtil;
import ch.dalbenex.util.collection.IOrderedSet;
import ch.dalbenex.util.filter.Filter;
import ch.dalbenex.util.filter.IFilter;

import java.util.List;

import javax.annotation.CheckForNull;

public class SubclassOfDecorator extends AbstractStatelessAspectImpl implements IUseRangeRestrictionAspect {

   /**
    * Message attached to each inconsistency that validate reports.
    */
   public final static String MUST_EXTEND_DECORATOR = "The class used as range of a DecoratingRelation must extend ch.dalbenex.core.Decorator!";

   /**
    * Object filter that keeps only nodes Select.isSubclass reports as subclasses of Decorator,
    * asking through the ISelectable captured at construction.
    */
   private final static class IncludeDecoratorSubClassesOnly implements IFilter<INode> {

      private final ISelectable fReadExecutor;

      private IncludeDecoratorSubClassesOnly(final ISelectable readExecutor) {
         fReadExecutor = readExecutor;
      }

      @Override
      public boolean include(final INode element) {
         return Select.isSubclass(fReadExecutor, element, CorePackage.Decorator);
      }
   };

   /**
    * Types are not restricted here; the Decorator rule is applied to objects through
    * allowedObjectsFilter.
    */
   @Override
   public IFilter<INode> allowedTypeFilter(final IReadJobExecutor readExecutor, final INode subject, final INode predicate) {
      return Filter.includeAll();
   }
   
   /**
    * Declared final, so subclasses keep the Decorator-only object filter.
    */
   @Override
   public final IFilter<INode> allowedObjectsFilter(final ISelectable readExecutor, final INode subject, final INode predicate) {
      return new IncludeDecoratorSubClassesOnly(readExecutor);
   }

   /**
    * Reports at most one inconsistency per statement. There is none when the statement's object
    * already subclasses Decorator, and none when no decorating relation aspect is found for the
    * resource. Otherwise exactly one is added, carrying a quick fix that may be null.
    */
   @Override
   public void validate(final ValidationContext context, final Statement statement, final List<IResourceInconsistency> inconsistencyList) {
      final IReadJobExecutor readJobExecutor = context.getReadJobExecutor();
      if (Select.isSubclass(readJobExecutor, statement.object(), CorePackage.Decorator)) {
         return;
      }

      // The resource under validation is passed as the decorating relation's range to find the
      // aspect node.
      final INode decoratingRelationAspect = getDecoratingRelationAspect(readJobExecutor, context.getResource());
      if (decoratingRelationAspect == null) {
         return;
      }

      final IQuickFix quickFixOrNull = getQuickFix(context, statement, decoratingRelationAspect);
      inconsistencyList.add(new SingleStatementInconsistency(statement, MUST_EXTEND_DECORATOR, quickFixOrNull));
   }

   @CheckForNull
   private static INode getDecoratingRelationAspect(final IReadJobExecutor readJobExecutor, final INode decoratingRelationRange) {
      return DecoratingRelationRule.getDecoratingRelationAspect(readJobExecutor, decoratingRelationRange);
   }

   /**
    * The statement's object is the range to be converted, and the target range is derived from the
    * aspect implementation node.
    */
   @CheckForNull
   private IQuickFix getQuickFix(final ValidationContext context, final Statement statement, final INode decoratingRelationAspect) {
      final IReadJobExecutor readJobExecutor = context.getReadJobExecutor();
      final INode targetRange = getTargetRange(context, statement, decoratingRelationAspect);
      return createQuickFix(context, statement.object(), readJobExecutor, targetRange);
   }

   /**
    * Protected hook that subclasses may override to build a different quick fix; a null result is
    * passed on unchanged to the inconsistency.
    */
   @CheckForNull
   protected IQuickFix createQuickFix(final ValidationContext context, final INode range, final IReadJobExecutor readJobExecutor, final INode targetRange) {
      return ConvertToDecorator.create(readJobExecutor, range, targetRange, context.getEnablement());
   }

   /**
    * Picks how to derive the range from the aspect node's type, and returns CorePackage.Resource
    * when the type is neither a selector nor a Java aspect implementation.
    */
   private INode getTargetRange(final ValidationContext context, final Statement statement, final INode decoratingRelationAspect) {
      final IReadJobExecutor readJobExecutor = context.getReadJobExecutor();

      if (Select.isTypeOf(readJobExecutor, decoratingRelationAspect, ElementPackage.ResourceSelectorAspectImplementation)) {
         return getTargetRangeFromSelectorAspect(context, decoratingRelationAspect);
      } else if (Select.isTypeOf(readJobExecutor, decoratingRelationAspect, CorePackage.JavaAspectImplementation)) {
         return getTargetRangeFromDecoratingRelationAspect(context, statement, decoratingRelationAspect);
      }

      return CorePackage.Resource;
   }

   /**
    * Asks the Java aspect for the nodes that the statement's subject and predicate can decorate,
    * and keeps only the types they all share.
    */
   private static INode getTargetRangeFromDecoratingRelationAspect(final ValidationContext context, final Statement statement, final INode decoratingRelationAspect) {
      final IReadJobExecutor readJobExecutor = context.getReadJobExecutor();
      final IDecoratingRelationAspect aspect = Select.aspect(readJobExecutor, decoratingRelationAspect, IDecoratingRelationAspect.class);
      if (aspect == null) {
         return CorePackage.Resource;
      }

      final INodeSet decoratables = aspect.getDecoratableNodes(readJobExecutor, statement.subject(), statement.predicate());
      INodeSet allTypes = new NodeSet();
      // While the running set is empty it is replaced rather than intersected, so the first node's
      // types seed it; e.g. types {Resource, A, B} followed by {Resource, A} leave {Resource, A}.
      for (INode decoratable : decoratables) {
         final INodeSet types = Select.types(readJobExecutor, decoratable);
         allTypes = allTypes.isEmpty() ? types : NodeSet.intersect(allTypes, types);
      }

      // An empty result, as when there are no decoratable nodes, falls back to Resource.
      if (allTypes.isEmpty()) {
         return CorePackage.Resource;
      }
      // Otherwise the last type in the set's list order is taken.
      return CollectionUtil.last(allTypes.asUnmodifiableList());
   }

   /**
    * Reads the selector node linked from the selector aspect implementation and returns that
    * selector's result type, or Resource if either step yields null.
    */
   private INode getTargetRangeFromSelectorAspect(final ValidationContext context, final INode decoratingRelationAspect) {
      final INode selectorNode = getSelectorNodeOrNull(context.getReadJobExecutor(), decoratingRelationAspect);
      if (selectorNode == null) {
         return CorePackage.Resource;
      }

      final INode selectorType = getSelectorType(context.getSelectable(), context.getPackage(), selectorNode);
      if (selectorType == null) {
         return CorePackage.Resource;
      }

      return selectorType;
   }

   @CheckForNull
   private static INode getSelectorNodeOrNull(final IReadJobExecutor readJobExecutor, final INode decoratingRelationAspect) {
      return Select.objectForRelationOrNull(readJobExecutor, ElementPackage.ResourceSelectorAspectImplementation_selector, decoratingRelationAspect);
   }

   /**
    * Builds a cached link selector for the node within the given package; a
    * RootElementCreationException becomes null, which the caller maps to Resource.
    */
   @CheckForNull
   protected INode getSelectorType(final ISelectable selectable, final ch.dalbenex.core.Package pkg, final INode selectorNode) {
      final ILinkSelector selector;
      try {
         selector = SelectorEvaluationUtil.createCachedLinkSelector(selectable, pkg, selectorNode);
         return SelectorUtil.getResultTypeNode(selectable, selector);
      }
      catch (RootElementCreationException e) {
         return null;
      }
   }

   /**
    * Returns null, so no placements for new objects are proposed.
    */
   @Override
   public IOrderedSet<IResourcePlacement> getPossibleNewObjectPlacements(final IReadJobExecutor executor, final INode subject, final INode predicate, final INode type) {
      return null;
   }

}
