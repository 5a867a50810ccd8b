/*
 * Turns a code statement's token tree into a stack of selector iterations and evaluates that stack
 * against a node evaluator. A public entry point takes the statement token from the code and calls
 * buildStack, which passes a GetSelectorIterationStack runnable to the type system's
 * executeRunnable. The runnable walks the tokens with visitors: it builds a root iteration from
 * the innermost instance token, then appends one inner iteration for each property, function call
 * or cast wrapped around it. Before evaluation, resolve narrows the iteration variables to the
 * statement's context type. Subclasses supply how a bare static type reference at the start of a
 * statement is resolved, and the error text for an empty value.
 */
package ch.dalbenex.core.selector.code;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.dependency.IDependencyRunnableExecutor;
import ch.dalbenex.core.selector.SelectorUtil;
import ch.dalbenex.core.selector.metaelement.IElement;
import ch.dalbenex.core.selector.token.IAttributeToken;
import ch.dalbenex.core.selector.token.ICastToken;
import ch.dalbenex.core.selector.token.IClassToken;
import ch.dalbenex.core.selector.token.ICode;
import ch.dalbenex.core.selector.token.IFunctionToken;
import ch.dalbenex.core.selector.token.IIdToken;
import ch.dalbenex.core.selector.token.IInstanceToken;
import ch.dalbenex.core.selector.token.IInstanceTokenTypeVisitor;
import ch.dalbenex.core.selector.token.IListToken;
import ch.dalbenex.core.selector.token.ILiteralToken;
import ch.dalbenex.core.selector.token.IPropertyToken;
import ch.dalbenex.core.selector.token.IPropertyTokenTypeVisitor;
import ch.dalbenex.core.selector.token.IRangeToken;
import ch.dalbenex.core.selector.token.IRelationToken;
import ch.dalbenex.core.selector.token.IResourceToken;
import ch.dalbenex.core.selector.token.ISelectorToken;
import ch.dalbenex.core.selector.token.ISimpleTypeToken;
import ch.dalbenex.core.selector.token.IToMeRelationToken;
import ch.dalbenex.core.selector.token.ITypeToken;
import ch.dalbenex.core.selector.typesystem.EvaluationException;
import ch.dalbenex.core.selector.typesystem.IAttribute;
import ch.dalbenex.core.selector.typesystem.ICastTargetType;
import ch.dalbenex.core.selector.typesystem.IClassType;
import ch.dalbenex.core.selector.typesystem.IFunction;
import ch.dalbenex.core.selector.typesystem.IListType;
import ch.dalbenex.core.selector.typesystem.IListTypeVariable;
import ch.dalbenex.core.selector.typesystem.ILiteralType;
import ch.dalbenex.core.selector.typesystem.INodeElement;
import ch.dalbenex.core.selector.typesystem.IParameter;
import ch.dalbenex.core.selector.typesystem.IRangeType;
import ch.dalbenex.core.selector.typesystem.IRelation;
import ch.dalbenex.core.selector.typesystem.IResource;
import ch.dalbenex.core.selector.typesystem.ISimpleType;
import ch.dalbenex.core.selector.typesystem.ISimpleTypeVariable;
import ch.dalbenex.core.selector.typesystem.IType;
import ch.dalbenex.core.selector.typesystem.ITypeOrTypeVariableVisitor;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.ITypeVisitor;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValueNonNull;
import ch.dalbenex.core.selector.typesystem.impl.ListType;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.collection.CollectionUtil;
import ch.dalbenex.util.collection.FastList;
import ch.dalbenex.util.collection.IFastContainmentList;
import ch.dalbenex.util.collection.ReverseList;

import java.util.List;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import net.jcip.annotations.ThreadSafe;

/**
 * Base class for code evaluators.
 * The code evaluator builds, caches and runs a stack of iterations (ISelectorIteration) similar to byte code on a virtual machine.
 * 
 * @param <V> the type of values. This type is used mainly to pass information to the INodeEvaluator
 */
@ThreadSafe
public abstract class AbstractCodeEvaluator<V> implements ICodeEvaluator<V> {
  
  /**
   * Error text for a class or range type at the start of a statement whose occurrence is not 1;
   * the check runs when the root is evaluated, not when it is built.
   */
  private static final String CANNOT_MAKE_A_RELATIVE_STATIC_TYPE_REFERENCE = "cannot make a relative static-type reference";
  /**
   * Resolves the ids held by tokens into ranges, resources, classes, literals, attributes,
   * relations and functions, and runs the stack-building runnables; it is part of this evaluator's
   * equals and hashCode.
   */
  protected final ITypeSystem fTypeSystem;
  /**
   * Receives every node-level operation of a built stack at evaluation time; it is part of equals
   * and hashCode together with the type system.
   */
  protected final INodeEvaluator<V> fNodeEvaluator;
  
  
  /**
   * Inner iteration for a cast to a range, class or literal type; its result type is the cast
   * target, and eval hands the current single node to the node evaluator's evaluateCast. Like the
   * AbstractSelectorIteration default, evalList returns null, but this class implements the
   * iteration interface directly and does not extend that base.
   */
  public final static class CastIteration implements ISelectorIterationStack.ISelectorIteration {
    
    private final ICastTargetType fTargetType;
    
    public CastIteration(final ICastTargetType targetType) {
      super();
      fTargetType = targetType;
    }
    
    @Override
    public ICastTargetType getResultType() {
      return fTargetType;
    }
    
