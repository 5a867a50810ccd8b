/*
 * Resource-pool exception holding both the new statement and the existing statement that share its
 * id, so the message can show where each one lives.
 */
package ch.dalbenex.core.resourcepool.exceptions;

import ch.dalbenex.core.Statement;

public class StatementAlreadyExistsException extends ResourcePoolException {

    private static final long serialVersionUID = 2L;
    
    private final Statement fNewStatement;
    private final Statement fExistingStatement;
    
    public StatementAlreadyExistsException(
            final Statement newStatement, final Statement existingStatement) {
        fNewStatement = newStatement;
        fExistingStatement = existingStatement;
    }
    
    /**
     * The message takes the id from the new statement and then prints scope:package:statement for
     * each of the two, e.g. "Statement with id X already exsists! new: S:P:N existing: S:Q:E". It
     * calls getPackage() on both statements, so each one needs a package.
     */
    @Override
    public String getMessage() {
        return new StringBuilder().append("Statement with id ").append(
                fNewStatement.getId()).append(" already exsists! new: ").append(
                        fNewStatement.getPackage().getScope()).append(":").append(
                                fNewStatement.getPackage()).append(":").append(
                                        fNewStatement).append(" existing: ").append(
                                                fExistingStatement.getPackage().getScope()).append(":").append(
                                                        fExistingStatement.getPackage()).append(":").append(
                                                                fExistingStatement).toString();
    }

}
