/*
 * Broadcasts each property-change callback to the registered observers. After-callbacks walk the
 * listeners in registration order and before-callbacks walk them in reverse, so the observers
 * nest: the last one registered is the first to hear of a coming change and the last to hear it is
 * done.
 */
package ch.dalbenex.core.selector.metaelement.impl.property;

import ch.dalbenex.core.selector.metaelement.impl.IElementListProperty;
import ch.dalbenex.util.listener.IListenerHandle;
import ch.dalbenex.util.listener.ListenerList;

public final class ModelPropertyChangeObserverList implements IModelPropertyChangeObserver {

  private final ListenerList<IModelPropertyChangeObserver> fObservers = new ListenerList<>();

  public ModelPropertyChangeObserverList() {
  }

  public IListenerHandle addObserver(IModelPropertyChangeObserver observer) {
    return fObservers.add(observer);
  }

  @Override
  public <T> void afterInsert(IElementListProperty<T> property, int index, T element) {
    // Forward order: with A registered before B, A is told first after the change.
    for (IModelPropertyChangeObserver observer : fObservers) {
      observer.afterInsert(property, index, element);
    }
  }

  @Override
  public <T> void afterModify(IElementListProperty<T> property, int index, T oldValue) {
    for (IModelPropertyChangeObserver observer : fObservers) {
      observer.afterModify(property, index, oldValue);
    }
  }

  @Override
  public <T> void afterModify(IElementValueProperty<T> property, T oldValue) {
    for (IModelPropertyChangeObserver observer : fObservers) {
      observer.afterModify(property, oldValue);
    }
  }

  @Override
  public <T> void afterRemove(IElementListProperty<T> property, int index, T element) {
    for (IModelPropertyChangeObserver observer : fObservers) {
      observer.afterRemove(property, index, element);
    }
  }

  @Override
  public <T> void beforeInsert(IElementListProperty<T> property, int index, T element) {
    // Reverse order: with A registered before B, beforeInsert reaches B then A and afterInsert
    // reaches A then B, so B's before and after calls enclose A's. Changing either direction
    // breaks this pairing for every before/after callback.
    for (IModelPropertyChangeObserver observer : fObservers.getReverseIterable()) {
      observer.beforeInsert(property, index, element);
    }
  }

  @Override
  public <T> void beforeModify(IElementListProperty<T> property, int index, T newValue) {
    for (IModelPropertyChangeObserver observer : fObservers.getReverseIterable()) {
      observer.beforeModify(property, index, newValue);
    }
  }

  @Override
  public <T> void beforeModify(IElementValueProperty<T> property, T newValue) {
    // newValue may be null here, as for the value-property overload in the interface.
    for (IModelPropertyChangeObserver observer : fObservers.getReverseIterable()) {
      observer.beforeModify(property, newValue);
    }
  }

  @Override
  public <T> void beforeRemove(IElementListProperty<T> property, int index, T element) {
    for (IModelPropertyChangeObserver observer : fObservers.getReverseIterable()) {
      observer.beforeRemove(property, index, element);
    }
  }
}