    @Override
    public <V> IEvaluationValue<V> eval(final INodeEvaluator<V> nodeEvaluator, final InstanceValue<V> instanceValue, final IterationVariables<V> variables) {
      return nodeEvaluator.evaluateCast(fTargetType, instanceValue.getNode());
    }
    
    @Override
    public <V> IEvaluationValue<V> evalList(final INodeEvaluator<V> nodeEvaluator, final InstanceValue<IFastContainmentList<V>> instanceValue, final IterationVariables<V> variables) {
      return null;
    }
    
    @Override
    public void accept(final ISelectorIterationVisitor visitor) {
      visitor.visit(this);
    }
    
    @Override
    public <R> R accept(final ISelectorIterationVisitorWithResult<R> visitor) {
      return visitor.visit(this);
    }
    
  }
  
  
  /**
   * A runnable to build the selector (instance) stack
   */
  private class GetSelectorIterationStack extends IDependencyRunnableExecutor.CachedResultRunnable<ISelectorIterationStack<V>> {
    
    /**
     * Token plus first-position flag; it decides which stack resultRun builds and is the only
     * state in this runnable's equality besides the outer evaluator.
     */
    private final StackId fStackId;
    
    
    public GetSelectorIterationStack(final StackId stackId) {
      super(true);
      fStackId = stackId;
    }
    
    @Override
    protected ISelectorIterationStack<V> resultRun() {
      // Only the outermost statement token goes through this runnable; tokens nested inside it are
      // built by direct recursion in buildInstanceStack with isFirst set to false.
      final SelectorIterationStack<V> result = buildInstanceStack(fStackId);
      // The stack is sealed after every iteration has been appended and before it is returned as
      // the runnable's result.
      result.seal();
      return result;
    }
    
