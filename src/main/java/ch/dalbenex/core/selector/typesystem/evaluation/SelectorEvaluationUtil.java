/*
 * Evaluates selectors stored in the model against a list of resource nodes, yielding either node
 * values (resource selectors) or a concatenated string (text selectors), and also reports a
 * selector's result type. The many overloads funnel inputs down to a few core methods, which take
 * a selector read executor, the selector as a PackagedResource, a type system, a code evaluator
 * and an iteration-variable factory. Each core method loads the link selector in a read job, then
 * builds iteration variables that bind root types to resources. It then evaluates the selector's
 * children, either through a SelectorParser or one text container at a time. PathEvaluator records
 * where a path ends while delegating to InstanceEvaluator, and EvaluationInput bundles the inputs
 * with value equality.
 */
package ch.dalbenex.core.selector.typesystem.evaluation;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.SubjectPredicate;
import ch.dalbenex.core.javamodel.IResource;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.selector.SelectLinkSelector;
import ch.dalbenex.core.selector.SelectorUtil;
import ch.dalbenex.core.selector.code.ContentCodeEvaluator;
import ch.dalbenex.core.selector.code.ICodeEvaluator;
import ch.dalbenex.core.selector.code.INodeEvaluator;
import ch.dalbenex.core.selector.code.InstanceEvaluator;
import ch.dalbenex.core.selector.code.IterationVariables;
import ch.dalbenex.core.selector.code.LinkSelectorTextContainerExtractor;
import ch.dalbenex.core.selector.code.SelectorCodeEvaluator;
import ch.dalbenex.core.selector.code.parser.SelectorParser;
import ch.dalbenex.core.selector.code.parser.SelectorParserException;
import ch.dalbenex.core.selector.code.parser.expression.EvaluationContext;
import ch.dalbenex.core.selector.code.parser.expression.IEvaluationContext;
import ch.dalbenex.core.selector.code.parser.util.ITextContainerTypeVisitor;
import ch.dalbenex.core.selector.element.IText;
import ch.dalbenex.core.selector.element.IVariable;
import ch.dalbenex.core.selector.element.javamodel.ILinkSelector;
import ch.dalbenex.core.selector.metaelement.ITextContainer;
import ch.dalbenex.core.selector.metaelement.RootElementCreationException;
import ch.dalbenex.core.selector.token.ICode;
import ch.dalbenex.core.selector.typesystem.EvaluationException;
import ch.dalbenex.core.selector.typesystem.IAttribute;
import ch.dalbenex.core.selector.typesystem.ICastTargetType;
import ch.dalbenex.core.selector.typesystem.IFunction;
import ch.dalbenex.core.selector.typesystem.IListType;
import ch.dalbenex.core.selector.typesystem.IRelation;
import ch.dalbenex.core.selector.typesystem.ISimpleType;
import ch.dalbenex.core.selector.typesystem.IType;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.impl.TypeSystem;
import ch.dalbenex.core.set.INodeList;
import ch.dalbenex.util.character.StringUtil;
import ch.dalbenex.util.collection.CollectionUtil;
import ch.dalbenex.util.collection.IFastContainmentList;
import ch.dalbenex.util.collection.immutable.IImmutableList;
import ch.dalbenex.util.collection.immutable.ImmutableArrayList;
import ch.dalbenex.util.convert.IConverter;
import ch.dalbenex.util.filter.Filter;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.annotation.CheckForNull;

/**
 * Static entry points plus the helper types they need; the class holds no state of its own, so
 * every call works only on its arguments.
 */
public class SelectorEvaluationUtil {
  
  /**
   * Builds the variables an evaluation iterates over; the core methods call it once per
   * evaluation, after the link selector has been loaded, because the factory receives that loaded
   * selector.
   */
  public interface IIterationVariableFactory<V> {

    IterationVariables<V> create(ITypeSystem typeSystem, IReadJobExecutor selectorReadJobExecutor, ch.dalbenex.core.selector.element.ILinkSelector selector);
    
  }

  /**
   * Both filters accept everything, so the type system built here excludes no packaged resource.
   * EvaluationInput.getTypeSystem and the executor-based overloads all go through this method.
   */
  public static ITypeSystem createTypeSystem(IReadJobExecutor selectorReadJobExecutor, IReadJobExecutor resourceReadJobExecutor) {
    return TypeSystem.create(selectorReadJobExecutor, resourceReadJobExecutor, Filter.<PackagedResource> includeAll(), Filter.includeAll());
  }
  
  /**
   * Delegates every supported step to InstanceEvaluator while remembering the subject predicate of
   * the last attribute or relation step and the type a value created at the path's end would have.
   * Function calls are rejected. Its fields change on each step, so an instance holds the state of
   * one evaluation and is read after it finishes.
   */
  public static class PathEvaluator implements INodeEvaluator<INode> {

    private final IReadJobExecutor fInstanceModelJobExecutor;
    private final INodeEvaluator<INode> fInstanceEvaluator;
    
    /**
     * Null until the first attribute or relation step with a main package, and set back to null
     * whenever evaluateToMe runs.
     */
    @CheckForNull
    private SubjectPredicate fLastAttributeSubjectPredicate;
    
    /**
     * Starts at CorePackage.Resource; casts, attributes and relations overwrite it, and
     * evaluateToMe resets it.
     */
    private INode fLastCreationType;
    
