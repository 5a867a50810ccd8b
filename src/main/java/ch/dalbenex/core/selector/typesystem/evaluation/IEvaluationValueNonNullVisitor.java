package ch.dalbenex.core.selector.typesystem.evaluation;

/**
 * Receives one of the two non-null value kinds. A null value cannot be visited, because only
 * IEvaluationValueNonNull declares accept.
 */
public interface IEvaluationValueNonNullVisitor<V, T> {
 
  T visit(IEvaluationValueNonNull.ISingleValue<V> singleValue);

  T visit(IEvaluationValueNonNull.IListValue<V> listValue);
}
