/*
 * Base for notifications about a single resource scope, adding that scope to the base pool pair.
 * Subclasses inherit equality, hash and toString that take the scope into account.
 */
package ch.dalbenex.core.notification;

import ch.dalbenex.core.resourcepool.IImmutableResourcePool;
import ch.dalbenex.core.scope.IResourceScope;

public abstract class ResourceScopeNotification extends AbstractResourcePoolNotification {

	private final IResourceScope fResourceScope;

	public ResourceScopeNotification(IImmutableResourcePool preResourcePool, IImmutableResourcePool postResourcePool,
			IResourceScope resourceScope) {
		super(preResourcePool, postResourcePool);
		fResourceScope = resourceScope;
	}

	public IResourceScope getResourceScope() {
		return fResourceScope;
	}

	@Override
	public int hashCode() {
		// One more step of the 31-multiplier chain: the base hash times 31 plus the scope's hash.
		return 31 * super.hashCode() + fResourceScope.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		// Because this compares runtime classes, two different subclasses about the same scope
		// never compare equal.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final ResourceScopeNotification other = (ResourceScopeNotification) obj;
		if (!fResourceScope.equals(other.fResourceScope)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Appends the scope in square brackets to the base string.
		return super.toString() + "[" + fResourceScope + "]";
	}

}