    /**
     * Build an iteration stack for the given token.
     * 
     * @param stackId the token and whether it is the first token of the statement
     * @return the stack to evaluate the token
     */
    private SelectorIterationStack<V> buildInstanceStack(final StackId stackId) {
      // Dispatches on the token kind; each visit either creates a root stack or builds the nested
      // instance token's stack first and then appends to it, so the root always comes from the
      // innermost token.
      final IInstanceToken token = stackId.getToken();
      return token.accept(new IInstanceTokenTypeVisitor<SelectorIterationStack<V>>() {
        
        @Override
        public SelectorIterationStack<V> visit(final IRangeToken rangeToken) {
          // A missing range reference fails at once; an unset occurrence defaults to 1.
          final INode id = SelectorUtil.getId(rangeToken);
          if (id == null) {
            throw createValueNullException(rangeToken, "rangeRef");
          }
          final IRangeType rangeType = fTypeSystem.resolveRangeType(id);
          final int occurrence = ObjectUtil.nullToDefault(rangeToken.getOccurrence(), 1);
          // At the start of a statement the range is a static type reference resolved by the
          // subclass, while further in it is looked up in the iteration variables with the given
          // occurrence.
          if (stackId.isFirst()) {
            return buildStackForRangeTypeOnly(rangeType, occurrence);
          } else {
            return buildStackForType(rangeType, occurrence);
          }
        }
        
        @Override
        public SelectorIterationStack<V> visit(final IResourceToken resourceToken) {
          // Resource tokens carry no occurrence and ignore the first flag; the root yields a start
          // value built from the resource id.
          final INode id = SelectorUtil.getId(resourceToken);
          if (id == null) {
            throw createValueNullException(resourceToken, "classRef");
          }
          final IResource resource = fTypeSystem.resolveResource(id);
          return buildStackForResource(resource);
        }
        
        @Override
        public SelectorIterationStack<V> visit(final IClassToken classToken) {
          final INode id = SelectorUtil.getId(classToken);
          if (id == null) {
            throw createValueNullException(classToken, "classRef");
          }
          final IClassType classType = fTypeSystem.resolveClassType(id);
          final int occurrence = ObjectUtil.nullToDefault(classToken.getOccurrence(), 1);
          // Same split as for ranges: at the start of a statement a class-only root, which fails
          // at evaluation unless occurrence is 1, otherwise a lookup in the iteration variables.
          if (stackId.isFirst()) {
            return buildStackForClassTypeOnly(classType, occurrence);
          } else {
            return buildStackForType(classType, occurrence);
          }
        }
        
        @Override
        public SelectorIterationStack<V> visit(final ILiteralToken literalToken) {
          final INode id = SelectorUtil.getId(literalToken);
          if (id == null) {
            throw createValueNullException(literalToken, "literalRef");
          }
          final ILiteralType literalType = fTypeSystem.resolveLiteralType(id);
          final int occurrence = ObjectUtil.nullToDefault(literalToken.getOccurrence(), 1);
          // Literal tokens at the start of a statement use a literal-only root, which, unlike the
          // class and range roots, does not reject an occurrence other than 1.
          if (stackId.isFirst()) {
            return buildStackForLiteralTypeOnly(literalType, occurrence);
          } else {
            return buildStackForType(literalType, occurrence);
          }
        }
        
        @Override
        public SelectorIterationStack<V> visit(final IListToken listToken) {
          // A list token cannot start an instance stack; reaching this visit fails through
          // Assert.fail.
          throw Assert.fail("Unexpected token type: " + listToken.getClass() + "!");
        }
        
        @Override
        public SelectorIterationStack<V> visit(final IFunctionToken functionToken) {
          // Checks run in order: the function must resolve, have an owner, and that owner must be
          // an INodeElement; only then is the instance stack built and the function iteration
          // appended to it.
          final IFunction function = SelectorUtil.getFunction(fTypeSystem, functionToken);
          if (function == null) {
            throw new EvaluationException("Function with id " + SelectorUtil.getId(functionToken) + " not found!");
          }
          final IType ownerType = function.getOwner();
          if (ownerType == null) {
            throw new EvaluationException("Owner of Function " + function.getName() + " not found!");
          }
          if (!(ownerType instanceof INodeElement)) {
            throw new EvaluationException("Unexpected owner type: " + ObjectUtil.getSimpleName(ownerType.getClass()));
          }
          final IInstanceToken instanceToken = functionToken.getInstance();
          if (instanceToken == null) {
            throw createValueNullException(functionToken, "instance");
          }
          final SelectorIterationStack<V> instanceValue = buildInstanceStack(new StackId(instanceToken, false));
          // Only an explicit FALSE gives a non-virtual call; both TRUE and an unset value (null)
          // give a virtual call.
          return buildStackForFunction(function, !Boolean.FALSE.equals(functionToken.getVirtual()), instanceValue);
        }
        
        @Override
        public SelectorIterationStack<V> visit(final ICastToken castToken) {
          final ITypeToken targetTypeToken = castToken.getTargetTypeToken();
          if (targetTypeToken == null) {
            throw createValueNullException(castToken, "targetTypeToken");
          }
          // The target type must resolve before the instance stack is built; a list target passes
          // here and is rejected later by createCastIteration.
          final IType targetType = SelectorUtil.getTypeFromToken(fTypeSystem, targetTypeToken);
          if (targetType == null) {
            throw new EvaluationException("No type " + SelectorUtil.getNameFromToken(fTypeSystem, targetTypeToken) + "!");
          }
          final IInstanceToken instanceToken = castToken.getInstance();
          if (instanceToken == null) {
            throw createValueNullException(castToken, "instance");
          }
          final SelectorIterationStack<V> result = buildInstanceStack(new StackId(instanceToken, false));
          return buildStackForCast(targetType, result);
        }
        
        @Override
        public SelectorIterationStack<V> visit(final ISelectorToken selectorToken) {
          final IInstanceToken instance = selectorToken.getInstance();
          if (instance == null) {
            throw createValueNullException(selectorToken, "instance");
          }
          // The instance stack is built before the property list is checked, so errors from the
          // instance token are reported ahead of the empty-property error.
          SelectorIterationStack<V> currentResult = buildInstanceStack(new StackId(instance, false));
          if (selectorToken.getPropertyTokens().isEmpty()) {
            throw new EvaluationException("No property in selectorToken " + selectorToken + "!");
          }
          // Properties are appended in token order; for instance x with properties a then b the
          // stack becomes root(x), a, b, and each step's domain is the previous step's result.
          for (final IPropertyToken propertyToken : selectorToken.getPropertyTokens()) {
            currentResult = buildStackForProperty(propertyToken, currentResult);
          }
          return currentResult;
        }
        
        // Appends exactly one iteration for an attribute, relation or to-me relation token to the
        // current stack and returns the stack that results.
        private SelectorIterationStack<V> buildStackForProperty(final IPropertyToken propertyToken, final SelectorIterationStack<V> current) {
          return propertyToken.accept(new IPropertyTokenTypeVisitor<SelectorIterationStack<V>>() {
            
            @Override
            public SelectorIterationStack<V> visit(final IAttributeToken attributeToken) {
              final INode id = SelectorUtil.getId(attributeToken);
              if (id == null) {
                throw createValueNullException(attributeToken, "attribateRef");
              }
              final IAttribute attribute = fTypeSystem.resolveAttribute(id);
              return buildStackForAttribute(attribute, current);
            }
            
            /**
             * resolve the relation for the given reference; fails if the reference is not set
             * 
             * @param relationToken the token owning the reference
             * @param relationRef the reference to the relation
             * @return the resolved relation
             */
            private IRelation relationFromToken(final IPropertyToken relationToken, @CheckForNull final INode relationRef) {
              if (relationRef == null) {
                throw createValueNullException(relationToken, "relationRef");
              }
              // The reference is resolved only after the null check, so an unset relation
              // reference fails with the owning token named in the message.
              return fTypeSystem.resolveRelation(relationRef);
            }
            
            @Override
            public SelectorIterationStack<V> visit(final IRelationToken relationToken) {
              // A relation token follows the relation forward from the current node, and its
              // result type is the relation's type.
              final IRelation relation = relationFromToken(relationToken, SelectorUtil.getId(relationToken));
              return buildStackForRelation(relation, current);
            }
            
            @Override
            public SelectorIterationStack<V> visit(@SuppressWarnings("hiding") final IToMeRelationToken relationToken) {
              // A to-me relation token follows the relation backwards to its owner, with a result
              // type computed by ToMeRelationIteration.calculateResultType.
              final IRelation relation = relationFromToken(relationToken, SelectorUtil.getId(relationToken));
              return buildStackForToMeRelation(relation, current);
            }
          });
        }
      });
    }
    
    @Override
    public int hashCode() {
      // Consistent with equals: the class, the outer evaluator and the stack id all feed the hash.
      final int prime = 31;
      int result = getClass().hashCode();
      result = prime * result + getOuterType().hashCode();
      result = prime * result + fStackId.hashCode();
      return result;
    }
    
