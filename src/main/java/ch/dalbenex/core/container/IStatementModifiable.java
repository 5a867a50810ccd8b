/*
 * Mutable counterpart of the persistent statement repository that changes statements in place.
 */
package ch.dalbenex.core.container;

import ch.dalbenex.core.Statement;
import ch.dalbenex.core.patch.IStatementPosition;
import ch.dalbenex.core.resourcepool.exceptions.ResourcePoolException;
import ch.dalbenex.core.select.IStatementSelectable;

public interface IStatementModifiable extends IStatementSelectable {

	/**
	 * Each change returns a boolean instead of a new repository.
	 */
	boolean add(Statement aStatement, IStatementPosition aPosition)
			throws ResourcePoolException;

	boolean modify(Statement aOldStatement, Statement aNewStatement)
			throws ResourcePoolException;

	boolean remove(Statement aStatement) throws ResourcePoolException;

}
