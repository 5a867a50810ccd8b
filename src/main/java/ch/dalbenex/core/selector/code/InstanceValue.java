/*
 * Immutable pair of a type and a value, passed as the outer instance to iteration evaluation;
 * equality and hashing cover both fields.
 */
package ch.dalbenex.core.selector.code;

import ch.dalbenex.core.selector.typesystem.IType;

public class InstanceValue<V> {

  private final IType fType;

  private final V fNode;

  public InstanceValue(IType type, V node) {

    super();
    fType = type;
    fNode = node;
  }

  public IType getType() {

    return fType;
  }

  public V getNode() {

    return fNode;
  }

  @Override
  public int hashCode() {

    final int prime = 31;
    int result = 1;
    // Both fields are dereferenced here and in equals, so type and node must be non-null or these
    // methods throw NullPointerException.
    result = prime * result + fType.hashCode();
    result = prime * result + fNode.hashCode();
    return result;
  }

  @Override
  public boolean equals(Object obj) {

    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // Exact class comparison keeps equality symmetric: a subclass instance never equals a plain
    // InstanceValue.
    if (getClass() != obj.getClass()) {
      return false;
    }
    InstanceValue<?> other = (InstanceValue<?>) obj;
    if (!fNode.equals(other.fNode)) {
      return false;
    }
    if (!fType.equals(other.fType)) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {

    return new StringBuilder("InstanceValue [Type=").append(fType).append(", Node=").append(fNode).append("]")
        .toString();
  }
}