    public PathEvaluator(IReadJobExecutor instanceModelJobExecutor) {
      fInstanceModelJobExecutor = instanceModelJobExecutor;
      fLastCreationType = CorePackage.Resource;
      fInstanceEvaluator = InstanceEvaluator.INSTANCE;
    }

    @Override
    public INode createStartValue(INode value) {
      return getEvaluator().createStartValue(value);
    }

    /**
     * Single point through which all delegated steps pass, so the delegate can be changed in one
     * place.
     */
    private INodeEvaluator<INode> getEvaluator() {
      return fInstanceEvaluator;
    }

    @Override
    public IEvaluationValue<INode> evaluateCast(ICastTargetType type, INode value) {
      // Only the type is recorded; the subject predicate is left alone. After an attribute step
      // followed by a cast, the predicate still names the attribute, but the creation type is the
      // cast target.
      fLastCreationType = type.getId();
      return getEvaluator().evaluateCast(type, value);
    }

    @Override
    public IEvaluationValue<INode> evaluate(IFunction function, ISimpleType domain, INode argument, IFunction.Parameters<INode> parameters) {
      // Both virtual evaluate overloads route to the non-virtual ones, so every function call ends
      // in the same exception.
      return evaluateNonVirtual(function, domain, argument , parameters);
    }

    @Override
    public IEvaluationValue<INode> evaluate(IFunction function, IListType domain, IFastContainmentList<INode> argument, IFunction.Parameters<INode> parameters) {
      return evaluateNonVirtual(function, domain, argument, parameters);
    }

    @Override
    public IEvaluationValue<INode> evaluateNonVirtual(IFunction function, ISimpleType domain, INode argument, IFunction.Parameters<INode> parameters) {
      // Any selector containing a function call fails with EvaluationException when run through a
      // PathEvaluator.
      throw new EvaluationException("functions are not supported");
    }

    @Override
    public IEvaluationValue<INode> evaluateNonVirtual(IFunction function, IListType domain, IFastContainmentList<INode> argument, IFunction.Parameters<INode> parameters) {
      throw new EvaluationException("functions are not supported");
    }

    @Override
    public IEvaluationValue<INode> evaluateToMe(IRelation relation, INode node) {
      // Evaluating back to the start node resets both recorded values to their initial state (no
      // predicate, type Resource) before delegating.
      fLastAttributeSubjectPredicate = null;
      fLastCreationType = CorePackage.Resource;
      return getEvaluator().evaluateToMe(relation, node);
    }

    @Override
    public IEvaluationValue<INode> evaluate(IAttribute attribute, INode node) {
      // If the node has no main package, nothing is recorded and a null value is returned, so the
      // predicate and type from the previous step stay in place.
      ch.dalbenex.core.Package pkg = Select.mainPackage(fInstanceModelJobExecutor, node);
      if(pkg == null) return IEvaluationValue.NullValue.instance();
      
      // The predicate and type are recorded before delegating, so they reflect this attribute even
      // if the delegate then yields a null value.
      fLastAttributeSubjectPredicate = new SubjectPredicate(pkg, node, attribute.getId());
      fLastCreationType = SelectorUtil.getTypeNode(attribute.getType());
      return getEvaluator().evaluate(attribute, node);
    }

    @Override
    public IEvaluationValue<INode> evaluate(IRelation relation, INode node) {
      ch.dalbenex.core.Package pkg = Select.mainPackage(fInstanceModelJobExecutor, node);
      if(pkg == null) return IEvaluationValue.NullValue.instance();
      
      // Same bookkeeping as for attributes: subject is the current node, predicate is the relation
      // id, and creation type is the relation's target type.
      fLastAttributeSubjectPredicate = new SubjectPredicate(pkg, node, relation.getId());
      fLastCreationType = SelectorUtil.getTypeNode(relation.getType());
      return getEvaluator().evaluate(relation, node);
    }

    @CheckForNull
    public SubjectPredicate getLastAttributeSubjectPredicate() {
      return fLastAttributeSubjectPredicate;
    }
    
    public INode getLastCreationType() {
      return fLastCreationType;
    }
    
  }  

  /**
   * Immutable snapshot of a path evaluation: how many values it produced, the last recorded
   * subject predicate, and the creation type at the end of the path.
   */
  public static class PathEvaluationResult {
    
    private final int fNumberOfResults;
    
    @CheckForNull
    private final SubjectPredicate fLastAttributeSubjectPredicate;

    private final INode fLastCreationType;
    
    public PathEvaluationResult(int numberOfResults, @CheckForNull SubjectPredicate lastAttributeSubjectPredicate, INode creationType) {
      fNumberOfResults = numberOfResults;
      fLastAttributeSubjectPredicate = lastAttributeSubjectPredicate;
      fLastCreationType = creationType;
    }
    
    /**
     * Count of zero, used when the evaluation produced a null value.
     */
    public PathEvaluationResult(@CheckForNull SubjectPredicate lastAttributeSubjectPredicate, INode creationType) {
      this(0, lastAttributeSubjectPredicate, creationType);
    }
    
    /**
     * Empty result: no predicate, creation type Resource, zero results.
     */
    public PathEvaluationResult() {
      this(null, CorePackage.Resource);
    }

    @CheckForNull
    public SubjectPredicate getLastAttributeSubjectPredicate() {
      return fLastAttributeSubjectPredicate;
    }

    public INode getLastCreationType() {
      return fLastCreationType;
    }
    
