/*
 * Declares callbacks for changes to element properties: list properties get insert, modify and
 * remove notifications with a position, and value properties get modify notifications, each in a
 * before and an after form. The before-callbacks carry the incoming element or newValue, while
 * afterModify carries the replaced oldValue, so an observer sees both sides of a change across the
 * pair. For value properties, the old and new values may be null. Stub supplies an empty body for
 * every callback.
 */
package ch.dalbenex.core.selector.metaelement.impl.property;

import ch.dalbenex.core.selector.metaelement.impl.IElementListProperty;

import javax.annotation.Nullable;

public interface IModelPropertyChangeObserver {

  <T> void afterInsert(IElementListProperty<T> property, int index, T element);

  <T> void afterModify(IElementListProperty<T> property, int index, T oldValue);

  <T> void afterModify(IElementValueProperty<T> property, @Nullable T oldValue);

  <T> void afterRemove(IElementListProperty<T> property, int index, T element);

  <T> void beforeInsert(IElementListProperty<T> property, int index, T element);

  <T> void beforeModify(IElementListProperty<T> property, int index, T newValue);

  <T> void beforeModify(IElementValueProperty<T> property, @Nullable T newValue);

  <T> void beforeRemove(IElementListProperty<T> property, int index, T element);

  /**
   * All eight methods have empty bodies, so a subclass can override only the callbacks it cares
   * about and inherit no-ops for the rest.
   */
  static class Stub implements IModelPropertyChangeObserver {

    public Stub() {
    }

    @Override
    public <T> void afterInsert(IElementListProperty<T> property, int index, T element) {
      // stub
    }

    @Override
    public <T> void afterModify(IElementListProperty<T> property, int index, T oldValue) {
      // stub
    }

    @Override
    public <T> void afterModify(IElementValueProperty<T> property, @Nullable T oldValue) {
      // stub
    }

    @Override
    public <T> void afterRemove(IElementListProperty<T> property, int index, T element) {
      // stub
    }

    @Override
    public <T> void beforeInsert(IElementListProperty<T> property, int index, T element) {
      // stub
    }

    @Override
    public <T> void beforeModify(IElementListProperty<T> property, int index, T newValue) {
      // stub
    }

    @Override
    public <T> void beforeModify(IElementValueProperty<T> property, @Nullable T newValue) {
      // stub
    }

    @Override
    public <T> void beforeRemove(IElementListProperty<T> property, int index, T element) {
      // stub
    }

  }

}
