package ch.dalbenex.core.set;

import ch.dalbenex.core.Statement;
import ch.dalbenex.util.collection.IOrderedSet;

import java.util.List;
import java.util.Set;

public interface IStatementSet extends IOrderedSet<Statement> {

	/**
	 * Result must neither be modified nor held.
	 */
	Set<Statement> asUnmodifiableSet();

	/**
	 * Result must neither be modified nor held.
	 */
	List<Statement> asUnmodifiableList();
	
}
