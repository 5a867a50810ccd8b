/*
 * Registers IChangeListener instances filtered by subject or predicate, or unfiltered.
 * Object-filtered listeners are IAddRemoveListener, so they get no modification callbacks.
 * Ownership listeners register here too. The interface is marked thread-safe, while the listeners
 * it accepts are marked not thread-safe.
 */
package ch.dalbenex.core.listener;

import ch.dalbenex.core.INode;
import ch.dalbenex.util.listener.IListenerHandle;

import javax.annotation.CheckReturnValue;

import net.jcip.annotations.ThreadSafe;

@ThreadSafe
public interface IStatementObservable {

  @CheckReturnValue
  IListenerHandle addSubjectListener(INode subject, IChangeListener listener);

  @CheckReturnValue
  IListenerHandle addPredicateListener(INode predicate, IChangeListener listener);

  @CheckReturnValue
  IListenerHandle addObjectListener(INode object, IAddRemoveListener listener);

  @CheckReturnValue
  IListenerHandle addChangeListener(IChangeListener listener);

  @CheckReturnValue
  IListenerHandle addOwnershipListener(IOwnershipListener listener);
}
