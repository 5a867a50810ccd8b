/*
 * Holds one nullable value; set replaces it and get returns it, with no checks either way.
 */
package ch.dalbenex.core.selector.metaelement.impl;

import ch.dalbenex.core.selector.metaelement.IProperty;

import javax.annotation.Nullable;

/**
 * A Property.
 **/
public class SimpleValueProperty<T> implements IProperty<T> {

  @Nullable
  private T fValue;

  public SimpleValueProperty(@Nullable final T initialValue) {
    fValue = initialValue;
  }

  /**{@inheritDoc}**/
  @Override
  public void set(final T value) {
    fValue = value;
  }

  /**{@inheritDoc}**/
  @Override
  public T get() {
    return fValue;
  }

}
