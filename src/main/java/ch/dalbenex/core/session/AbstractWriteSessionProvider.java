/*
 * Routes each way of creating a write session to the single abstract createWriteSession that takes
 * an edit context. A scope becomes a ScopeEditContext, a root resource becomes a
 * RootResourceEditContext resolved with the global read job executor, and the global variant uses
 * GlobalEditContext.DEFAULT.
 */
package ch.dalbenex.core.session;

import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.resourcepool.exceptions.UnknownScopeException;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.undo.GlobalEditContext;
import ch.dalbenex.core.undo.RootResourceEditContext;
import ch.dalbenex.core.undo.ScopeEditContext;

public abstract class AbstractWriteSessionProvider<S extends IWriteSession> implements IWriteSessionProvider<S> {

	@Override
	public S createWriteSession(IResourceScope scope) throws UnknownScopeException {
		return createWriteSession(new ScopeEditContext(scope));
	}

	@Override
	public S createWriteSession(PackagedResource rootResource) throws UnknownScopeException {
		// The edit context is built with the global read job executor, which the subclass
		// provides.
		return createWriteSession(RootResourceEditContext.forAnyResource(getReadJobExecutorGlobal(), rootResource));
	}

	@Override
	public S createWriteSessionGlobal() {
		return createWriteSession(GlobalEditContext.DEFAULT);
	}
	
}