    public int getNumberOfResults() {
      return fNumberOfResults;
    }
    
  }
  
  /**
   * Runs the selector through a fresh PathEvaluator bound to the resource executor, then reads the
   * evaluator's recorded state after evaluation ends. The count comes from the result: a null
   * value gives 0, a single value gives 1, and a list gives the size of its node list. For
   * example, a selector ending in a relation that yields three nodes gives 3, with the relation's
   * predicate and target type.
   */
  public static PathEvaluationResult getPathFromResourceSelector(EvaluationInput input) {
    PathEvaluator evaluator = new PathEvaluator(input.getResourceReadJobExecutor());
    // A null result turns into null here, and that case is answered without visiting, with a count
    // of zero.
    IEvaluationValueNonNull<INode> result = evaluateResourceSelector(input, evaluator).toNonNullValue();
    if (result == null) return new PathEvaluationResult(evaluator.getLastAttributeSubjectPredicate(), evaluator.getLastCreationType());
    // The recorded predicate and type are read inside the visitor, after evaluation has completed,
    // so they describe the last step actually executed.
    return result.accept(new IEvaluationValueNonNullVisitor<INode, PathEvaluationResult>() {

      @Override
      public PathEvaluationResult visit(IEvaluationValueNonNull.ISingleValue<INode> value) {
        return new PathEvaluationResult(1, evaluator.getLastAttributeSubjectPredicate(), evaluator.getLastCreationType());
      }

      @Override
      public PathEvaluationResult visit(IEvaluationValueNonNull.IListValue<INode> value) {
        return new PathEvaluationResult(value.toNodeList().size(), evaluator.getLastAttributeSubjectPredicate(), evaluator.getLastCreationType());
      }
    });
  }
  
  
  /**
   * Plain evaluation using the shared InstanceEvaluator.
   */
  public static IEvaluationValue<INode> evaluateResourceSelector(EvaluationInput evaluationInput) {
    return evaluateResourceSelector(evaluationInput, InstanceEvaluator.INSTANCE);
  }
  
  /**
   * Wraps the node evaluator in a SelectorCodeEvaluator built on the input's type system.
   */
  public static IEvaluationValue<INode> evaluateResourceSelector(EvaluationInput evaluationInput, INodeEvaluator<INode> evaluator) {
    return evaluateResourceSelector(evaluationInput, new SelectorCodeEvaluator(evaluationInput.getTypeSystem(), evaluator));
  }
  
  /**
   * Binds the input's resources to the selector's root types in order through
   * ResourceIterationVariableFactory.
   */
  public static <V> IEvaluationValue<INode> evaluateResourceSelector(EvaluationInput evaluationInput, ICodeEvaluator<INode> evaluator) {
    return evaluateResourceSelector(evaluationInput, evaluator, new ResourceIterationVariableFactory(evaluationInput.getResources())); 
  }
  
  /**
   * Same path as the EvaluationInput core method's inputs, but the node evaluator is wrapped in
   * SelectorCodeEvaluatorWithStaticInfo and the resources go through the executor-based overloads.
   */
  public static IEvaluationValue<INode> evaluateResourceSelectorWithStaticInfo(EvaluationInput evaluationInput, INodeEvaluator<INode> evaluator) {
    ITypeSystem typeSystem = evaluationInput.getTypeSystem();
    return evaluateResourceSelector(evaluationInput.getSelectorReadJobExecutor(), evaluationInput.getSelector(), typeSystem, new SelectorCodeEvaluatorWithStaticInfo(typeSystem, evaluator), evaluationInput.getResources());
  }

  /**
   * Adapter for the javamodel link selector; a selector without a package is rejected with
   * EvaluationException before anything is loaded.
   */
  @Deprecated
  public static IEvaluationValue<INode> evaluateResourceSelector(ILinkSelector selector, ITypeSystem typeSystem, ICodeEvaluator<INode> codeEvaluator, Iterable<? extends INode> resources) {
    ch.dalbenex.core.Package pkg = selector.getPackage();
    if(pkg == null) throw new EvaluationException("invalid selector");
    return evaluateResourceSelector(selector.getReadJobExecutor(), new PackagedResource(pkg, selector.getResource()), typeSystem, codeEvaluator, resources);
  }

  /**
   * Array form of the deprecated resource overload; resources are bound positionally to root
   * types.
   */
  @Deprecated
  public static IEvaluationValue<INode> evaluateResourceSelector(IReadJobExecutor selectorReadJobExecutor, PackagedResource selectorResource, ITypeSystem typeSystem, ICodeEvaluator<INode> codeEvaluator, INode... resources) {
    return evaluateResourceSelector(selectorReadJobExecutor, selectorResource, typeSystem, codeEvaluator, new ResourceIterationVariableFactory(resources));
  } 
  
  @Deprecated
  public static IEvaluationValue<INode> evaluateResourceSelector(IReadJobExecutor selectorReadJobExecutor, PackagedResource selectorResource, ITypeSystem typeSystem, ICodeEvaluator<INode> codeEvaluator, Iterable<? extends INode> resources) {
    return evaluateResourceSelector(selectorReadJobExecutor, selectorResource, typeSystem, codeEvaluator, new ResourceIterationVariableFactory(resources)); 
  }  
  
