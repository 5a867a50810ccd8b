/*
 * Immutable pairing of a statement with the value read from it and a flag saying whether the
 * statement already exists; the id, package and object accessors all read through the statement.
 */
package ch.dalbenex.core.selector.metaelement.impl.property;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.id.INodeId;
import ch.dalbenex.util.Assert;

public class StatementValue<T> {

    private final Statement fStatement;
    private final T fValue;
    private final boolean fIsExisting;

    public StatementValue(Statement statement, T value, boolean isExisting) {
        // A statement is required because every accessor, as well as hashCode and equals,
        // dereferences it.
        Assert.assertNotNull(statement);
        fIsExisting = isExisting;
        fStatement = statement;
        fValue = value;
    }

    public T getValue() {
        return fValue;
    }

    public INodeId getStatementId() {
        return getStatement().getId();
    }

    public ch.dalbenex.core.Package getPackage() {
        return getStatement().getPackage();
    }

    public Statement getStatement() {
        return fStatement;
    }

    public INode getObject() {
        return getStatement().object();
    }

    @Override
    public String toString() {
        return new StringBuilder("StatementValue: ")
                .append(fStatement).append(" - ").append(fValue)
                .append("(exists: ").append(fIsExisting).append(")").toString();
    }

    /**
     * Combines the hashes as 31 * (31 + statement hash) + value hash; with hashes 2 and 5 this
     * gives 31 * 33 + 5 = 1028. The existing flag is left out, matching equals.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + fStatement.hashCode();
        result = prime * result + fValue.hashCode();
        return result;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        StatementValue other = (StatementValue) obj;
        // Two instances with the same statement and value are equal even when one exists and the
        // other does not.
        if (!fStatement.equals(other.fStatement)) {
            return false;
        }
        if (!fValue.equals(other.fValue)) {
            return false;
        }
        return true;
    }

    public boolean isExisting() {
        return fIsExisting;
    }

}
