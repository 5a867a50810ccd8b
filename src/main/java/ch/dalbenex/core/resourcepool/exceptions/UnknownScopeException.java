/*
 * Immutable resource-pool exception that carries the scope that was not recognised and exposes it
 * to callers.
 */
package ch.dalbenex.core.resourcepool.exceptions;

import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.util.Assert;

import net.jcip.annotations.Immutable;

@Immutable
public class UnknownScopeException extends ResourcePoolException {

	private static final long serialVersionUID = 1L;
		
	private final IResourceScope fScope;

	/**
	 * The assertion guards the non-null scope that getScope and getMessage rely on.
	 */
	public UnknownScopeException(final IResourceScope scope) {
		Assert.assertNotNull(scope);
		
		fScope = scope;
	}
	
	public IResourceScope getScope() {
		return fScope;
	}
	
	/**
	 * Uses the scope's toString, not getName.
	 */
	@Override
	public String getMessage() {
		return new StringBuilder().append("The Scope ").append(fScope)
				.append(" is unknown!").toString();
	}
	
}
