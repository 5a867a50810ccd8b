/*
 * A notificator that does nothing: every listener registration returns IListenerHandle.DUMMY
 * without keeping the listener, the snapshot is always Inconsistencies.EMPTY, and handle discards
 * notifications, so no listener ever fires.
 */
package ch.dalbenex.core.validation;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.util.listener.IListenerHandle;

public class DummyValidationNotificator implements IValidationNotificator {

  /**
   * One shared instance serves all callers, DummyValidator included, since the class has no state.
   */
  public static final IValidationNotificator INSTANCE = new DummyValidationNotificator();

  @Override
  public IListenerHandle addValidationListener(Package package_, INode resource, IResourceValidationListener listener) {
    return IListenerHandle.DUMMY;
  }

  @Override
  public IListenerHandle addValidationListener(IResourceValidationListener listener) {
    return IListenerHandle.DUMMY;
  }

  @Override
  public IListenerHandle addDeepValidationListener(IDeepValidationListener listener) {
    return IListenerHandle.DUMMY;
  }

  @Override
  public IListenerHandle addDeepValidationListener(Package package_, INode resource,
      IDeepValidationListener listener) {
    return IListenerHandle.DUMMY;
  }

  @Override
  public IInconsistencies getInconsistencies() {
    return Inconsistencies.EMPTY;
  }

  /**
   * Drops the notification without dispatching it to any listener.
   */
  @Override
  public void handle(IValidationNotification notification) {
  }

}