    @Override
    public boolean equals(final Object obj) {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      if (getClass() != obj.getClass())
        return false;
      // Two runnables are equal only if they belong to equal evaluators and carry equal stack ids.
      final AbstractCodeEvaluator<?>.GetSelectorIterationStack other = (GetSelectorIterationStack) obj;
      if (!getOuterType().equals(other.getOuterType()))
        return false;
      if (!fStackId.equals(other.fStackId))
        return false;
      return true;
    }
    
    private AbstractCodeEvaluator<V> getOuterType() {
      return AbstractCodeEvaluator.this;
    }
    
  }
  
  
  /**
   * Replaces type variables in a function's return type: concrete range, class, literal and list
   * types come back unchanged, a simple type variable becomes the outer type, and a list type
   * variable becomes the list form of the outer type. For example, a return type that is a list
   * type variable, evaluated with outer type T, yields the list type of T.
   */
  public static class ResolveTypeVariable implements ITypeOrTypeVariableVisitor<IType> {
    
    /**
     * The type that every type variable is replaced with; buildStackForFunction passes the
     * function's domain here.
     */
    ISimpleType fOuterType;
    
    
    public ResolveTypeVariable(final ISimpleType outerType) {
      fOuterType = outerType;
    }
    
    @Override
    public IType visit(final IRangeType rangeType) {
      return rangeType;
    }
    
    @Override
    public IType visit(final IClassType classType) {
      return classType;
    }
    
    @Override
    public IType visit(final ILiteralType literalType) {
      return literalType;
    }
    
    @Override
    public IType visit(final IListType listType) {
      return listType;
    }
    
    @Override
    public IType visit(final ISimpleTypeVariable simpleTypeVariable) {
      return fOuterType;
    }
    
    @Override
    public IType visit(final IListTypeVariable listTypeVariable) {
      return SelectorUtil.asListType(fOuterType);
    }
    
  }
  
  
  /**
   * Identifies a stack to build. The same token gives different stacks at the start of a statement
   * (a static type-only root) and inside one (a lookup in the variables), so the flag is part of
   * equality.
   */
  public static class StackId {
    
    private final IInstanceToken fToken;
    private final boolean fIsFirst;
    
    
    public StackId(final IInstanceToken token, final boolean isFirst) {
      super();
      fToken = token;
      fIsFirst = isFirst;
    }
    
    public IInstanceToken getToken() {
      return fToken;
    }
    
    public boolean isFirst() {
      return fIsFirst;
    }
    
    @Override
    public int hashCode() {
      final int prime = 31;
      int result = 1;
      // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
      result = prime * result + (fIsFirst ? 1231 : 1237);
      // fToken must not be null, or hashCode and equals throw a NullPointerException.
      result = prime * result + fToken.hashCode();
      return result;
    }
    
    @Override
    public boolean equals(final Object obj) {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      if (getClass() != obj.getClass())
        return false;
      final StackId other = (StackId) obj;
      if (fIsFirst != other.fIsFirst)
        return false;
      if (!fToken.equals(other.fToken))
        return false;
      return true;
    }
  }
  
  
  /**
   * Base for the property and function iterations; it keeps the result type that later steps read
   * as their domain, and by default evalList returns null.
   */
  public static abstract class AbstractSelectorIteration implements ISelectorIterationStack.ISelectorIteration {
    
    @CheckForNull
    private final IType fResultType;
    
    
    protected AbstractSelectorIteration(@CheckForNull final IType resultType) {
      super();
      fResultType = resultType;
    }
    
    @Override
    @CheckForNull
    public final IType getResultType() {
      return fResultType;
    }
    
    @Override
    public <V> IEvaluationValue<V> evalList(final INodeEvaluator<V> nodeEvaluator, final InstanceValue<IFastContainmentList<V>> instanceValue, final IterationVariables<V> variables) {
      return null;
    }
    
  }
  
  
  public final static class ToMeRelationIteration extends AbstractSelectorIteration {
    
    private final IRelation fRelation;
    
    
    /**
     * The constructor is private, so instances are created only by this class's buildStackFor
     * methods.
     */
    private ToMeRelationIteration(final IRelation relation) {
      super(calculateResultType(relation));
      fRelation = relation;
    }
    
    /**
     * The result is the relation's owner, wrapped in a ListType when more than one object can
     * point to a node. For example, a maximum object cardinality of 1 gives the owner type, and 3
     * gives the list type of the owner. A missing owner throws.
     */
    protected static IType calculateResultType(final IRelation relation) {
      final ISimpleType owner = relation.getOwner();
      if (owner == null) {
        throw new EvaluationException("the relations owner doen't exist '" + relation.getFullName() + "'");
      } else {
        if (relation.maxObjectCardinality() > 1) {
          return new ListType(owner);
        }
        return owner;
      }
    }
    
    @Override
    public <V> IEvaluationValue<V> eval(final INodeEvaluator<V> nodeEvaluator, final InstanceValue<V> instanceValue, final IterationVariables<V> variables) {
      // Asks the node evaluator for the nodes that reach this node through the relation.
      return nodeEvaluator.evaluateToMe(fRelation, instanceValue.getNode());
    }
    
    @Override
    public void accept(final ISelectorIterationVisitor visitor) {
      visitor.visit(this);
    }
    
    @Override
    public <R> R accept(final ISelectorIterationVisitorWithResult<R> visitor) {
      return visitor.visit(this);
    }
    
    public IRelation getRelation() {
      return fRelation;
    }
    
  }
  
  
  public final static class RelationIteration extends AbstractSelectorIteration {
    
