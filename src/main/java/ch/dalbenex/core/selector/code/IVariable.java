/*
 * A typed variable: setValue and reset change the held value, getValue reads it, and getBinding
 * exposes it as an IBinding.
 */
package ch.dalbenex.core.selector.code;

import ch.dalbenex.core.selector.typesystem.IType;

public interface IVariable<V> {

  IType getType();

  void setValue(V value);

  void reset();

  V getValue();

  IBinding<V> getBinding();
}
