/*
 * Registers name and full-name listeners, either for all resources or for one given resource. Each
 * method returns an IListenerHandle that @CheckReturnValue marks as not to be discarded.
 */
package ch.dalbenex.core.listener;

import ch.dalbenex.core.INode;
import ch.dalbenex.util.listener.IListenerHandle;

import javax.annotation.CheckReturnValue;

public interface IResourceNameObserver {

  @CheckReturnValue
  IListenerHandle addNameChangeListener(INameChangeListener listener);

  @CheckReturnValue
  IListenerHandle addNameChangeListener(INode resource, INameChangeListener listener);

  @CheckReturnValue
  IListenerHandle addFullNameChangeListener(IFullNameChangeListener listener);

  @CheckReturnValue
  IListenerHandle addFullNameChangeListener(INode resource, IFullNameChangeListener listener);
}
