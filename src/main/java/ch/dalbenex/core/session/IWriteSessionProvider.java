/*
 * Creates write sessions bound to an edit context, a scope, a packaged root resource or all
 * scopes, and gives a global read executor. Scope-bound creation declares UnknownScopeException;
 * global creation does not.
 */
package ch.dalbenex.core.session;

import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.resourcepool.exceptions.UnknownScopeException;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.undo.IEditContext;

public interface IWriteSessionProvider<S extends IWriteSession> {

	S createWriteSession(IEditContext editContext) throws UnknownScopeException;

	S createWriteSession(IResourceScope scope) throws UnknownScopeException;

	S createWriteSession(PackagedResource rootResource) throws UnknownScopeException;

	S createWriteSessionGlobal();

	/**
	 * Unlike the creation methods, returns a read-only executor covering all scopes.
	 */
	IReadJobExecutor getReadJobExecutorGlobal();
}