  /**
   * Uses ready-made iteration variables, so no root-type matching against resources takes place.
   */
  public static <V> IEvaluationValue<V> evaluateResourceSelector(ILinkSelector linkSelector, ITypeSystem typeSystem, ICodeEvaluator<V> codeEvaluator, IterationVariables<V> iterationVariables) {
    ch.dalbenex.core.Package pkg = linkSelector.getPackage();
    if(pkg == null) throw new EvaluationException("invalid selector");
    return evaluateResourceSelector(linkSelector.getReadJobExecutor(), new PackagedResource(pkg, linkSelector.getResource()), typeSystem, codeEvaluator, iterationVariables);
  }
  
  /**
   * Builds the type system from both executors and wraps the node evaluator in a
   * SelectorCodeEvaluator.
   */
  public static <V> IEvaluationValue<V> evaluateResourceSelector(IReadJobExecutor selectorReadJobExecutor, PackagedResource selectorResource, IReadJobExecutor resourceReadJobExecutor, INodeEvaluator<V> nodeEvaluator, IIterationVariableFactory<V> iterationVariableFactory) throws EvaluationException {
    final ITypeSystem typeSystem = createTypeSystem(selectorReadJobExecutor, resourceReadJobExecutor);
    return evaluateResourceSelector(selectorReadJobExecutor, selectorResource, typeSystem, new SelectorCodeEvaluator(typeSystem, nodeEvaluator), iterationVariableFactory);
  }
  
  /**
   * StaticIterationVariablesFactory hands back the given variables unchanged, whatever selector is
   * loaded.
   */
  public static <V> IEvaluationValue<V> evaluateResourceSelector(IReadJobExecutor selectorReadJobExecutor, PackagedResource selectorResource, ITypeSystem typeSystem, ICodeEvaluator<V> codeEvaluator, IterationVariables<V> iterationVariables) throws EvaluationException {
    return evaluateResourceSelector(selectorReadJobExecutor, selectorResource, typeSystem, codeEvaluator, new StaticIterationVariablesFactory<V>(iterationVariables));
  }

  /**
   * Core resource-selector evaluation for an EvaluationInput. The link selector is loaded first
   * because the variable factory needs it, then the parser evaluates the selector's children in a
   * context of type system, code evaluator and variables.
   */
  public static <V> IEvaluationValue<V> evaluateResourceSelector(EvaluationInput evaluationInput, ICodeEvaluator<V> codeEvaluator, IIterationVariableFactory<V> variableFactory) {
    IReadJobExecutor selectorReadJobExecutor = evaluationInput.getSelectorReadJobExecutor();
    ITypeSystem typeSystem = evaluationInput.getTypeSystem();
    
    try {
      ch.dalbenex.core.selector.element.ILinkSelector linkSelector = createCachedLinkSelector(selectorReadJobExecutor, evaluationInput.getSelector());

      SelectorParser parser = SelectorParser.createCached(typeSystem);
      IterationVariables<V> iterationVariables = variableFactory.create(typeSystem, selectorReadJobExecutor, linkSelector);

      IEvaluationContext<V> context = new EvaluationContext<V>(typeSystem, codeEvaluator, iterationVariables);
      return parser.evaluate(linkSelector.getChildren(), context);
    }
    catch (RootElementCreationException e) {
      throw new EvaluationException(e);
    }
  }
  
  /**
   * Same steps as the EvaluationInput overload, with the executor, selector and type system passed
   * explicitly.
   */
  public static <V> IEvaluationValue<V> evaluateResourceSelector(IReadJobExecutor selectorReadJobExecutor, PackagedResource selectorResource, ITypeSystem typeSystem, ICodeEvaluator<V> codeEvaluator, IIterationVariableFactory<V> variableFactory) {
    try {
      ch.dalbenex.core.selector.element.ILinkSelector linkSelector = createCachedLinkSelector(selectorReadJobExecutor, selectorResource);

      SelectorParser parser = SelectorParser.createCached(typeSystem);
      IterationVariables<V> iterationVariables = variableFactory.create(typeSystem, selectorReadJobExecutor, linkSelector);

      final IEvaluationContext<V> context = new EvaluationContext<V>(typeSystem, codeEvaluator, iterationVariables);
      return parser.evaluate(linkSelector.getChildren(), context);
    }
    catch (RootElementCreationException e) {
      throw new EvaluationException(e);
    }

  }
  
  
  /**
   * Text evaluation using the shared InstanceEvaluator.
   */
  public static String evaluateTextSelector(EvaluationInput evaluationInput) {
    return evaluateTextSelector(evaluationInput, InstanceEvaluator.INSTANCE);
  }
  
  /**
   * The type system is built inside the executor-based overload from the input's two executors,
   * and the node evaluator is wrapped in a ContentCodeEvaluator there.
   */
  public static String evaluateTextSelector(EvaluationInput evaluationInput, INodeEvaluator<INode> evaluator) {
    return evaluateTextSelector(evaluationInput.getSelectorReadJobExecutor(), evaluationInput.getSelector(), evaluationInput.getResourceReadJobExecutor(), evaluator, new ResourceIterationVariableFactory(evaluationInput.getResources()));
  }
  
  /**
   * Uses ContentCodeEvaluatorWithStaticInfo on the input's type system, with resources bound
   * positionally.
   */
  public static String evaluateTextSelectorWithStaticInfo(EvaluationInput evaluationInput, INodeEvaluator<INode> evaluator) {
    ITypeSystem typeSystem = evaluationInput.getTypeSystem();
    return evaluateTextSelector(evaluationInput.getSelectorReadJobExecutor(), evaluationInput.getSelector(), typeSystem, new ContentCodeEvaluatorWithStaticInfo(typeSystem, evaluator), evaluationInput.getResources());
  }
  
