/*
 * Thread-safe registration point for IResourceListener; the returned handle is marked as one to
 * keep.
 */
package ch.dalbenex.core.listener;

import ch.dalbenex.util.listener.IListenerHandle;

import javax.annotation.CheckReturnValue;

import net.jcip.annotations.ThreadSafe;

@ThreadSafe
public interface IResourceObservable {

  @CheckReturnValue
  IListenerHandle addResourceListener(IResourceListener listener);
}
