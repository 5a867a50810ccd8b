/*
 * Base type system. It builds list types from element types and converts Java values into nodes by
 * dispatching on the kind of simple type. It converts node lists into Java lists through a read
 * job on the type executor, and creates function spaces and parameters bound to that executor.
 * Dependency-tracked runnables run on the same executor.
 */
package ch.dalbenex.core.selector.typesystem.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.dependency.IDependencyCollector;
import ch.dalbenex.core.dependency.IDependencyRunnableExecutor;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.selector.typesystem.IClassType;
import ch.dalbenex.core.selector.typesystem.IFunctionSpace;
import ch.dalbenex.core.selector.typesystem.IListType;
import ch.dalbenex.core.selector.typesystem.IListTypeOrTypeVariable;
import ch.dalbenex.core.selector.typesystem.IListTypeVariable;
import ch.dalbenex.core.selector.typesystem.ILiteralType;
import ch.dalbenex.core.selector.typesystem.IParameter;
import ch.dalbenex.core.selector.typesystem.IRangeType;
import ch.dalbenex.core.selector.typesystem.ISimpleType;
import ch.dalbenex.core.selector.typesystem.ISimpleTypeParamVisitor;
import ch.dalbenex.core.selector.typesystem.ISimpleTypeVariable;
import ch.dalbenex.core.selector.typesystem.IType;
import ch.dalbenex.core.selector.typesystem.ITypeOrTypeVariable;
import ch.dalbenex.core.selector.typesystem.ITypeOrTypeVariableVisitor;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.ITypeVisitor;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.collection.IFastContainmentList;
import ch.dalbenex.util.collection.immutable.IImmutableList;
import ch.dalbenex.util.collection.immutable.ImmutableArrayList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbstractTypeSystem implements ITypeSystem {

  /**
   * Double dispatch: the simple type's accept selects the range, class or literal overload of
   * adaptFromJava, with the Java value passed along as the visitor parameter.
   */
  private class AdaptFromJavaVisitor implements ISimpleTypeParamVisitor<Object, INode> {

    @Override
    public INode visit(final IRangeType rangeType, final Object object) {
      return adaptFromJava(object, rangeType);
    }

    @Override
    public INode visit(final IClassType classType, final Object object) {
      return adaptFromJava(object, classType);
    }

    @Override
    public INode visit(final ILiteralType literalType, final Object object) {
      return adaptFromJava(object, literalType);
    }

  }

  /**
   * Read job that converts each node of a list to a Java value with the single-node adaptToJava
   * and the list's element type.
   */
  private class AdaptListToJava extends ReadJobNonNull<List<Object>> {

    private final ISimpleType fInnerType;
    private final IFastContainmentList<INode> fNodeList;

    private AdaptListToJava(final ISimpleType innerType, final IFastContainmentList<INode> nodeList) {
      // The base job's flag is true only for lists with more than one element, so empty and
      // single-element conversions pass false.
      super(nodeList.size() > 1);
      this.fInnerType = innerType;
      this.fNodeList = nodeList;
    }

    @Override
    protected List<Object> doExecuteOn(final ISelectable selectable) {
      // Order is preserved, and the caller gets an unmodifiable view. An empty node list yields an
      // empty unmodifiable list.
      final List<Object> result = new ArrayList<>(fNodeList.size());
      for (final INode node : fNodeList) {
        result.add(adaptToJava(node, fInnerType));
      }
      return Collections.unmodifiableList(result);
    }

    @Override
    public boolean equals(final Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj == null) {
        return false;
      }
      if (getClass() != obj.getClass()) {
        return false;
      }
      final AdaptListToJava other = (AdaptListToJava)obj;
      if (!getOuterType().equals(other.getOuterType())) {
        return false;
      }
      if (!fInnerType.equals(other.fInnerType)) {
        return false;
      }
      // The node list is compared by identity, not equals, so two jobs match only when they hold
      // the same list instance. This is consistent with hashing, because one instance always has
      // one hash code.
      if (fNodeList != other.fNodeList) {
        return false;
      }
      return true;
    }

    @Override
    protected int calculateHashCode() {
      final int prime = 31;
      int result = getClass().hashCode();
      result = prime * result + getOuterType().hashCode();
      result = prime * result + fInnerType.hashCode();
      result = prime * result + fNodeList.hashCode();
      return result;
    }

    /**
     * Returns the enclosing type system, so jobs from different type system instances are never
     * equal.
     */
    private AbstractTypeSystem getOuterType() {
      return AbstractTypeSystem.this;
    }

  }

  protected final IReadJobExecutor fTypeReadJobExecutor;
  /**
   * Created once per instance because the inner visitor calls this type system's adaptFromJava
   * overloads.
   */
  private final ISimpleTypeParamVisitor<Object, INode> fAdaptFromJavaVisitor;

  public AbstractTypeSystem(final IReadJobExecutor typeReadJobExecutor) {
    fTypeReadJobExecutor = typeReadJobExecutor;
    fAdaptFromJavaVisitor = new AdaptFromJavaVisitor();
  }

  /**
   * Maps an element type to its list form: a simple type becomes a ListType and a simple type
   * variable becomes a ListTypeVariable. Lists of lists are rejected through Assert.fail. It holds
   * no state, so one shared INSTANCE serves all type systems.
   */
  private static class CreateListTypeVisitor extends ITypeVisitor.TypeVisitorStub<IListTypeOrTypeVariable> implements ITypeOrTypeVariableVisitor<IListTypeOrTypeVariable> {

    public static final CreateListTypeVisitor INSTANCE = new CreateListTypeVisitor();

    @Override
    public IListTypeOrTypeVariable visitSimpleType(final ISimpleType simpleType) {
      return new ListType(simpleType);
    }

    @Override
    public IListTypeOrTypeVariable visit(final IListType listType) {
      throw Assert.fail("creating list of listType not supported:" + listType);
    }

    @Override
    public IListTypeOrTypeVariable visit(final ISimpleTypeVariable simpleTypeVariable) {
      return new ListTypeVariable(simpleTypeVariable);
    }

    @Override
    public IListTypeOrTypeVariable visit(final IListTypeVariable listTypeVariable) {
      throw Assert.fail("creating list of listType not supported:" + listTypeVariable);
    }
  }

  @Override
  public IListTypeOrTypeVariable resolveListType(final ITypeOrTypeVariable type) {
    // For example, a simple type T resolves to the list type of T, while passing a list type
    // fails.
    return type.accept(CreateListTypeVisitor.INSTANCE);
  }

  @Override
  public INode adaptFromJava(final Object object, final ISimpleType type) {
    return type.accept(fAdaptFromJavaVisitor, object);
  }

  @Override
  public List<Object> adaptToJava(final IFastContainmentList<INode> nodeList, final IListType listType) {
    // Each node is converted with the list's element type, and the conversion runs as a job on the
    // type executor.
    final ISimpleType innerType = listType.getInnerType();
    return fTypeReadJobExecutor.execute(new AdaptListToJava(innerType, nodeList));
  }

  @Override
  public Class<?> adaptToJavaType(final IType type, final ITypeSystem.StereoType stereoType) throws ClassNotFoundException {
    return type.getJavaClass(stereoType);
  }

  @Override
  public IImmutableList<ISimpleType> getAllSimpleTypes() {
    // Class types come first, then literal types, each in the order their getters return. Range
    // types are not added to this combined list.
    final ImmutableArrayList.Builder<ISimpleType> builder = ImmutableArrayList.builder();
    builder.addAll(getAllClassTypes());
    builder.addAll(getAllLiteralTypes());
    return builder.createCollection();
  }

  @Override
  public IImmutableList<IFunctionSpace> getAllWritableFunctionSpaces() {
    return fTypeReadJobExecutor.execute(new SelectAllWriteableFunctionSpaces(this));
  }

  @Override
  public IFunctionSpace resolveFunctionSpace(final INode id) {
    // Each call wraps the id in a new FunctionSpace bound to this system and the type executor,
    // and parameters below are wrapped the same way.
    return new FunctionSpace(id, this, fTypeReadJobExecutor);
  }

  @Override
  public IParameter resolveParameter(final INode node) {
    return new Parameter(node, this, fTypeReadJobExecutor);
  }

  @Override
  public <R> R executeRunnable(final IDependencyRunnableExecutor.CachedResultRunnable<R> runnable, final IDependencyCollector collector) {
    // Both overloads run the runnable on the type executor; this one also reports dependencies to
    // the given collector.
    return IDependencyRunnableExecutor.TrackDependenyReadJobNonNull.execute(fTypeReadJobExecutor, runnable, collector);

  }

  @Override
  public <R> R executeRunnable(final IDependencyRunnableExecutor.CachedResultRunnable<R> runnable) {
    return IDependencyRunnableExecutor.TrackDependenyReadJobNonNull.execute(fTypeReadJobExecutor, runnable);
  }

}