    private final IRelation fRelation;
    
    
    private RelationIteration(final IRelation relation) {
      // The result type is simply the relation's declared type, with no list wrapping as in the
      // to-me case.
      super(relation.getType());
      fRelation = relation;
    }
    
    @Override
    public <V> IEvaluationValue<V> eval(final INodeEvaluator<V> nodeEvaluator, final InstanceValue<V> instanceValue, final IterationVariables<V> variables) {
      return nodeEvaluator.evaluate(fRelation, instanceValue.getNode());
    }
    
    @Override
    public void accept(final ISelectorIterationVisitor visitor) {
      visitor.visit(this);
    }
    
    @Override
    public <R> R accept(final ISelectorIterationVisitorWithResult<R> visitor) {
      return visitor.visit(this);
    }
    
    public IRelation getRelation() {
      return fRelation;
    }
  }
  
  
  public final static class AttributeIteration extends AbstractSelectorIteration {
    
    private final IAttribute fAttribute;
    
    
    private AttributeIteration(final IAttribute attribute) {
      // The attribute's declared type becomes the result type that any following step sees as its
      // domain.
      super(attribute.getType());
      fAttribute = attribute;
    }
    
    @Override
    public <V> IEvaluationValue<V> eval(final INodeEvaluator<V> nodeEvaluator, final InstanceValue<V> instanceValue, final IterationVariables<V> variables) {
      return nodeEvaluator.evaluate(fAttribute, instanceValue.getNode());
    }
    
    @Override
    public void accept(final ISelectorIterationVisitor visitor) {
      visitor.visit(this);
    }
    
    @Override
    public <R> R accept(final ISelectorIterationVisitorWithResult<R> visitor) {
      return visitor.visit(this);
    }
    
    public IAttribute getAttribute() {
      return fAttribute;
    }
  }
  
  
  public final static class FunctionIteration extends AbstractSelectorIteration {
    
    private final IFunction fFunction;
    /**
     * Flat result type of the step before this call, as computed in buildStackForFunction; eval
     * needs it to be an ISimpleType.
     */
    private final IType fDomain;
    private final boolean fVirtualCall;
    
    
    /**
     * The range may be null when the function's return type does not resolve; it is stored as the
     * result type.
     */
    private FunctionIteration(final IFunction function, final IType domain, @CheckForNull final IType range, final boolean virtualCall) {
      super(range);
      fFunction = function;
      fDomain = domain;
      fVirtualCall = virtualCall;
    }
    
    @Override
    public <V> IEvaluationValue<V> eval(final INodeEvaluator<V> nodeEvaluator, final InstanceValue<V> instanceValue, final IterationVariables<V> variables) {
      // Arguments are taken from the iteration variables before the call, keyed by the instance
      // value's type; resolveArguments throws if the instance type or any argument is missing.
      final IFunction.Parameters<V> parameters = resolveArguments(fFunction, instanceValue.getType(), variables);
      // The assertion comes before the unchecked cast to ISimpleType on the next lines.
      Assert.assertInstanceOf(fDomain, ISimpleType.class);
      if (fVirtualCall) {
        return nodeEvaluator.evaluate(fFunction, (ISimpleType) fDomain, instanceValue.getNode(), parameters);
      } else {
        return nodeEvaluator.evaluateNonVirtual(fFunction, (ISimpleType) fDomain, instanceValue.getNode(), parameters);
      }
    }
    
    @Override
    @CheckForNull
    public <V> IEvaluationValue<V> evalList(final INodeEvaluator<V> nodeEvaluator, final InstanceValue<IFastContainmentList<V>> instanceValue, final IterationVariables<V> variables) {
      // For functions without list support, evalList returns null. Otherwise the domain is turned
      // into its list type, so the function receives the whole list of nodes in one call.
      if (!fFunction.supportsListEvaluation()) { return null; }
      final IFunction.Parameters<V> parameters = resolveArguments(fFunction, instanceValue.getType(), variables);
      if (fVirtualCall) {
        return nodeEvaluator.evaluate(fFunction, SelectorUtil.asListType(fDomain), instanceValue.getNode(), parameters);
      } else {
        return nodeEvaluator.evaluateNonVirtual(fFunction, SelectorUtil.asListType(fDomain), instanceValue.getNode(), parameters);
      }
    }
    
    @Override
    public void accept(final ISelectorIterationVisitor visitor) {
      visitor.visit(this);
    }
    
    @Override
    public <R> R accept(final ISelectorIterationVisitorWithResult<R> visitor) {
      return visitor.visit(this);
    }
    
    public IFunction getFunction() {
      return fFunction;
    }
    
    public boolean isVirtualCall() {
      return fVirtualCall;
    }
    
  }
  
  
  /**
   * The metaModel argument is stored as the type system that resolves every token.
   */
  public AbstractCodeEvaluator(final ITypeSystem metaModel, final INodeEvaluator<V> nodeEvaluator) {
    fTypeSystem = metaModel;
    fNodeEvaluator = nodeEvaluator;
  }
  
  
  /**
   * Value object made of a code and its argument nodes; equality and hash compare both, and
   * fArguments must not be null.
   */
  public static class ResolveCode {
    
    private final ICode fCode;
    private final List<INode> fArguments;
    
    
    public ResolveCode(final ICode code, final List<INode> arguments) {
      super();
      fCode = code;
      fArguments = arguments;
    }
    
