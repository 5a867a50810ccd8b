/*
 * A write job that finds one statement by package and id, replaces its relationship with a new
 * one, and returns the resulting statement. Equality and hashing use the package, statement id and
 * new relationship, so two jobs that set the same relationship on the same statement are equal.
 */
package ch.dalbenex.core.update;

import ch.dalbenex.core.Package;
import ch.dalbenex.core.Relationship;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.id.INodeId;
import ch.dalbenex.core.job.WriteJob;
import ch.dalbenex.core.resourcepool.exceptions.StatementNotFoundException;

/**
 * Replace the relationship with another one within a dedicated package.
 */
public class UpdateRelationship extends WriteJob<Statement> {

    private final INodeId fStatementId;
    private final Package fPackage;
    private final Relationship fNewRelationship;

    public UpdateRelationship(Statement statement, Relationship newRelationShip) {
        this(statement.getPackage(), statement.getId(), newRelationShip);
    }

    public UpdateRelationship(Package package_, INodeId statementId, Relationship newRelationShip) {
        super("Update Relationship");

        fStatementId = statementId;
        fPackage = package_;
        fNewRelationship = newRelationShip;
    }

    @Override
    protected Statement doExecuteOn(IModifiable modifiable) {
        // A null result means the statement is not in this package, and the job fails with
        // StatementNotFoundException.
        final Statement statement = modifiable.forId(fPackage, fStatementId);
        if (statement == null) {
            throw new StatementNotFoundException(fStatementId);
        }

        // No change is needed: the existing statement is returned and modify is never called.
        if (statement.getRelationship().equals(fNewRelationship)) {
            return statement;
        }

        // The statement builds its own replacement carrying the new relationship; modify swaps it
        // in, and the replacement rather than the original is returned.
        final Statement modification = statement.createModificationStatement(fNewRelationship);
        modifiable.modify(statement, modification);
        return modification;
    }

    @Override
    public int hashCode() {
        // Seeded with the class hash and built from the same three fields that equals compares, so
        // equal jobs hash alike.
        int result = this.getClass().hashCode();
        result = 31 * result + fPackage.hashCode();
        result = 31 * result + fNewRelationship.hashCode();
        result = 31 * result + fStatementId.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if ((null == obj) || (getClass() != obj.getClass())) {
            return false;
        } else {

            final UpdateRelationship other = (UpdateRelationship) obj;
            if (!fPackage.equals(other.fPackage)) {
                return false;
            }

            if (!fNewRelationship.equals(other.fNewRelationship)) {
                return false;
            }

            if (!fStatementId.equals(other.fStatementId)) {
                return false;
            }

            return true;
        }
    }
}
