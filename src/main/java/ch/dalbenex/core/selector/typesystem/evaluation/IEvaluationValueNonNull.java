package ch.dalbenex.core.selector.typesystem.evaluation;

import ch.dalbenex.core.INode;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.collection.IFastContainmentList;
import ch.dalbenex.util.collection.IOrderedSet;
import ch.dalbenex.util.collection.immutable.IImmutableOrderedSet;
import ch.dalbenex.util.collection.immutable.ImmutableCollections;
import ch.dalbenex.util.collection.immutable.ImmutableEmptyList;

import java.util.Map;

import javax.annotation.CheckForNull;

/**
 * Models the non-null evaluation results, a single value or a list of values, and lets callers
 * tell them apart through a visitor instead of instanceof checks. AbstractEvaluationNonNullValue
 * fixes isNull to false and makes toNonNullValue return the object itself. SingleValue wraps one
 * non-null element. Its list and set views hold exactly that element. ListValue wraps a list that
 * may be empty and hands it out as is. Equality and hashing depend only on the wrapped element or
 * list.
 */
public interface IEvaluationValueNonNull<V> extends IEvaluationValue<V> {
 
  <T> T accept(IEvaluationValueNonNullVisitor<V, T> visitor);

  boolean equals(Object obj);
  
  int hashCode();

  public abstract static class AbstractEvaluationNonNullValue<V> implements IEvaluationValueNonNull<V> {
    @CheckForNull
    private Map<INode, IEvaluationValue<V>> fVisitedElements;

    @CheckForNull
    private IEvaluationValue<V> fCurrentValue;

    @Override
    public boolean isNull() {
      return false;
    }

    @Override
    public IEvaluationValueNonNull<V> toNonNullValue() {
      return this;
    }
  }

  public interface ISingleValue<V> extends IEvaluationValueNonNull<V> {
    V getValue();
  }

  public interface INullValue<V> extends IEvaluationValueNonNull<V> {
  }

  public interface IListValue<V> extends IEvaluationValueNonNull<V> {

    IFastContainmentList<V> getValues();
  }

  /**
   * A non-null value holding exactly one element, so isEmpty is always false.
   */
  public static class SingleValue<V> extends AbstractEvaluationNonNullValue<V> implements ISingleValue<V> {
    final private V fNode;

    public SingleValue(V n) {
      Assert.assertNotNull(n);
      fNode = n;
    }

    @Override
    public boolean isEmpty() {
      return false;
    }

    @Override
    public V getValue() {
      return getNode();
    }

    public V getNode() {
      return fNode;
    }

    @Override
    public <T> T accept(IEvaluationValueNonNullVisitor<V, T> visitor) {
      return visitor.visit(this);
    }

    @Override
    public IFastContainmentList<V> toNodeList() {
      return ImmutableCollections.asList(fNode);
    }

    @Override
    public IOrderedSet<V> toNodeSet() {
      return ImmutableCollections.asOrderedSet(fNode);
    }

    @Override
    public int hashCode() {
      final int prime = 31;
      int result = 1;
      // With prime 31 and start 1, the hash is 31 + the node's hash. For a node hash of 5, that
      // gives 36.
      result = prime * result + fNode.hashCode();
      return result;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      // Comparing exact classes means that a subclass of SingleValue never equals a plain
      // SingleValue, even when both wrap equal nodes.
      if (getClass() != obj.getClass())
        return false;
      SingleValue<?> other = (SingleValue<?>) obj;
      if (!fNode.equals(other.fNode))
        return false;
      return true;
    }

    @Override
    public String toString() {
      return ObjectUtil.getSimpleName(getClass()) + "[" + fNode + "]";
    }
  }

  public static class ListValue<V> extends AbstractEvaluationNonNullValue<V> implements IListValue<V> {

    /**
     * Shared empty instance, backed by the immutable empty list and cast to any V in empty(),
     * since it holds no elements.
     */
    private final static ListValue<?> EMPTY = new ListValue<>(ImmutableEmptyList.instance());

    @SuppressWarnings("unchecked")
    public static <V> ListValue<V> empty() {
      return (ListValue<V>) EMPTY;
    }

    final private IFastContainmentList<V> fList;

    /**
     * The list is stored without a copy. toNodeList and getValues return this same object, so it
     * is shared with the caller who passed it in.
     */
    public ListValue(IFastContainmentList<V> list) {
      fList = list;
    }

    @Override
    public boolean isEmpty() {
      return fList.isEmpty();
    }

    @Override
    public IFastContainmentList<V> getValues() {
      return fList;
    }

    @Override
    public IFastContainmentList<V> toNodeList() {
      return fList;
    }

    @Override
    public IImmutableOrderedSet<V> toNodeSet() {
      // Builds an ordered set from the list, so it follows the list's order rather than the set's
      // own.
      return ImmutableCollections.asOrderedSet(fList);
    }

    @Override
    public <T> T accept(IEvaluationValueNonNullVisitor<V, T> visitor) {
      return visitor.visit(this);
    }

    @Override
    public String toString() {
      return ObjectUtil.getSimpleName(getClass()) + fList;
    }

    @Override
    public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + fList.hashCode();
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
      ListValue<?> other = (ListValue<?>) obj;
      if (!fList.equals(other.fList))
        return false;
      return true;
    }
  }
}
