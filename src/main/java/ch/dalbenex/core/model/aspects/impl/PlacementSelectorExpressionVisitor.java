/*
 * Works out where a new resource of a given type may be placed, from the child expression of a
 * link selector. applyTo builds a type system and an evaluation context in which the subject is
 * the only bound variable, parses the selector, and walks the resulting expression tree with this
 * visitor. Each code leaf strips its final relation, evaluates the remaining path to find owner
 * nodes, and pushes one placement per owner onto a stack. Each operator node pops its two operands
 * and pushes the merged set. The one set left on the stack becomes the result, and null means the
 * placement is unrestricted.
 */
package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.IResourcePlacement;
import ch.dalbenex.core.model.aspects.IResourcePlacement.AggregatedPlacement;
import ch.dalbenex.core.selector.SelectorUtil;
import ch.dalbenex.core.selector.code.InstanceEvaluator;
import ch.dalbenex.core.selector.code.IterationVariables;
import ch.dalbenex.core.selector.code.SelectorCodeEvaluator;
import ch.dalbenex.core.selector.code.parser.SelectorParser;
import ch.dalbenex.core.selector.code.parser.expression.CodeExpression;
import ch.dalbenex.core.selector.code.parser.expression.EvaluationContext;
import ch.dalbenex.core.selector.code.parser.expression.IEvaluationContext;
import ch.dalbenex.core.selector.code.parser.expression.OperatorExpression;
import ch.dalbenex.core.selector.code.parser.state.ISelectorExpression;
import ch.dalbenex.core.selector.element.ILinkSelector;
import ch.dalbenex.core.selector.metaelement.impl.CloneContext;
import ch.dalbenex.core.selector.metaelement.impl.Model;
import ch.dalbenex.core.selector.metaelement.impl.property.SimpleModelElementFactory;
import ch.dalbenex.core.selector.token.ICastToken;
import ch.dalbenex.core.selector.token.IClassToken;
import ch.dalbenex.core.selector.token.IFunctionToken;
import ch.dalbenex.core.selector.token.IInstanceToken;
import ch.dalbenex.core.selector.token.IInstanceTokenTypeVisitor;
import ch.dalbenex.core.selector.token.IListToken;
import ch.dalbenex.core.selector.token.ILiteralToken;
import ch.dalbenex.core.selector.token.IModifiableCode;
import ch.dalbenex.core.selector.token.IModifiableSelectorToken;
import ch.dalbenex.core.selector.token.IPropertyToken;
import ch.dalbenex.core.selector.token.IRangeToken;
import ch.dalbenex.core.selector.token.IRelationToken;
import ch.dalbenex.core.selector.token.IResourceToken;
import ch.dalbenex.core.selector.token.ISelectorToken;
import ch.dalbenex.core.selector.token.ITypeToken;
import ch.dalbenex.core.selector.typesystem.EvaluationException;
import ch.dalbenex.core.selector.typesystem.IClassType;
import ch.dalbenex.core.selector.typesystem.IType;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue;
import ch.dalbenex.core.selector.typesystem.impl.TypeSystem;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.collection.IOrderedSet;
import ch.dalbenex.util.collection.OrderedSet;
import ch.dalbenex.util.collection.Stack;
import ch.dalbenex.util.collection.immutable.ImmutableCollections;

import java.util.List;

import javax.annotation.CheckForNull;

/**
 * A visitor which creates a list of placements for a selector expressions.
 * 
 */
public class PlacementSelectorExpressionVisitor implements ISelectorExpression.ISelectorExpressionVisitor
{

