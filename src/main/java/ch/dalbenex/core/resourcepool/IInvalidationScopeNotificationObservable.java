/*
 * Extends scope notification observation with two invalidation listener kinds, each registered for
 * a session context. Each registration can throw UnknownScopeException and returns a listener
 * handle that the return-value annotation tells callers to keep.
 */
package ch.dalbenex.core.resourcepool;

import ch.dalbenex.core.notification.INotificationListener;
import ch.dalbenex.core.notification.IResourcePoolNotification;
import ch.dalbenex.core.resourcepool.exceptions.UnknownScopeException;
import ch.dalbenex.core.session.ISessionContext;
import ch.dalbenex.util.listener.IListenerHandle;

import javax.annotation.CheckReturnValue;

public interface IInvalidationScopeNotificationObservable extends IScopeNotificationObservable {

  @CheckReturnValue
  public IListenerHandle addBeforeInvalidationListener(ISessionContext sessionContext, INotificationListener<IResourcePoolNotification> listener) 
  throws UnknownScopeException;

  @CheckReturnValue
  public IListenerHandle addInvalidationListener(ISessionContext sessionContext, INotificationListener<IResourcePoolNotification> listener) 
  throws UnknownScopeException;

}