  /**
   * Value object bundling the selector, the resources and the executors for each. equals and
   * hashCode cover all four fields, and the type system is derived on demand rather than stored.
   */
  public static class EvaluationInput {
    
    private final IReadJobExecutor fSelectorReadJobExecutor;
    private final PackagedResource fSelector;
    private final IReadJobExecutor fResourceReadJobExecutor;
    /**
     * Kept as a list, so equality and hashing depend on element order as well as content.
     */
    private final List<? extends INode> fResources;
    
    @SuppressWarnings("unchecked")
    public EvaluationInput(IReadJobExecutor selectorReadJobExecutor, PackagedResource selector, IReadJobExecutor resourceReadJobExecutor, INode... resources) {
      super();
      fSelectorReadJobExecutor = selectorReadJobExecutor;
      fSelector = selector;
      fResourceReadJobExecutor = resourceReadJobExecutor;
      // Arrays.asList wraps the given array without copying it, so later writes to that array show
      // through this list.
      fResources = (List<? extends INode>)Arrays.<INode>asList(resources);
    }
    
    public EvaluationInput(IReadJobExecutor selectorReadJobExecutor, PackagedResource selector, IReadJobExecutor resourceReadJobExecutor, Iterable<? extends INode> resources) {
      super();
      fSelectorReadJobExecutor = selectorReadJobExecutor;
      fSelector = selector;
      fResourceReadJobExecutor = resourceReadJobExecutor;
      fResources = CollectionUtil.asList(resources);
    }
    
    public EvaluationInput(IReadJobExecutor selectorReadJobExecutor, INode selector, IReadJobExecutor resourceReadJobExecutor, INode... resources) {
      // Converts the selector node into a PackagedResource using the selector executor before
      // delegating.
      this(selectorReadJobExecutor, Select.asPackagedResource(selectorReadJobExecutor, selector), resourceReadJobExecutor, resources);
    }
    
    public EvaluationInput(IReadJobExecutor selectorReadJobExecutor, INode selector, IReadJobExecutor resourceReadJobExecutor, Iterable<? extends INode> resources) {
      this(selectorReadJobExecutor, Select.asPackagedResource(selectorReadJobExecutor, selector), resourceReadJobExecutor, resources);
    }

    /**
     * One executor serves both the selector and the resources.
     */
    public EvaluationInput(IReadJobExecutor readJobExecutor, PackagedResource selector, INode... resources) {
      this(readJobExecutor, selector, readJobExecutor, resources);
    }
    
    public EvaluationInput(IReadJobExecutor readJobExecutor, PackagedResource selector, Iterable<? extends INode> resources) {
      this(readJobExecutor, selector, readJobExecutor, resources);
    }
    
    public EvaluationInput(IReadJobExecutor readJobExecutor, INode selector, INode... resources) {
      this(readJobExecutor, selector, readJobExecutor, resources);
    }
    
    public EvaluationInput(IReadJobExecutor readJobExecutor, INode selector, Iterable<? extends INode> resources) {
      this(readJobExecutor, selector, readJobExecutor, resources);
    }
    
    /**
     * The raw cast lets an IResource array be passed on as an Iterable of IResource.
     */
    @SuppressWarnings("rawtypes")
    public EvaluationInput(ILinkSelector selector, IResource... resources) {
      this(selector, (Iterable)Arrays.asList(resources));
    }
    
    /**
     * The resource executor is taken from the resources themselves, and each resource is reduced
     * to its node by ExtractResourceNode. An empty resource list fails here with
     * EvaluationException.
     */
    public EvaluationInput(ILinkSelector selector, Iterable<? extends IResource> resources) {
      this(selector.getReadJobExecutor(), toPackagedResource(selector), extractReadJobExecutor(resources), CollectionUtil.convert(resources, ExtractResourceNode.INSTANCE));
    }
    
    private static PackagedResource toPackagedResource(ILinkSelector selector) {
      ch.dalbenex.core.Package pkg = selector.getPackage();
      if(pkg == null) throw new EvaluationException("invalid selector");
      return new PackagedResource(pkg, selector.getResource());
    }
    
    /**
     * Only the first resource's executor is read.
     */
    private static IReadJobExecutor extractReadJobExecutor(Iterable<? extends IResource> resources) {
      IResource first = CollectionUtil.firstOrNull(resources);
      if(first == null) throw new EvaluationException("at least one resource needed");
      return first.getReadJobExecutor();
    }

    public IReadJobExecutor getSelectorReadJobExecutor() {
      return fSelectorReadJobExecutor;
    }

    public IReadJobExecutor getResourceReadJobExecutor() {
      return fResourceReadJobExecutor;
    }

    public PackagedResource getSelector() {
      return fSelector;
    }

    public Iterable<? extends INode> getResources() {
      return fResources;
    }
    
    /**
     * Calls createTypeSystem on every invocation instead of holding a type system in a field.
     */
    public ITypeSystem getTypeSystem() {
      return SelectorEvaluationUtil.createTypeSystem(getSelectorReadJobExecutor(), getResourceReadJobExecutor());
    }