   /**
    * Returns the matching placements of the children of the given link selector.
    * 
    * @param executor the job executor
    * @param linkSelector the relation selector
    * @param subjectType the concretized subject type
    * @param subject the subject
    * @param type the placed type
    * @return the matching placements
    */
   @CheckForNull
   public static IOrderedSet<IResourcePlacement> applyTo(final IReadJobExecutor executor, final ILinkSelector linkSelector, final INode subjectType, final INode subject, final INode type)
   {
      // The type system is built from the executor and shared by the evaluator, the variables, the
      // parser and the visitor, so every type lookup in this call uses the same source.
      final ITypeSystem typeSystem = TypeSystem.create(executor);
      final SelectorCodeEvaluator<INode> codeEvaluator = new SelectorCodeEvaluator<INode>(typeSystem, InstanceEvaluator.INSTANCE)
      {

         // Routes class-only type references through resolveType, so the evaluator handles them
         // like other type references.
         @Override
         protected IEvaluationValue<INode> resolveClassTypeOnly(final IterationVariables<INode> variables, final IClassType classType)
         {
            return resolveType(variables, classType);
         }
      };
      final IterationVariables<INode> variables = new IterationVariables<INode>();
      // The subject is bound under the simple type of the concretized subject type, so paths in
      // the selector are evaluated from this node.
      variables.add(typeSystem.resolveSimpleType(subjectType), subject);
      final IEvaluationContext<INode> evaluationContext = new EvaluationContext<INode>(typeSystem, codeEvaluator, variables);

      final ISelectorExpression expression = SelectorParser.createCached(typeSystem).getExpression(linkSelector.getChildren());
      final PlacementSelectorExpressionVisitor placementSelectorExpressionVisitor = new PlacementSelectorExpressionVisitor(executor, evaluationContext,
         typeSystem.resolveClassType(type));
      // Visiting leaves its result on the visitor's stack, so getPlacements must run after accept
      // because it pops that stack.
      expression.accept(placementSelectorExpressionVisitor);
      return placementSelectorExpressionVisitor.getPlacements();
   }

   /**
    * Operand stack for the post-order walk. Each code leaf pushes one entry, and each operator
    * pops two entries and pushes at most one. A null entry stands for a side that could not be
    * analysed and is therefore unrestricted.
    */
   private final Stack<IOrderedSet<AggregatedPlacement>> fPlacementStack = new Stack<IOrderedSet<AggregatedPlacement>>();

   private final IReadJobExecutor fExecutor;

   private final IEvaluationContext<INode> fEvaluationContext;

   /**
    * Type of the resource to be placed. A relation yields placements only when this type's
    * supertype hierarchy contains the relation's target type.
    */
   private final IClassType fNewResourceType;

   protected PlacementSelectorExpressionVisitor(final IReadJobExecutor executor, final IEvaluationContext<INode> evaluationContext, final IClassType newResourceType)
   {
      fExecutor = executor;
      fEvaluationContext = evaluationContext;
      fNewResourceType = newResourceType;
   }

   /**
    * Return the matching placements or <code>null</code> for an unrestricted placement.
    * 
    * @return the matching placements
    */
   @CheckForNull
   public IOrderedSet<IResourcePlacement> getPlacements()
   {
      // A well-formed walk leaves exactly one entry. An empty stack or leftover operands give an
      // empty set, which means no placement rather than an unrestricted one.
      if (fPlacementStack.size() != 1)
      {
         return ImmutableCollections.emptyOrderedSet();
      }
      // Popping empties the stack, so a second call finds size 0 and returns an empty set.
      final IOrderedSet<AggregatedPlacement> first = fPlacementStack.pop();
      if (first == null)
      {
         return null;
      }
      return new OrderedSet<IResourcePlacement>(first);
   }

