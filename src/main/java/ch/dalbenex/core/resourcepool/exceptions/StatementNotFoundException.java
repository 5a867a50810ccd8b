/*
 * Resource-pool exception naming a statement id that could not be found; the message is built from
 * that id on demand.
 */
package ch.dalbenex.core.resourcepool.exceptions;

import ch.dalbenex.core.Statement;
import ch.dalbenex.core.id.INodeId;

public class StatementNotFoundException extends ResourcePoolException {

  private static final long serialVersionUID = 1L;

  private final INodeId fStatementId;

  /**
   * This form keeps only the statement's id, so the statement itself is not held by the exception.
   */
  public StatementNotFoundException(final Statement statement) {
    this(statement.getId());
  }

  public StatementNotFoundException(final INodeId statementId) {
    fStatementId = statementId;
  }

  @Override
  public String getMessage() {
    return new StringBuilder().append("Statement with id ").append(fStatementId).append(" not found!").toString();
  }

}
