/*
 * Single-method job whose execution yields an IListenerHandle for the caller.
 */
package ch.dalbenex.core.lock;

import ch.dalbenex.util.listener.IListenerHandle;

public interface IListenerJob {
  IListenerHandle execute();
}