   @Override
   public void visit(final OperatorExpression operatorExpression)
   {
      // Both operands are visited first, so the right operand's entry is on top and is popped
      // first.
      operatorExpression.getTypeExpression1().accept(this);
      operatorExpression.getTypeExpression2().accept(this);
      final IOrderedSet<AggregatedPlacement> second = fPlacementStack.pop();
      // The right side is unrestricted. Returning without a push leaves the left entry on the
      // stack as the result, so the operator is skipped. If both sides are null, the null left
      // entry stays.
      if (second == null)
      {
         return;
      }
      final IOrderedSet<AggregatedPlacement> first = fPlacementStack.pop();
      // The left side is unrestricted, so the right side's set is put back alone. Example: in "A
      // op B" where A cannot be analysed, the result is B's placements.
      if (first == null)
      {
         fPlacementStack.push(second);
         return;
      }
      // The operator combines the two sides only when both are concrete sets.
      final IOrderedSet<AggregatedPlacement> merged = operatorExpression.getOperator().merge(first, second);
      fPlacementStack.push(merged);
   }

   @Override
   public void visit(final CodeExpression codeExpression)
   {
      final IOrderedSet<AggregatedPlacement> placements = getPlacementsFromExpression(codeExpression);
      // Null is pushed as well, so the stack keeps one entry per leaf even when that leaf is
      // unrestricted.
      fPlacementStack.push(placements);
   }

