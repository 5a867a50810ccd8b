/*
 * Statement-level callbacks for additions, removals and modifications, each also given an
 * IReadJobExecutor named preExecutor. Stub supplies empty bodies, so subclasses override only the
 * events they need.
 */
package ch.dalbenex.core.listener;

import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.patch.IStatementPosition;

import javax.annotation.CheckForNull;

import net.jcip.annotations.NotThreadSafe;

@NotThreadSafe
public interface IChangeListener {

  void added(Statement statement, IStatementPosition position, IReadJobExecutor preExecutor);

  /**
   * Unlike added, the position here may be null.
   */
  void removed(Statement statement, @CheckForNull IStatementPosition position, IReadJobExecutor preExecutor);

  /**
   * Receives both the replaced statement and its replacement in a single call.
   */
  void modified(Statement oldStatement, Statement newStatement, IReadJobExecutor preExecutor);

  /**
   * Because of the empty bodies, any event a subclass does not override is silently ignored.
   */
  class Stub implements IChangeListener {

    @Override
    public void added(Statement statement, IStatementPosition position, IReadJobExecutor preExecutor) {
      // Default nothing to do.
    }

    @Override
    public void removed(Statement statement, IStatementPosition position, IReadJobExecutor preExecutor) {
      // Default nothing to do.
    }

    @Override
    public void modified(Statement oldStatement, Statement newStatement, IReadJobExecutor preExecutor) {
      // Default nothing to do.
    }
  }
}
