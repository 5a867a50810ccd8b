/*
 * Defines the common contract for an evaluation result, which is either null or non-null. It can
 * be viewed as a list or an ordered set of values. NullValue is the null case: empty, with empty
 * immutable views. Its toNonNullValue returns null, so callers test isNull or check for null
 * before visiting.
 */
package ch.dalbenex.core.selector.typesystem.evaluation;

import ch.dalbenex.util.collection.IFastContainmentList;
import ch.dalbenex.util.collection.IOrderedSet;
import ch.dalbenex.util.collection.immutable.IImmutableFastContainmentList;
import ch.dalbenex.util.collection.immutable.IImmutableOrderedSet;
import ch.dalbenex.util.collection.immutable.ImmutableCollections;
import ch.dalbenex.util.collection.immutable.ImmutableEmptyList;

import javax.annotation.CheckForNull;

public interface IEvaluationValue<V> {
  IFastContainmentList<V> toNodeList();

  IOrderedSet<V> toNodeSet();

  boolean isNull();

  boolean isEmpty();

  @CheckForNull
  IEvaluationValueNonNull<V> toNonNullValue();

  /**
   * Shared null result. The constructor is protected so that subclasses such as
   * NullValueWithStaticInfo can add context while still reporting isNull as true.
   */
  public static class NullValue<V> implements IEvaluationValue<V> {

    private final static NullValue<?> INSTANCE = new NullValue<>();

    protected NullValue() {
    }

    /**
     * The single instance holds no V, so one object can serve every type argument, and the
     * unchecked cast is harmless.
     */
    @SuppressWarnings("unchecked")
    public static <V> NullValue<V> instance() {
      return (NullValue<V>) INSTANCE;
    }

    @Override
    public boolean isNull() {
      return true;
    }

    @Override
    public boolean isEmpty() {
      return true;
    }

    @Override
    public IImmutableFastContainmentList<V> toNodeList() {
      return ImmutableEmptyList.instance();
    }

    @Override
    public IImmutableOrderedSet<V> toNodeSet() {
      return ImmutableCollections.emptyOrderedSet();
    }

    @Override
    public IEvaluationValueNonNull<V> toNonNullValue() {
      return null;
    }
  }
}
