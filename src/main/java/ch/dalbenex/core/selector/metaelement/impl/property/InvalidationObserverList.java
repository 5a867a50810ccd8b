/*
 * Fans invalidate and revalidate calls out to the registered observers in the order ListenerList
 * iterates them, passing the same objects to each.
 */
package ch.dalbenex.core.selector.metaelement.impl.property;

import ch.dalbenex.core.selector.metaelement.IElement;
import ch.dalbenex.util.listener.IListenerHandle;
import ch.dalbenex.util.listener.ListenerList;

public class InvalidationObserverList implements IInvalidationObserver {

  private final ListenerList<IInvalidationObserver> fListeners = new ListenerList<>();

  public InvalidationObserverList() {
  }

  @Override
  public void invalidate(Iterable<IElement> objects) {
    // Each listener receives the same Iterable instance, so with more than one observer registered
    // it must allow being iterated again.
    for (IInvalidationObserver listener : fListeners) {
      listener.invalidate(objects);
    }
  }

  @Override
  public void revalidate(Iterable<IElement> objects) {
    for (IInvalidationObserver listener : fListeners) {
      listener.revalidate(objects);
    }
  }

  public IListenerHandle addObserver(IInvalidationObserver observer) {
    return fListeners.add(observer);
  }

}
