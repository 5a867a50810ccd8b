/*
 * Insertion targets for one statement: first, last, or next to an existing statement;
 * IStatementPosition.apply picks which one to call.
 */
package ch.dalbenex.core.patch;

import ch.dalbenex.core.Statement;

import net.jcip.annotations.NotThreadSafe;

@NotThreadSafe
public interface IAddable {

	void addAtBegin(Statement newStatement);
	void addAtEnd(Statement newStatement);
	void addAfter(Statement newStatement, Statement statement);
	void addBefore(Statement newStatement, Statement statement);
}
