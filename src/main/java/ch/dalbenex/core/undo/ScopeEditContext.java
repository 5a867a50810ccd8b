/*
 * Edit context bound to one resource scope, which it keeps inside a ScopeSessionContext. That
 * session context is also what getSessionContext returns, and it is the only basis for equality
 * and hashing. Visitors dispatch on this type through accept. The two existsIn methods report
 * whether the scope is still available, either in a resource pool or among the required scopes a
 * read-job executor can see.
 */
package ch.dalbenex.core.undo;

import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.resourcepool.IResourcePool;
import ch.dalbenex.core.resourcepool.exceptions.UnknownScopeException;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.session.ISessionContext;
import ch.dalbenex.core.session.ScopeSessionContext;

public class ScopeEditContext implements IEditContext {

	/////////////////////////////////////////////////////////////////////////////////////
	//
	// ATTRIBUTEN
	//
	/////////////////////////////////////////////////////////////////////////////////////

	private final ScopeSessionContext fSessionContext;

	/////////////////////////////////////////////////////////////////////////////////////
	//
	// CONSTRUCTOR
	//
	/////////////////////////////////////////////////////////////////////////////////////

	public ScopeEditContext(IResourceScope scope) {
		// The scope is stored only inside the session context, and getScope reads it back from
		// there, so there is no second copy of the scope to keep in step.
		fSessionContext = new ScopeSessionContext(scope);
	}

	/////////////////////////////////////////////////////////////////////////////////////
	//
	// (VISITER PATTERN)
	//
	/////////////////////////////////////////////////////////////////////////////////////

	@Override
	public <T> T accept(IEditContextVisitor<T> visitor) {
		return visitor.visit(this);
	}

	/////////////////////////////////////////////////////////////////////////////////////
	//
	// PUBLIC METHODEN
	//
	/////////////////////////////////////////////////////////////////////////////////////

	@Override
	public ISessionContext getSessionContext() {
		return fSessionContext;
	}

	public IResourceScope getScope() {
		return fSessionContext.getScope();
	}

	@Override
	@Deprecated
	public boolean existsIn(IResourcePool resourcePool) {
		try {
			// An UnknownScopeException raised by the pool counts as the scope being absent, so
			// this returns false instead of propagating the exception.
			return resourcePool.getAllScopes().contains(getScope());
		} catch (UnknownScopeException x) {
			return false;
		}		
	}

	@Override
	public boolean existsIn(IReadJobExecutor readJobExecutor) {
		// Membership is checked against all available required scopes selected through the
		// executor; no exception is caught on this path.
		return Select.allAvailableRequiredScopes(readJobExecutor).contains(getScope());
	}

	/////////////////////////////////////////////////////////////////////////////////////
	//
	// HASH CODE & EQUALS & TO STRING
	//
	/////////////////////////////////////////////////////////////////////////////////////

	@Override
	public int hashCode() {
		final int prime = 31;
		// With prime 31 the result is 31 * class hash + session-context hash, which folds in the
		// exact class just as equals requires the same class.
		int hash = prime * getClass().hashCode() + fSessionContext.hashCode();
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}

		ScopeEditContext other = (ScopeEditContext) obj;

		// Two contexts are equal exactly when their session contexts are equal, consistent with
		// hashCode using only that field besides the class.
		if (!fSessionContext.equals(other.fSessionContext)) {
			return false;
		}

		return true;
	}

}
