/*
 * Read job that lists the function nodes available on a type. It collects the FunctionContext
 * nodes that refer to Any or to any type in the supertype hierarchy of the flattened type, then
 * reads their functions. For a list type it keeps only list functions; for any other type it drops
 * list functions and every function overridden by a same-named one. Overriding means equal
 * parameter types plus a function space and owner type that extend those of the other function, as
 * checked by the static helpers sameParameters and isSuperTypeFunction. IsOverriding applies the
 * same test to two IFunction objects through a job on a given executor.
 */
package ch.dalbenex.core.selector.typesystem.impl;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.select.NodeReadJobNonNull;
import ch.dalbenex.core.selector.SelectorUtil;
import ch.dalbenex.core.selector.type.TypePackage;
import ch.dalbenex.core.selector.type.TypeUtil;
import ch.dalbenex.core.selector.typesystem.IClassType;
import ch.dalbenex.core.selector.typesystem.IFunction;
import ch.dalbenex.core.selector.typesystem.IListType;
import ch.dalbenex.core.selector.typesystem.ILiteralType;
import ch.dalbenex.core.selector.typesystem.IRangeType;
import ch.dalbenex.core.selector.typesystem.ISimpleType;
import ch.dalbenex.core.selector.typesystem.ISimpleTypeVisitor;
import ch.dalbenex.core.selector.typesystem.IType;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.set.INodeList;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.NodeList;
import ch.dalbenex.core.set.NodeSet;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.collection.CollectionUtil;
import ch.dalbenex.util.collection.CopyOnWriteMultiMapUnOrdered;
import ch.dalbenex.util.collection.IUnOrderedSet;
import ch.dalbenex.util.collection.immutable.IImmutableOrderedSet;
import ch.dalbenex.util.collection.immutable.ImmutableOrderedSet;

import java.util.Iterator;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

public class SelectFunctions extends ReadJobNonNull<INodeList> {

  /**
   * The type whose functions are wanted; it is flattened before its hierarchy is searched, and a
   * list type switches doExecuteOn to list-function filtering.
   */
  private final IType fType;
  private final ITypeSystem fTypeSystem;
  
  /**
   * Finds the subjects of FunctionContext_typeRef that point at the given type node, keeping only
   * those whose type is FunctionContext according to Select.isTypeOf.
   */
  private static class FindFunctionContexts extends NodeReadJobNonNull<INodeSet> {

    public FindFunctionContexts(INode type) {
      super(type, true);
    }
    
    @Nonnull
    @Override
    protected INodeSet doExecuteOn(ISelectable selectable) {
      NodeSet result = new NodeSet();
      INodeSet abstractFunctionContexts = getFunctionContexts(selectable, getNode());
      for (INode abstractFunctionContext : abstractFunctionContexts) {
        if (!Select.isTypeOf(selectable, abstractFunctionContext, TypePackage.FunctionContext)) {
          continue; 
        }
        result.add(abstractFunctionContext);
      }
      result.compact();
      return result;
    }
    
    private static INodeSet getFunctionContexts(ISelectable selectable, INode type) {
      return Select.subjectsForRelation(selectable, TypePackage.FunctionContext_typeRef, type).toNodeSet();
    }

    /**
     * Equality uses only the type node, matching calculateHashCode, so jobs for the same type
     * compare equal.
     */
    @Override
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      if (getClass() != obj.getClass())
        return false;
      FindFunctionContexts other = (FindFunctionContexts) obj;
      if (!fNode.equals(other.fNode))
        return false;
      return true;
    }

