/*
 * Callbacks marking the start and end of a transaction, with no arguments. Implementations are
 * declared not thread-safe, so they should not be assumed callable from several threads at once.
 */
package ch.dalbenex.core.listener;

import net.jcip.annotations.NotThreadSafe;

@NotThreadSafe
public interface ITransactionListener {

  /*.-------------------------------------------------------------------------------------------.
  |                                                                                            |
  |                                  T r a n s a c t i o n                                     |
  |                                                                                            |
  '-------------------------------------------------------------------------------------------*/

  void transactionBegin();
  void transactionEnd();
}
