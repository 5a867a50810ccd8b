/*
 * Immutable store of statements with positions. Adding, modifying or removing returns a new
 * repository. Its queries answer which nodes appear as statement subjects or objects and whether a
 * node has statements from it or to it, either overall or within one package.
 */
package ch.dalbenex.core.container;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.patch.IStatementPosition;
import ch.dalbenex.core.resourcepool.exceptions.ResourcePoolException;
import ch.dalbenex.core.select.IStatementSelectable;
import ch.dalbenex.util.collection.immutable.IImmutableUnOrderedSet;

import javax.annotation.CheckReturnValue;

import net.jcip.annotations.Immutable;

@Immutable
public interface IPersistentStatementRepository extends IStatementSelectable {

	/**
	 * The result must be kept, because the receiver is not changed. The position fixes where the
	 * statement goes among the others.
	 */
	@CheckReturnValue
	IPersistentStatementRepository add(Statement aStatement,
			IStatementPosition aPosition) throws ResourcePoolException;

	@CheckReturnValue
	IPersistentStatementRepository modify(Statement aOldStatement,
	                                      Statement aNewStatement) throws ResourcePoolException;

	@CheckReturnValue
	IPersistentStatementRepository remove(Statement aStatement)
			throws ResourcePoolException;

	boolean contains(Statement aStatement);

	IImmutableUnOrderedSet<INode> getStatementSubjects();

	IImmutableUnOrderedSet<INode> getStatementObjects();

	/**
	 * Checks for statements starting at the node. The hasToMeStatements methods check for
	 * statements pointing at it.
	 */
	boolean hasStatements(INode aNode);

	boolean hasStatements(Package aPackage2, INode aNode);

	boolean hasToMeStatements(INode aNode);

	boolean hasToMeStatements(Package aPackage2, INode aNodeLanguage);

}
