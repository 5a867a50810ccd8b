/*
 * Declares statement queries that fill a mutable statement set supplied by the caller instead of
 * returning one. Queries run by subject, or by object in the "to me" variants, and can be narrowed
 * by predicate and by scope. Other queries take all statements of a scope or look up by id. Two
 * lookups return a single statement or null.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.id.INodeId;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.set.IMutableStatementSet;

import javax.annotation.CheckForNull;

public interface IStatementSelectable {

	void selectAllStatements(IResourceScope scope, IMutableStatementSet sets);

	void selectStatements(INode subject, IMutableStatementSet sets);

	void selectStatements(INode predicate, INode subject, IMutableStatementSet sets);

	void selectStatements(IResourceScope scope, INode predicate, INode subject, IMutableStatementSet sets);

	/**
	 * Takes the object where selectStatements takes the subject.
	 */
	void selectToMeStatements(INode object, IMutableStatementSet sets);

	void selectToMeStatements(INode predicate, INode object, IMutableStatementSet sets);

	void selectToMeStatements(IResourceScope scope, INode predicate, INode object, IMutableStatementSet sets);

	@CheckForNull
	Statement forId(Package context, INodeId id);

	void forId(INodeId id, IMutableStatementSet sets);

	@CheckForNull
	Statement getOwner(PackagedResource resourceStatement);

}
