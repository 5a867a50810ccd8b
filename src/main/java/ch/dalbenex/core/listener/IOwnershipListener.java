/*
 * Reports statements added to or removed from ownership. Stub implements both callbacks as no-ops,
 * so implementors can extend it and override just one.
 */
package ch.dalbenex.core.listener;

import ch.dalbenex.core.Statement;

public interface IOwnershipListener {

  void ownStatementAdded(Statement statement);

  void ownStatementRemoved(Statement statement);

  class Stub implements IOwnershipListener {

    @Override
    public void ownStatementAdded(Statement statement) {
      // Default nothing to do.
    }

    @Override
    public void ownStatementRemoved(Statement statement) {
      // Default nothing to do.
    }
  }
}
