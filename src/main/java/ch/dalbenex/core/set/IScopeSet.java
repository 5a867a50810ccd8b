/*
 * Statement set grouped by resource scope, giving each scope's statements as a package set.
 */
package ch.dalbenex.core.set;

import ch.dalbenex.core.scope.IResourceScope;

public interface IScopeSet extends IStatementSet {

	Iterable<IResourceScope> selectScopes();

	IPackageSet forScope(IResourceScope scope);

	boolean hasScope(IResourceScope scope);

}