   @CheckForNull
   private IOrderedSet<AggregatedPlacement> getPlacementsFromExpression(final CodeExpression codeExpression)
   {
      // Each unsupported shape raises EvaluationException, which is caught below and turned into
      // null, so anything this visitor cannot analyse counts as unrestricted instead of
      // propagating.
      try
      {
         final IInstanceToken statementToken = codeExpression.getCode().getStatementToken();
         if (statementToken == null)
         {
            throw new EvaluationException("no token found");
         }

         // A new visitor is created on each call, so its model and its recorded cast type belong
         // to this one expression only.
         return statementToken.accept(new IInstanceTokenTypeVisitor<IOrderedSet<AggregatedPlacement>>()
         {

            // A private model owns the cloned tokens, so editing the clone leaves the parsed
            // expression untouched.
            private final Model fModel = new Model(new SimpleModelElementFactory());

            // Target class of the outermost class cast seen. When set, it replaces the relation's
            // declared target type in the type check.
            @CheckForNull
            private IClassType fCastedType;

            @Override
            public IOrderedSet<AggregatedPlacement> visit(final ISelectorToken selectorToken)
            {
               final IModifiableCode code = fModel.createElement(IModifiableCode.class);

               // The selector is cloned into the private model and set as the statement of a new
               // code element before its last property token is removed.
               final IModifiableSelectorToken newSelectorToken = selectorToken.clone(new CloneContext(fModel), true);
               code.setStatementToken(newSelectorToken);

               // Example: for a path a.b.c the code becomes a.b and c is returned. For a single
               // step a.c the code becomes just a.
               final IPropertyToken propertyToken = removeLastPropertyToken(code, newSelectorToken);

               final IRelationToken relationToken = ObjectUtil.castOrNull(propertyToken, IRelationToken.class);
               if (relationToken == null)
               {
                  throw new EvaluationException("last token is not a relation token");
               }
               final INode relation = relationToken.getRelationRef();
               if (relation == null)
               {
                  throw new EvaluationException("invalid relation");
               }
               // Only owning relations can place a resource, so any other relation kind makes this
               // leaf unrestricted through the exception.
               if (!Select.isOwnRelation(fExecutor, relation))
               {
                  throw new EvaluationException("last relation is not an OwnRelation");
               }

               // A type mismatch gives an empty set, not null, so this leaf then offers no
               // placement at all, unlike the failures above. Example: placing a subtype of the
               // target passes, while placing an unrelated type yields an empty set.
               if (!fNewResourceType.getSuperTypeHierarchy().containsAny(getFlatTargetType(relation)))
               {
                  return ImmutableCollections.emptyOrderedSet();
               }
               // Evaluates the shortened path from the bound subject. Each resulting node is an
               // owner that the new resource could be attached to through the stripped relation.
               final IEvaluationValue<INode> evaluationValue = fEvaluationContext.evaluate(code);

               final OrderedSet<AggregatedPlacement> result = new OrderedSet<AggregatedPlacement>();
               for (final INode node : evaluationValue.toNodeSet())
               {
                  // Each placement records the owner's main package together with the owner and
                  // the stripped relation.
                  final ch.dalbenex.core.Package pkg = Select.mainPackage(fExecutor, node);
                  Assert.assertNotNull(node);
                  result.add(new AggregatedPlacement(pkg, node, relation));
               }
               return result;
            }

            private IType getFlatTargetType(final INode relation)
            {
               if (fCastedType != null)
               {
                  return fCastedType;
               }

               // Without a cast, the flattened declared type of the relation, as resolved in the
               // shared type system, is used.
               return SelectorUtil.getFlatType(fEvaluationContext.getTypeSystem().resolveRelation(relation).getType());
            }

            private IPropertyToken removeLastPropertyToken(final IModifiableCode code, final IModifiableSelectorToken newSelectorToken)
            {
               final List<? extends IPropertyToken> propertyTokens = newSelectorToken.getPropertyTokens();
               // An empty path has no relation to strip.
               if (propertyTokens.isEmpty())
               {
                  throw new EvaluationException("empty property token list");
               }

               if (propertyTokens.size() == 1)
               {
                  // With a single step, the statement becomes the selector's base instance, so
                  // evaluation yields the starting nodes themselves.
                  code.setStatementToken(newSelectorToken.getInstance());
                  return propertyTokens.get(0);
               }

               final IPropertyToken lastToken = propertyTokens.get(propertyTokens.size() - 1);
               // The token is removed from the clone only, and the shortened selector is then set
               // again as the statement.
               newSelectorToken.removePropertyToken(lastToken);
               code.setStatementToken(newSelectorToken);
               return lastToken;
            }

            @Override
            public IOrderedSet<AggregatedPlacement> visit(final IRangeToken element)
            {
               // This and the other non-path tokens below have no final relation at the end of the
               // statement. Each one throws, so the leaf becomes unrestricted.
               throw new EvaluationException("Range at end not supported");
            }

            @Override
            public IOrderedSet<AggregatedPlacement> visit(final IClassToken element)
            {
               throw new EvaluationException("Class at end not supported");
            }

            @Override
            public IOrderedSet<AggregatedPlacement> visit(final IResourceToken element)
            {
               throw new EvaluationException("Resource at end not supported");
            }

            @Override
            public IOrderedSet<AggregatedPlacement> visit(final ILiteralToken element)
            {
               throw new EvaluationException("Literal at end not supported");
            }

            @Override
            public IOrderedSet<AggregatedPlacement> visit(final IFunctionToken element)
            {
               throw new EvaluationException("Function at end not supported");
            }

            @Override
            public IOrderedSet<AggregatedPlacement> visit(final ICastToken element)
            {
               final ITypeToken targetTypeToken = element.getTargetTypeToken();

               final IClassToken targetType = ObjectUtil.castOrNull(targetTypeToken, IClassToken.class);
               if (targetType == null)
               {
                  throw new EvaluationException("cast to non-class type");
               }

               // Only the first cast met is recorded. Casts are visited from the outside in, so
               // the outermost one wins. A cast whose class reference is null records nothing,
               // which lets an inner cast or the relation type decide.
               if (fCastedType == null)
               {
                  final INode classRef = targetType.getClassRef();
                  if (classRef != null)
                  {
                     fCastedType = fEvaluationContext.getTypeSystem().resolveClassType(classRef);
                  }
               }

               final IInstanceToken instance = element.getInstance();
               if (instance == null)
               {
                  throw new EvaluationException("instancetoken missing");
               }
               // The cast's operand is visited with the same visitor, so the recorded type is
               // still set when the selector token is reached.
               return instance.accept(this);
            }

            @Override
            public IOrderedSet<AggregatedPlacement> visit(final IListToken element)
            {
               throw new EvaluationException("List at end not supported");
            }
         });
      }
      catch (final EvaluationException e)
      {
         return null;
      }
   }
}