    @Override
    public int hashCode() {
      final int prime = 31;
      int result = getClass().hashCode();
      result = prime * result + fArguments.hashCode();
      result = prime * result + fCode.hashCode();
      return result;
    }
    
    @Override
    public boolean equals(final Object obj) {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      if (getClass() != obj.getClass())
        return false;
      final ResolveCode other = (ResolveCode) obj;
      if (!fCode.equals(other.fCode))
        return false;
      if (!fArguments.equals(other.fArguments))
        return false;
      return true;
    }
    
  }
  
  
  @Override
  public IEvaluationValue<V> resolve(final ICode code, final IterationVariables<V> variables) throws EvaluationException {
    // A statement with no statement token fails before any stack is built.
    final IInstanceToken statementToken = code.getStatementToken();
    if (statementToken == null) { throw createValueNullException(code, "statementToken"); }
    // The stack is built before the variables are touched, so a malformed statement fails without
    // the variables being restricted.
    final ISelectorIterationStack<V> buildStack = buildStack(statementToken, true);
    // The variables are narrowed to the statement's context type before evaluation; for a
    // statement that starts with a resource, a fresh empty set is used instead.
    final IterationVariables<V> restrictToContextType = restrictToContextType(statementToken, variables);
    return eval(buildStack, fNodeEvaluator, restrictToContextType);
  }
  
  /**
   * Protected and non-final, so a subclass can wrap or replace the plain stack evaluation that
   * resolve performs last.
   */
  protected IEvaluationValue<V> eval(final ISelectorIterationStack<V> buildStack, final INodeEvaluator<V> nodeEvaluator, final IterationVariables<V> variables) {
    return buildStack.eval(nodeEvaluator, variables);
  }
  
  @Override
  public IterationVariables<V> getIterationVariablesForAppendToken(final ICode code, final IterationVariables<V> variables) {
    final IInstanceToken statementToken = code.getStatementToken();
    if (statementToken == null) { throw createValueNullException(code, "statementToken"); }
    final ISelectorIterationStack<V> buildStack = buildStack(statementToken, true);
    final IterationVariables<V> restrictedVariables = restrictToContextType(statementToken, variables);
    buildStack.fillIterationVariablesForLastIteration(restrictedVariables);
    return restrictedVariables;
  }
  
  @Override
  public ISelectorIterationStack<V> buildStack(final ICode code) throws EvaluationException {
    final IInstanceToken statementToken = code.getStatementToken();
    if (statementToken == null) { throw createValueNullException(code, "statementToken"); }
    return buildStack(statementToken, true);
  }
  
  protected IterationVariables<V> restrictToContextType(final IInstanceToken statementToken, final IterationVariables<V> variables) {
    // Only the first id token of the statement decides the context type.
    final IIdToken firstToken = SelectorUtil.getFirstToken(statementToken);
    if (firstToken == null) { throw createValueNullException(statementToken, "context"); }
    final ISimpleTypeToken contextToken = ObjectUtil.castOrNull(firstToken, ISimpleTypeToken.class);
    // A first token that is not a simple type token, such as a resource, gets a new empty
    // IterationVariables, and the given variables are not used.
    if (contextToken == null) { return new IterationVariables<V>(); }
    final IType contextType = SelectorUtil.getTypeFromToken(fTypeSystem, contextToken);
    if (contextType == null) { throw new EvaluationException("The type for " + contextToken + " is undefined!"); }
    // An unset occurrence counts as 1, matching the defaults used when the stack is built.
    return variables.subIterationVariables(contextType, ObjectUtil.nullToDefault(contextToken.getOccurrence(), 1));
  }
  
  /**
   * Root for a literal type at the start of a statement; resolution is delegated entirely to
   * resolveLiteralTypeOnly.
   */
  protected SelectorIterationStack<V> buildStackForLiteralTypeOnly(final ILiteralType literalType, final int occurrence) {
    return new SelectorIterationStack<V>(
        new SimpleTypeBasedSelectorIterationRoot<V>(literalType, occurrence) {
          
          @Override
          public IEvaluationValue<V> eval(final INodeEvaluator<V> nodeEvaluator, final IterationVariables<V> variables) {
            return resolveLiteralTypeOnly(variables, literalType);
          }
          
        });
  }
  
  protected SelectorIterationStack<V> buildStackForClassTypeOnly(final IClassType classType, final int occurrence) {
    return new SelectorIterationStack<V>(
        new SimpleTypeBasedSelectorIterationRoot<V>(classType, occurrence) {
          
          @Override
          public IEvaluationValue<V> eval(final INodeEvaluator<V> nodeEvaluator, final IterationVariables<V> variables) {
            // A stack with occurrence 2 still builds and is cached, but fails here each time it is
            // evaluated.
            if (occurrence != 1) { throw new EvaluationException(CANNOT_MAKE_A_RELATIVE_STATIC_TYPE_REFERENCE); }
            return resolveClassTypeOnly(variables, classType);
          }
          
        });
  }
  
  protected SelectorIterationStack<V> buildStackForRangeTypeOnly(final IRangeType rangeType, final int occurrence) {
    return new SelectorIterationStack<V>(
        new SimpleTypeBasedSelectorIterationRoot<V>(rangeType, occurrence) {
          
          @Override
          public IEvaluationValue<V> eval(final INodeEvaluator<V> nodeEvaluator, final IterationVariables<V> variables) {
            if (occurrence != 1) { throw new EvaluationException(CANNOT_MAKE_A_RELATIVE_STATIC_TYPE_REFERENCE); }
            return resolveRangeTypeOnly(variables, rangeType);
          }
          
        });
  }
  