    @Override
    protected int calculateHashCode() {
      final int prime = 31;
      int result = getClass().hashCode();
      result = prime * result + fNode.hashCode();
      return result;
    }
  }
  
  /**
   * Maps a simple type to its supertype hierarchy: range types delegate to their base type, while
   * class and literal types report their own hierarchy.
   */
  private static class GetSuperTypeHierarchyVisitor implements ISimpleTypeVisitor<IImmutableOrderedSet<? extends ISimpleType>> {

    public final static ISimpleTypeVisitor<IImmutableOrderedSet<? extends ISimpleType>> INSTANCE = new GetSuperTypeHierarchyVisitor();
    
    @Override
    public IImmutableOrderedSet<? extends ISimpleType> visit(IRangeType rangeType) {
      return visit(rangeType.getBaseType());
    }

    @Override
    public IImmutableOrderedSet<? extends ISimpleType> visit(IClassType classType) {
      return classType.getSuperTypeHierarchy();
    }

    @Override
    public IImmutableOrderedSet<? extends ISimpleType> visit(ILiteralType literalType) {
      return literalType.getSuperTypeHierarchy();
    }
  }
  
  public SelectFunctions(IType type, ITypeSystem typeSystem) {
    super(true);
    fType = type;
    fTypeSystem = typeSystem;
  }

  @Override
  protected INodeList doExecuteOn(ISelectable selectable) {
    // Contexts are gathered for the type and all its supertypes first, then every function those
    // contexts hold is read in one query.
    INodeSet functionContexts = findFunctionContexts(selectable);
    INodeList functions = Select.objectsForRelation(selectable, TypePackage.FunctionContext_function, functionContexts);
    // For list types only list functions are kept and no overriding check runs; for other types
    // list functions are dropped and overridden ones removed.
    if (fType instanceof IListType) {
      return filterListFunctions(selectable, functions);
    }
    return filterOverridden(selectable, functions);
  }

  private static INodeList filterListFunctions(ISelectable selectable, INodeList functions) {
    NodeList result = new NodeList();
    for (INode function : functions) {
      if (isListFunction(selectable, function)) {
        result.add(function);
      }
    }
    result.compact();
    return result;
  }

  // Drops list functions and, among functions sharing a name, those overridden by another one
  private INodeList filterOverridden(ISelectable selectable, INodeList functions) {
    // The result starts from all functions and entries are only ever removed, so the survivors
    // keep the order of functions.
    NodeList result = new NodeList(functions);
    // Groups the non-list functions by simple name; only functions within one group can override
    // each other.
    CopyOnWriteMultiMapUnOrdered<String, INode> name2functions = new CopyOnWriteMultiMapUnOrdered<>();
    for (INode function : functions) {
      if (isListFunction(selectable, function)) {
        result.remove(function);
      } else {
        name2functions.put(Select.simpleName(selectable, function), function);
      }
    }
    for (String name : name2functions.keySet()) {
      IUnOrderedSet<INode> funcs = name2functions.get(name);
      // A name with a single function has nothing that could override it.
      if (funcs.size() < 2) {
        continue;
      }
      // Loops over a list taken from the group while removing from name2functions, and re-reads
      // the group for each candidate, so a function already removed no longer counts as an
      // overrider. Example: f1 on Sub and f2 on Super share name and parameters, and f1's space
      // extends f2's; f2 is dropped as overridden by f1, and when f1 is checked f2 is already
      // gone, so f1 stays.
      for (INode funcI : CollectionUtil.asList(funcs)) {
        if (isOverriden(selectable, name2functions.get(name), funcI)) {
          result.remove(funcI);
          name2functions.remove(name, funcI);
        }
      }
    }
    result.compact();
    return result;
  }

  private static boolean isListFunction(ISelectable selectable, INode function) {
    return Select.isTypeOf(selectable, function, TypePackage.JavaListFunction);
  }

  /**
   * funcI is overridden when another function in funcs has the same parameter types and passes
   * isSuperTypeFunction with that other function as the function and funcI as the super function.
   */
  private boolean isOverriden(ISelectable selectable, Iterable<INode> funcs, INode funcI) {
    for (INode funcO : funcs) {
      if (funcI.equals(funcO)) {
        continue;
      }
      if (!sameParameters(selectable, funcI, funcO)) {
        continue;
      }
      if (isSuperTypeFunction(fTypeSystem, selectable, funcO, funcI)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Walks each function to its FunctionContext, that context to its AbstractFunctionSpace, and the
   * context to its owning type. It returns true only when the function's space reaches the super
   * function's space through AbstractFunctionSpace_extends and the function owner's matching
   * supertypes contain the super owner; any missing context, space or owner gives false.
   */
  public static boolean isSuperTypeFunction(ITypeSystem typeSystem, IReadJobExecutor readJobExecutor, INode function, INode superFunction) {
    INode functionContext = Select.subjectForRelationOrNull(readJobExecutor, TypePackage.FunctionContext_function, function);
    INode superFunctionContext = Select.subjectForRelationOrNull(readJobExecutor, TypePackage.FunctionContext_function, superFunction);
    if (functionContext == null || superFunctionContext == null) {
      return false;
    }
    INode functionSpace = Select.subjectForRelationOrNull(readJobExecutor, TypePackage.AbstractFunctionSpace_functionContext, functionContext);
    INode superFunctionSpace = Select.subjectForRelationOrNull(readJobExecutor, TypePackage.AbstractFunctionSpace_functionContext,
        superFunctionContext);
    if ((functionSpace == null) || (superFunctionSpace == null) || !isSuperFunctionSpace(readJobExecutor, functionSpace, superFunctionSpace)) {
      return false;
    }
    INode functionOwner = TypeUtil.selectFunctionContextTypeId(readJobExecutor, functionContext);
    INode superFunctionOwner = TypeUtil.selectFunctionContextTypeId(readJobExecutor, superFunctionContext);
    if ((functionOwner == null) || (superFunctionOwner == null)) {
      return false;
    }
    return typeSystem.resolveSimpleType(functionOwner).getMatchingSuperTypes().containsAny(typeSystem.resolveSimpleType(superFunctionOwner));
  }

  private static boolean isSuperFunctionSpace(IReadJobExecutor readJobExecutor, INode functionSpace, INode superFunctionSpace) {
    return Select.treeSelectObjects(readJobExecutor, TypePackage.AbstractFunctionSpace_extends, functionSpace, true).contains(superFunctionSpace);
  }

  /**
   * Parameters are compared by position: both lists must be equally long and each pair of types
   * must match through sameType, so (A, B) against (B, A) fails while two functions without
   * parameters pass.
   */
  public static boolean sameParameters(IReadJobExecutor readJobExecutor, INode func1, INode func2) {
    INodeList params1 = Select.objectsForRelation(readJobExecutor, TypePackage.Function_param, func1);
    INodeList params2 = Select.objectsForRelation(readJobExecutor, TypePackage.Function_param, func2);
    if (params1.size() != params2.size()) {
      return false;
    }
    for (int i = 0; i < params1.size(); i++) {
      INode type1 = Select.objectForRelationOrNull(readJobExecutor, TypePackage.Param_type, params1.get(i));
      INode type2 = Select.objectForRelationOrNull(readJobExecutor, TypePackage.Param_type, params2.get(i));
      if (!sameType(readJobExecutor, type1, type2)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Two missing types count as the same and one missing type does not; otherwise the shallow types
   * must be equal and the type ids equal by ObjectUtil.objectEquals.
   */
  private static boolean sameType(IReadJobExecutor readJobExecutor, @CheckForNull INode type1, @CheckForNull INode type2) {
    if (type1 == null) {
      if (type2 == null) {
        return true;
      } else {
        return false;
      }
    }
    if (type2 == null) {
      return false;
    }
    if (!Select.shallowType(readJobExecutor, type1).equals(Select.shallowType(readJobExecutor, type2))) {
      return false;
    }
    return ObjectUtil.objectEquals(TypeUtil.selectTypeId(readJobExecutor, type1), TypeUtil.selectTypeId(readJobExecutor, type2));
  }

  private INodeSet findFunctionContexts(ISelectable selectable) {
    // The type is flattened first, and the hierarchy of the flattened type is what gets searched.
    ISimpleType flatType = SelectorUtil.getFlatType(fType);
    IImmutableOrderedSet<? extends ISimpleType> types = getSuperTypeHierarchy(flatType);
    NodeSet result = new NodeSet();
    for (ISimpleType type : types) {
      // Each hierarchy member is searched by its own FindFunctionContexts job on the same
      // selectable, and the results are merged into one NodeSet.
      result.addAll(selectable.execute(new FindFunctionContexts(type.getId())));
    }
    return result;
  }
  
  private IImmutableOrderedSet<? extends ISimpleType> getSuperTypeHierarchy(ISimpleType type) {
    ImmutableOrderedSet.Builder<ISimpleType> builder = ImmutableOrderedSet.buildOrderedSet();
    // Any is added ahead of the hierarchy, so functions whose context refers to Any are offered
    // for every type.
    builder.add(fTypeSystem.resolveRangeType(CorePackage.Any));
    builder.addAll(type.accept(GetSuperTypeHierarchyVisitor.INSTANCE));
    return builder.createCollection();
  }

  /**
   * Only fType feeds the hash while equals also compares fTypeSystem; equal jobs still get equal
   * hashes.
   */
  @Override
  protected int calculateHashCode() {
    final int prime = 31;
    int result = getClass().hashCode();
    result = prime * result + fType.hashCode();
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    SelectFunctions other = (SelectFunctions) obj;
    if (!fType.equals(other.fType))
      return false;
    if (!fTypeSystem.equals(other.fTypeSystem))
      return false;
    return true;
  }

  /**
   * Answers through an IsOverriding job on the given executor and unwraps its Boolean result.
   */
  public static boolean isOverriding(ITypeSystem typeSystem, IReadJobExecutor readJobExecutor, IFunction function, IFunction superFunction) {
    return readJobExecutor.execute(new IsOverriding(typeSystem, function, superFunction)).booleanValue();
  }

  private static class IsOverriding extends ReadJobNonNull<Boolean> {

    private final ITypeSystem fTypeSystem;
    private final IFunction fFunction;
    private final IFunction fSuperFunction;

    private IsOverriding(ITypeSystem typeSystem, IFunction function, IFunction superFunction) {
      super(true);
      fTypeSystem = typeSystem;
      fFunction = function;
      fSuperFunction = superFunction;
    }

    @Nonnull
    @Override
    protected Boolean doExecuteOn(ISelectable selectable) {
      // A function without a function space is never reported as overriding.
      if (fFunction.getFunctionSpace() == null) {
        return false;
      }
      INode functionId = fFunction.getId();
      INode superFunctionId = fSuperFunction.getId();
      // Names must match before parameters and the function-space hierarchy are compared.
      if (!fFunction.getName().equals(fSuperFunction.getName())) {
        return false;
      }
      if (!sameParameters(selectable, functionId, superFunctionId)) {
        return false;
      }
      // fFunction takes the role of the sub function and fSuperFunction that of the super
      // function, the same roles as in filterOverridden.
      if (!isSuperTypeFunction(fTypeSystem, selectable, functionId, superFunctionId)) {
        return false;
      }
      return true;
    }

    /**
     * Equality covers all three inputs, matching calculateHashCode.
     */
    @Override
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      if (getClass() != obj.getClass())
        return false;
      IsOverriding other = (IsOverriding) obj;
      if (!fTypeSystem.equals(other.fTypeSystem))
        return false;
      if (!fFunction.equals(other.fFunction))
        return false;
      if (!fSuperFunction.equals(other.fSuperFunction))
        return false;
      return true;
    }

    @Override
    protected int calculateHashCode() {
      final int prime = 31;
      int result = getClass().hashCode();
      result = prime * result + fFunction.hashCode();
      result = prime * result + fSuperFunction.hashCode();
      result = prime * result + fTypeSystem.hashCode();
      return result;
    }
  }
}
