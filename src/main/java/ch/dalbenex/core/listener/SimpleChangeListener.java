package ch.dalbenex.core.listener;

import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.patch.IStatementPosition;

/**
 * 
 * A simple change listener.
 * This implementation does not differentiate between the different types of
 * changes and reports each changed Statement to changed(...).
 * 
 */
public abstract class SimpleChangeListener implements IChangeListener {

	/**
	 * Is called if something changed.
	 * 
	 * @param indicator the added, removed or new modified statement
	 */
	protected abstract void changed(Statement indicator);

	@Override
	public void added(Statement statement, IStatementPosition position, IReadJobExecutor executor) {
		changed(statement);
	}

	@Override
	public void modified(Statement oldStatement, Statement newStatement, IReadJobExecutor executor) {
		changed(newStatement);
	}

	@Override
	public void removed(Statement statement, IStatementPosition position, IReadJobExecutor executor) {
		changed(statement);
	}

}