  /**
   * Subclass hook for a literal type at the start of a statement; the given variables are those
   * restricted by restrictToContextType.
   */
  protected abstract IEvaluationValue<V> resolveLiteralTypeOnly(IterationVariables<V> variables, ILiteralType literalType);
  
  /**
   * Subclass hook for a class type at the start of a statement; it is called only when occurrence
   * is 1.
   */
  protected abstract IEvaluationValue<V> resolveClassTypeOnly(IterationVariables<V> variables, IClassType classType);
  
  /**
   * Subclass hook for a range type at the start of a statement; it is called only when occurrence
   * is 1.
   */
  protected abstract IEvaluationValue<V> resolveRangeTypeOnly(IterationVariables<V> variables, IRangeType rangeType);
  
  /**
   * get the full function name
   * 
   * @param function the function
   * @return the owner type name, the function name and the parameter type names
   */
  protected static String getFullFunctionName(final IFunction function) {
    // For owner A, name f and parameters of types B and C this gives A.f(B,C); with no parameters
    // it gives A.f(); an undefined type prints as [undefined].
    final StringBuilder sb = new StringBuilder();
    sb.append(getTypeName(function.getOwner()));
    sb.append('.');
    sb.append(function.getName());
    sb.append('(');
    for (final IParameter param : function.getParameters()) {
      sb.append(getTypeName(param.getType()));
      sb.append(',');
    }
    if (function.getParameters().size() > 0) {
      // Removes the comma left after the last parameter type; the guard keeps the opening
      // parenthesis when there are no parameters.
      sb.setLength(sb.length() - 1);
    }
    sb.append(')');
    return sb.toString();
  }
  
  private static String getTypeName(@CheckForNull final IType type) {
    if (type != null) { return type.getName(); }
    return "[undefined]";
  }
  
  /**
   * resolve the arguments of {code function}
   * 
   * @param function the function
   * @param instanceType the instanceType
   * @param variables the iteration variables to take the arguments from
   * @return the parameters
   */
  protected static <V> IFunction.Parameters<V> resolveArguments(final IFunction function, final IType instanceType, final IterationVariables<V> variables) {
    // The instance is looked up by its flat type, so it must exist in the variables before any
    // parameter is resolved.
    final IType flatInstanceType = SelectorUtil.getFlatType(instanceType);
    final IArgumentsResolver<V> resolver = variables.createArgumentsResolver(flatInstanceType, 1);
    if (!resolver.exists(flatInstanceType)) { throw new EvaluationException("cannot find instanceType " + instanceType.getName() + " for "
        + getFullFunctionName(function)); }
    // The instance is popped first, so parameter lookups see the resolver state without it.
    resolver.pop(flatInstanceType);
    final List<IParameter> params = function.getParameters();
    final FastList<V> argumentNodes = new FastList<V>(params.size());
    // the arguments are popped from the last parameter to the first one
    for (final IParameter param : new ReverseList<IParameter>(params)) {
      final IType type = param.getType();
      if (type == null) { throw new EvaluationException("An argument type for " + function.getName() + " is undefined!"); }
      final V arg = resolver.pop(type);
      if (arg == null) { throw new EvaluationException("Could not resolve function parameter for argument " + param.getName() + " of function "
          + getFullFunctionName(function)); }
      // Inserting at index 0 puts the list back in declaration order: for parameters (a: A, b: B),
      // B is popped and added, then A is popped and put in front, giving [A-value, B-value].
      argumentNodes.add(0, arg);
    }
    return IFunction.Parameters.fromIterable(argumentNodes);
  }
  
  /**
   * This is the main entry for the stack factory
   * 
   * @param token the statement token
   * @param first whether the token is the first token of the statement
   * @return the (cached) stack for the token
   */
  protected ISelectorIterationStack<V> buildStack(final IInstanceToken token, final boolean first) {
    // A new runnable is created for each call; equal runnables share evaluator and stack id, so
    // the type system can match repeated requests for the same token and position.
    return fTypeSystem.executeRunnable(new GetSelectorIterationStack(new StackId(token, first)));
  }
  
  private static <V> SelectorIterationStack<V> buildStackForResource(final IResource resource) {
    return new SelectorIterationStack<V>(
        new ResourceBasedSelectorIterationRoot<V>(resource) {
          
          @Override
          public IEvaluationValue<V> eval(final INodeEvaluator<V> nodeEvaluator, final IterationVariables<V> variables) {
            // The resource root ignores the iteration variables and always starts from the
            // resource's own id.
            return new IEvaluationValueNonNull.SingleValue<V>(nodeEvaluator.createStartValue(resource.getId()));
          }
          
        });
  }
  
  /**
   * Root for a typed token that is not at the start of a statement; it resolves by looking up the
   * type in the iteration variables.
   */
  private SelectorIterationStack<V> buildStackForType(final ISimpleType type, final int occurrence) {
    return new SelectorIterationStack<V>(
        new SimpleTypeBasedSelectorIterationRoot<V>(type, occurrence) {
          
          @Override
          public IEvaluationValue<V> eval(final INodeEvaluator<V> nodeEvaluator, final IterationVariables<V> variables) {
            return resolveType(variables, type);
          }
          
        });
  }
  