    /**
     * Calls hashCode on each field directly, so all four fields must be non-null or this throws
     * NullPointerException.
     */
    @Override
    public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + fResourceReadJobExecutor.hashCode();
      result = prime * result + fResources.hashCode();
      result = prime * result + fSelector.hashCode();
      result = prime * result + fSelectorReadJobExecutor.hashCode();
      return result;
    }

    @Override
    public boolean equals(Object obj) {
      if(this == obj) return true;
      if(obj == null) return false;
      // Compares exact classes, so an instance never equals an instance of a subclass.
      if(getClass() != obj.getClass()) return false;
      EvaluationInput other = (EvaluationInput)obj;
      if(!fResourceReadJobExecutor.equals(other.fResourceReadJobExecutor)) return false;
      if(!fResources.equals(other.fResources)) return false;
      if(!fSelector.equals(other.fSelector)) return false;
      if(!fSelectorReadJobExecutor.equals(other.fSelectorReadJobExecutor)) return false;
      return true;
    }
    
    
    
  }

  /**
   * Text-selector adapter for the javamodel link selector; a missing package gives
   * EvaluationException "invalid selector".
   */
  public static String evaluateTextSelector(ILinkSelector selector, ITypeSystem typeSystem, ICodeEvaluator<INode> codeEvaluator, INode... resources) {
    ch.dalbenex.core.Package pkg = selector.getPackage();
    if(pkg == null) throw new EvaluationException("invalid selector");
    return evaluateTextSelector(selector.getReadJobExecutor(), new PackagedResource(pkg, selector.getResource()), typeSystem, codeEvaluator, resources);
  }
  
  public static String evaluateTextSelector(IReadJobExecutor selectorReadJobExecutor, PackagedResource selectorResource, ITypeSystem typeSystem, ICodeEvaluator<INode> codeEvaluator, INode... resources) {
    return evaluateTextSelector(selectorReadJobExecutor, selectorResource, typeSystem, codeEvaluator, new ResourceIterationVariableFactory(resources));
  }
  
  public static String evaluateTextSelector(IReadJobExecutor selectorReadJobExecutor, PackagedResource selectorResource, ITypeSystem typeSystem, ICodeEvaluator<INode> codeEvaluator, Iterable<? extends INode> resources) {
    return evaluateTextSelector(selectorReadJobExecutor, selectorResource, typeSystem, codeEvaluator, new ResourceIterationVariableFactory(resources));
  }
  
  public static <V> String evaluateTextSelector(ILinkSelector selector, ITypeSystem typeSystem, ICodeEvaluator<V> codeEvaluator, IterationVariables<V> iterationVariables) {
    ch.dalbenex.core.Package pkg = selector.getPackage();
    if(pkg == null) throw new EvaluationException("invalid selector");
    return evaluateTextSelector(selector.getReadJobExecutor(), new PackagedResource(pkg, selector.getResource()), typeSystem, codeEvaluator, iterationVariables);
  }
  
  /**
   * Text counterpart of the executor-based resource overload, but the node evaluator is wrapped in
   * a ContentCodeEvaluator instead of a SelectorCodeEvaluator.
   */
  public static <V> String evaluateTextSelector(IReadJobExecutor selectorReadJobExecutor, PackagedResource selectorResource, IReadJobExecutor resourceReadJobExecutor, INodeEvaluator<V> nodeEvaluator, IIterationVariableFactory<V> iterationVariableFactory) throws EvaluationException {
    final ITypeSystem typeSystem = createTypeSystem(selectorReadJobExecutor, resourceReadJobExecutor);
    return evaluateTextSelector(selectorReadJobExecutor, selectorResource, typeSystem, new ContentCodeEvaluator(typeSystem, nodeEvaluator), iterationVariableFactory);
  }

  
  /**
   * Fixed iteration variables, passed through StaticIterationVariablesFactory without root-type
   * checks.
   */
  public static <V> String evaluateTextSelector(IReadJobExecutor selectorReadJobExecutor, PackagedResource selectorResource, ITypeSystem typeSystem, ICodeEvaluator<V> codeEvaluator, IterationVariables<V> iterationVariables) throws EvaluationException {
    return evaluateTextSelector(selectorReadJobExecutor, selectorResource, typeSystem, codeEvaluator, new StaticIterationVariablesFactory<V>(iterationVariables));
  }
  
  /**
   * Core text evaluation. The variables are created once, and one handler shares them across all
   * containers. Each child container is rendered in order and appended: literal text is copied,
   * and variables are evaluated and turned into text. For example, a text "Hello " followed by a
   * variable that evaluates to "World" gives "Hello World".
   */
  public static <V> String evaluateTextSelector(IReadJobExecutor selectorReadJobExecutor, PackagedResource selectorResource, ITypeSystem typeSystem, ICodeEvaluator<V> codeEvaluator, IIterationVariableFactory<V> variableFactory) {
    try {
      ch.dalbenex.core.selector.element.ILinkSelector selector = createCachedLinkSelector(selectorReadJobExecutor, selectorResource);
      TextContainerHandler<V> textContainerHandler = new TextContainerHandler<V>(codeEvaluator, variableFactory.create(typeSystem, selectorReadJobExecutor, selector));

      StringBuilder builder = new StringBuilder();
      for (ITextContainer textContainer : selector.getChildren()) {
        builder.append(textContainer.accept(textContainerHandler));
      }

      return builder.toString();
    }
    catch (RootElementCreationException e) {
      throw new EvaluationException(e);
    }
    catch (SelectorParserException e) {
      throw new EvaluationException(e);
    }
  }

  /**
   * Loads the link selector by executing a SelectLinkSelector read job on the selector executor;
   * getOrThrow raises RootElementCreationException when loading fails.
   */
  public static ch.dalbenex.core.selector.element.ILinkSelector createCachedLinkSelector(IReadJobExecutor selectorReadJobExecutor, PackagedResource selectorResource) throws RootElementCreationException {
    return selectorReadJobExecutor.execute(new SelectLinkSelector(selectorReadJobExecutor, selectorResource)).getOrThrow();
  }

  public static ch.dalbenex.core.selector.element.ILinkSelector createCachedLinkSelector(IReadJobExecutor selectorReadJobExecutor, ch.dalbenex.core.Package pkg, INode selectorResource) throws RootElementCreationException {
    return createCachedLinkSelector(selectorReadJobExecutor, new PackagedResource(pkg, selectorResource));
  }
  
  /**
   * Static result type of a javamodel selector; a selector without a package is reported as not
   * existing.
   */
  public static IType getResultType(ILinkSelector selectorObj) {
    ch.dalbenex.core.Package pkg = selectorObj.getPackage();
    if(pkg == null) throw new EvaluationException("selector doesn't exist");
    return getResultType(selectorObj.getReadJobExecutor(), new PackagedResource(pkg, selectorObj.getResource()));
  }
  
  /**
   * Asks the parser for the selector's type, using LinkSelectorTextContainerExtractor to walk its
   * children; no resources are evaluated. The same executor is used for both sides of the type
   * system.
   */
  public static IType getResultType(IReadJobExecutor readJobExecutor, PackagedResource selector) {
    try {
      ch.dalbenex.core.selector.element.ILinkSelector linkSelector = createCachedLinkSelector(readJobExecutor, selector);
      ITypeSystem typeSystem = createTypeSystem(readJobExecutor, readJobExecutor);
      return SelectorParser.createCached(typeSystem).getType(linkSelector, LinkSelectorTextContainerExtractor.INSTANCE);
    }
    catch (RootElementCreationException e) {
      throw new EvaluationException(e);
    }
  }
  
  /**
   * Returns null instead of throwing when the parser or evaluation fails, so callers must handle a
   * null type node.
   */
  @CheckForNull
  public static INode getResultTypeNode(IReadJobExecutor readJobExecutor, PackagedResource selector) {
    try {
      return SelectorUtil.getTypeNode(getResultType(readJobExecutor, selector));
    }
    catch (SelectorParserException e) {
      return null;
    }
    catch (EvaluationException e) {
      return null;
    }
  }
  
  /**
   * Reduces a javamodel resource to its node; constructor is protected, so outside subclasses the
   * shared INSTANCE is the way to use it.
   */
  public static class ExtractResourceNode implements IConverter<IResource, INode> {
    
    public static final IConverter<IResource, INode> INSTANCE = new ExtractResourceNode();
    
    protected ExtractResourceNode() {
      super();
    }

    @Override
    public INode convert(IResource from) {
      return from.getResource();
    }
    
  }
  
  /**
   * Returns the same IterationVariables for every create call and ignores its arguments.
   */
  public static class StaticIterationVariablesFactory<V> implements IIterationVariableFactory<V> {

    private final IterationVariables<V> fIterationVariables;
    
    public StaticIterationVariablesFactory(IterationVariables<V> iterationVariables) {
      fIterationVariables = iterationVariables;
    }

    @Override
    public IterationVariables<V> create(ITypeSystem typeSystem, IReadJobExecutor selectorReadJobExecutor, ch.dalbenex.core.selector.element.ILinkSelector selector) {
      return fIterationVariables;
    }
    
  }
  
  /**
   * Binds resources to the selector's root types position by position, checking that each resource
   * is of its root type.
   */
  public static class ResourceIterationVariableFactory implements IIterationVariableFactory<INode>  {

    /**
     * iterator() is called on every create call, so a one-shot Iterable supports only one
     * evaluation.
     */
    private final Iterable<? extends INode> fResources;
    
    public ResourceIterationVariableFactory(INode resource) {
      this(Collections.singleton(resource));
    }
    
    public ResourceIterationVariableFactory(INode... resources) {
      this(Arrays.asList(resources));
    }
    
    public ResourceIterationVariableFactory(Iterable<? extends INode> resources) {
      fResources = resources;
    }

    /**
     * Finds the selector's own statement by element id and reads its root types from it. A missing
     * statement or a null root-type list each raise EvaluationException.
     */
    private static INodeList getRootTypes(IReadJobExecutor selectorReadJobExecutor, ch.dalbenex.core.selector.element.ILinkSelector selector) {
      Statement selectorStm = Select.ownStatementOrNull(selectorReadJobExecutor, selector.getElementId());
      if(selectorStm == null) throw new EvaluationException("no selector statement found");
      INodeList rootTypeNodes = SelectorUtil.getRootTypes(selectorReadJobExecutor, selectorStm);
      if (rootTypeNodes == null) throw new EvaluationException("error getting rootTypes");
      return rootTypeNodes;
    }
    
    /**
     * Resolves the root types of a selector within a read job.
     * @see ch.dalbenex.core.selector.SelectorUtil#getRootTypes
     */
    private static class SelectRootTypes extends ReadJobNonNull<IImmutableList<ISimpleType>> {
      
      /**
       * Used to resolve root-type nodes and, together with the selector, in equality and hashing.
       */
      private final ch.dalbenex.core.selector.typesystem.ITypeSystem fTypeSystem;
      private final ch.dalbenex.core.selector.element.ILinkSelector fSelector;

      public SelectRootTypes(ch.dalbenex.core.selector.typesystem.ITypeSystem typeSystem, ch.dalbenex.core.selector.element.ILinkSelector selector) {
        super(true);
        fTypeSystem = typeSystem;
        fSelector = selector;
      }

      /**
       * Resolves each root-type node through the type system, keeping statement order, which
       * create relies on for positional matching.
       */
      @Override
      protected IImmutableList<ISimpleType> doExecuteOn(ISelectable selectable) {
        INodeList rootTypeNodes = getRootTypes(selectable, fSelector);
        
        
        ImmutableArrayList.Builder<ISimpleType> builder = ImmutableArrayList.<ISimpleType>builder(rootTypeNodes.size());
        for (INode rootTypeNode : rootTypeNodes) {
          builder.add(fTypeSystem.resolveSimpleType(rootTypeNode));
        }
                
        return builder.createCollection();
      }
      
      /**
       * Hash covers the job class, selector and type system, matching equals, so two jobs for the
       * same selector and type system compare equal.
       */
      @Override
      protected int calculateHashCode() {
        final int prime = 31;
        int result = getClass().hashCode();
        result = prime * result + fSelector.hashCode();
        result = prime * result + fTypeSystem.hashCode();
        return result;
      }

      @Override
      public boolean equals(Object obj) {
        if(this == obj) return true;
        if(obj == null) return false;
        if(getClass() != obj.getClass()) return false;
        SelectRootTypes other = (SelectRootTypes)obj;
        if(!fSelector.equals(other.fSelector)) return false;
        if(!fTypeSystem.equals(other.fTypeSystem)) return false;
        return true;
      }
      
    }

    /**
     * Resources are taken in order and paired with root types in order, each pair checked with
     * isTypeOf. With an empty resource list, an empty variable set is returned without checking
     * root types. With root types [A, B] and resources [r1], A is bound to r1, then the resources
     * run out while B remains, and "cannot find argument for parameter" is thrown.
     */
    @Override
    public IterationVariables<INode> create(ITypeSystem typeSystem, IReadJobExecutor selectorReadJobExecutor, ch.dalbenex.core.selector.element.ILinkSelector selector) {
      // Root types are resolved in a read job on the selector executor before any resource is
      // inspected.
      IImmutableList<ISimpleType> rootTypes = selectorReadJobExecutor.execute(new SelectRootTypes(typeSystem, selector));
      
      IterationVariables<INode> iterationVariables = new IterationVariables<INode>();
      
      Iterator<? extends INode> itResources = fResources.iterator();
      if(!itResources.hasNext()) return iterationVariables;
      
      INode resource = itResources.next();
      Iterator<ISimpleType> itRootTypes = rootTypes.iterator();
      while(itRootTypes.hasNext()) {
        ISimpleType rootType = itRootTypes.next();
        INode rootTypeNode = SelectorUtil.getTypeNode(rootType);

        // Type membership is checked through the selector executor; a mismatch aborts the whole
        // binding with EvaluationException.
        if (!Select.isTypeOf(selectorReadJobExecutor, resource, rootTypeNode)) {
          throw new EvaluationException("the argument '" + resource + "' doesn't match the parameter type '" + rootTypeNode + "'");
        }
        iterationVariables.add(rootType, resource);
        
        if(!itResources.hasNext()) {
          if(itRootTypes.hasNext()) throw new EvaluationException("cannot find argument for parameter '" + itRootTypes.next() + "'");
          return iterationVariables;
        }
        resource = itResources.next();
      }
      
      if(itResources.hasNext()) throw new EvaluationException("cannot find parameter for argument '" + itResources.next() + "'");
      return iterationVariables;
    } 
    
  }
  
  /**
   * Renders one text container to a string: literal text as is, variables by evaluating their code
   * with the shared variables.
   */
  public static class TextContainerHandler<V> implements ITextContainerTypeVisitor<String> {

    private final ICodeEvaluator<V> fContentCodeEvaluator;
    private final IterationVariables<V> fVariables;
    
    public TextContainerHandler(ICodeEvaluator<V> contentCodeEvaluator, IterationVariables<V> variables) {
      fContentCodeEvaluator = contentCodeEvaluator;
      fVariables = variables;
    }
    
    @Override
    public String visit(IText element) {
      // Null text becomes an empty string, so a container without text adds nothing to the output.
      return StringUtil.nullToEmptyString(element.getText());
    }

    @Override
    public String visit(IVariable element) {
      ICode code = element.getCode();
      // A variable without code cannot be evaluated and fails at once.
      if (code == null) throw new EvaluationException("variable is empty");
      
      // A null result raises NullEvaluationException; a non-null value is turned into text by
      // ContentTextVisitor.
      IEvaluationValueNonNull<V> nonNullValue = fContentCodeEvaluator.resolve(code, fVariables).toNonNullValue();
      if(nonNullValue == null) throw new NullEvaluationException("variable evaluated to null");
      return nonNullValue.accept(ContentCodeEvaluator.ContentTextVisitor.<V>instance());
    }
  }

}
