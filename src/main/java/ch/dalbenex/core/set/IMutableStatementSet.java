/*
 * Write side of statement sets: add one statement or many. The nested abstract class implements
 * addAll as a loop over add.
 */
package ch.dalbenex.core.set;

import ch.dalbenex.core.Statement;

public interface IMutableStatementSet {

	boolean add(Statement statement);

	void addAll(Iterable<? extends Statement> statements);

	static abstract class AbstractIMutableStatementSet implements IMutableStatementSet {
		@Override
		public void addAll(final Iterable<? extends Statement> statements) {
			for (final Statement statement : statements) {
				add(statement);
			}
		}
	}
}
