/*
 * Keeps statements in a fixed order and supports replacing a member in place or inserting relative
 * to the start, the end, or another member. Relative inserts find the anchor by index. If the
 * anchor is missing, they throw a modification exception that carries both statements, and its
 * verbose message resolves their names through a read job executor. Positioned adds hand this set
 * and the statement to the position object.
 */
package ch.dalbenex.core.set;

import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.patch.IAddable;
import ch.dalbenex.core.patch.IStatementPosition;
import ch.dalbenex.core.resourcepool.exceptions.StatementNotFoundException;
import ch.dalbenex.core.update.ModificationException;
import ch.dalbenex.util.collection.ICollection;
import ch.dalbenex.util.collection.OrderedSet;

public class StatementSet extends OrderedSet<Statement> implements IStatementSet, IMutableStatementSet, IAddable {

    /**
     * Reports a failed relative insert and keeps the anchor and the new statement for the verbose
     * message.
     */
    private final static class RelativeStatementNotFoundException extends ModificationException {

        private static final long serialVersionUID = 1L;

        /**
         * The second argument is the anchor, so addAfter passes its previous statement here.
         */
        private RelativeStatementNotFoundException(String reason, Statement next, Statement statement) {
            super(reason);
            fNext = next;
            fStatement = statement;
        }

        private final Statement fNext;
        private final Statement fStatement;

        @Override
        public String getVerboseMessage(IReadJobExecutor executor) {
            return getMessage() + "\nstatement: " + Select.nameOf(executor, fStatement) + "\nnext: " + Select.nameOf(executor, fNext);
        }
    }

    public static final IStatementSet EMPTY_SET = new StatementSet(0);

    public StatementSet() {
        super();
    }

    public StatementSet(int size) {
        super(size);
    }

    public StatementSet(StatementSet set) {
        super(set);
    }

    public StatementSet(ICollection<Statement> set) {
        super(set);
    }

    public StatementSet(Statement... statements) {
        super(statements);
    }

    /**
     * Replaces the matching element at its current index, so order is kept; a statement not in the
     * set throws instead of being appended.
     */
    public void modify(Statement statement) {
        int index = indexOf(statement);
        if (index == -1) {
            throw new StatementNotFoundException(statement);
        }
        set(index, statement);
    }

    public void add(Statement statement, IStatementPosition position) {
        position.apply(this, statement);
    }

    @Override
    public void addAfter(Statement statement, Statement previous) {
        int insertIdx = indexOf(previous) + 1;
        // Since a missing anchor gives -1, an index of 0 here means not found; an anchor at index
        // 2 gives 3, placing the statement right after it.
        if (insertIdx == 0) {
            throw new RelativeStatementNotFoundException("Relative statement not found!", previous, statement);
        }
        add(insertIdx, statement);
    }

    @Override
    public void addAtBegin(Statement statement) {
        add(0, statement);
    }

    @Override
    public void addAtEnd(Statement statement) {
        add(statement);
    }

    @Override
    public void addBefore(Statement statement, Statement next) {
        // Inserting at the anchor's own index places the new statement ahead of it.
        int insertIdx = indexOf(next);
        if (insertIdx == -1) {
            throw new RelativeStatementNotFoundException("Relative statement not found!", next, statement);
        }
        add(insertIdx, statement);
    }
}
