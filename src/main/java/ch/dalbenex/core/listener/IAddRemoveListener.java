/*
 * Reports statement additions and removals with the statement only: no position and no executor.
 */
package ch.dalbenex.core.listener;

import ch.dalbenex.core.Statement;

public interface IAddRemoveListener {

  void added(Statement statement);

  void removed(Statement statement);
}