  protected IEvaluationValueNonNull<V> resolveType(final IterationVariables<V> variables, final IType type) {
    // A null lookup has two causes: the type exists but holds no value, which gives the subclass's
    // message, or the type is not in the context at all.
    final V variable = variables.lookup(type);
    if (variable == null) {
      if (variables.exists(type)) {
        throw new EvaluationException(createEmptyValueErrorMessage(type));
      } else {
        throw new EvaluationException("No type " + type.getName() + " in context!");
      }
    }
    return new IEvaluationValueNonNull.SingleValue<V>(variable);
  }
  
  /**
   * Subclass hook giving the message for a type that exists in the variables but has no value.
   */
  protected abstract String createEmptyValueErrorMessage(IType type);
  
  /**
   * create a EvaluationException with empty property
   * 
   * @param element The owner
   * @param propertyName The name of the property
   * @return the created Exception
   */
  public static EvaluationException createValueNullException(final IElement element, final String propertyName) {
    // The message names the property and the element through its toString.
    return new EvaluationException("the property " + propertyName + " was not set for " + element.toString());
  }
  
  private static <V> SelectorIterationStack<V> buildStackForFunction(final IFunction function, final boolean virtualCall, final SelectorIterationStack<V> stack) {
    final ISelectorIterationStack.ISelectorIteration lastChildIteration = CollectionUtil.lastOrNull(stack.getChildIterations());
    // The domain is the flat result type of the last appended iteration, or the root's result type
    // when nothing has been appended yet; for x.a.f() it is a's flat type, and for x.f() it is x's
    // type.
    final ISimpleType domain = lastChildIteration == null ? stack.getRootIterationResultType() : SelectorUtil.getFlatType(lastChildIteration
        .getResultType());
    // Type variables in the return type are bound to the domain, so a function declared to return
    // its own element type returns the concrete type it was called on.
    final IType range = function.getReturnType().accept(new ResolveTypeVariable(domain));
    return stack.appendInnerIteration(new FunctionIteration(function, domain, range, virtualCall));
  }
  
  private static <V> SelectorIterationStack<V> buildStackForAttribute(final IAttribute attribute, final SelectorIterationStack<V> stack) {
    // Attribute, relation and to-me relation steps each append one iteration whose result type
    // comes from the model element itself.
    return stack.appendInnerIteration(new AttributeIteration(attribute));
  }
  
  private static <V> SelectorIterationStack<V> buildStackForRelation(final IRelation relation, final SelectorIterationStack<V> stack) {
    return stack.appendInnerIteration(new RelationIteration(relation));
  }
  
  private static <V> SelectorIterationStack<V> buildStackForToMeRelation(final IRelation relation, final SelectorIterationStack<V> stack) {
    return stack.appendInnerIteration(new ToMeRelationIteration(relation));
  }
  
  private SelectorIterationStack<V> buildStackForCast(final IType type, final SelectorIterationStack<V> stack) {
    // Casting to a list type throws here, at build time.
    return stack.appendInnerIteration(createCastIteration(type));
  }
  
  /**
   * Maps a cast target to its iteration: range, class and literal types are wrapped in
   * CastIteration, and a list type throws.
   */
  private final ITypeVisitor<CastIteration> fCreateCastIterationVisitor = new ITypeVisitor<CastIteration>() {
    
    @Override
    @Nullable
    public CastIteration visit(final IRangeType rangeType) {
      return new CastIteration(rangeType);
    }
    
    @Override
    @Nullable
    public CastIteration visit(final IClassType classType) {
      return new CastIteration(classType);
    }
    
    @Override
    @Nullable
    public CastIteration visit(final ILiteralType literalType) {
      return new CastIteration(literalType);
    }
    
    @Override
    @Nullable
    public CastIteration visit(final IListType listType) {
      throw new EvaluationException("Cannot cast to listTypes but found '" + listType.getName() + "'!");
    }
  };
  
  private CastIteration createCastIteration(final IType type) {
    return type.accept(fCreateCastIterationVisitor);
  }
  
  @Override
  public int hashCode() {
    final int prime = 31;
    // The class, node evaluator and type system together define equality, which the stack-building
    // runnables' equality depends on.
    int result = getClass().hashCode();
    result = prime * result + fNodeEvaluator.hashCode();
    result = prime * result + fTypeSystem.hashCode();
    return result;
  }
  
  @Override
  public boolean equals(final Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    final AbstractCodeEvaluator<?> other = (AbstractCodeEvaluator<?>) obj;
    if (!fNodeEvaluator.equals(other.fNodeEvaluator))
      return false;
    if (!fTypeSystem.equals(other.fTypeSystem))
      return false;
    return true;
  }
  
  
  /**
   * One visit method per concrete iteration class; each iteration's accept calls visit(this), so
   * the overload picked matches the iteration's own class.
   */
  public static interface ISelectorIterationVisitor {
    
    void visit(FunctionIteration functionIteration);
    
    void visit(AttributeIteration attributeIteration);
    
    void visit(CastIteration castIteration);
    
    void visit(ToMeRelationIteration toMeRelationIteration);
    
    void visit(RelationIteration relationIteration);
    
  }
  
  
  /**
   * Same dispatch as ISelectorIterationVisitor, but each visit returns a value, which accept
   * passes back to its caller.
   */
  public interface ISelectorIterationVisitorWithResult<R> {
    
    R visit(FunctionIteration functionIteration);
    
    R visit(AttributeIteration attributeIteration);
    
    R visit(CastIteration castIteration);
    
    R visit(ToMeRelationIteration toMeRelationIteration);
    
    R visit(RelationIteration relationIteration);
    
  }
  
}
