/*
 * Describes a structural change as two immutable unordered sets of scopes, those added and those
 * removed, between the pre- and post-pool. Visitors reach it through accept; equality needs the
 * same runtime class and equal sets, and hash and toString build on these two sets. A copy passes
 * both sets on and swaps only the pools.
 */
package ch.dalbenex.core.notification;

import ch.dalbenex.core.resourcepool.IImmutableResourcePool;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.collection.immutable.IImmutableUnOrderedSet;

public class NotifyStructureChange extends AbstractResourcePoolNotification {

	private final IImmutableUnOrderedSet<IResourceScope> fScopesAdded;

	private final IImmutableUnOrderedSet<IResourceScope> fScopesRemoved;

	public NotifyStructureChange(IImmutableResourcePool preResourcePool, IImmutableResourcePool postResourcePool,
			IImmutableUnOrderedSet<IResourceScope> scopesAdded, IImmutableUnOrderedSet<IResourceScope> scopesRemoved) {
		super(preResourcePool, postResourcePool);
		fScopesAdded = scopesAdded;
		fScopesRemoved = scopesRemoved;
	}

	@Override
	public <T> T accept(IResourcePoolNotificationVisitor<T> visitor) {
		return visitor.visit(this);
	}

	public IImmutableUnOrderedSet<IResourceScope> getScopesAdded() {
		return fScopesAdded;
	}

	public IImmutableUnOrderedSet<IResourceScope> getScopesRemoved() {
		return fScopesRemoved;
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		// Added and removed sets are hashed in that order, so swapping them generally changes the
		// value.
		result = 31 * result + fScopesAdded.hashCode();
		result = 31 * result + fScopesRemoved.hashCode();
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		// The runtime class check keeps an instance of any other class, subclasses included, from
		// matching even when its sets are equal.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final NotifyStructureChange other = (NotifyStructureChange) obj;
		if (!fScopesAdded.equals(other.fScopesAdded)) {
			return false;
		}
		if (!fScopesRemoved.equals(other.fScopesRemoved)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Prints the simple class name, then the added set after " +" and the removed set after "
		// -".
		return ObjectUtil.getSimpleName(getClass()) + " +" + fScopesAdded + " -" + fScopesRemoved;
	}
	
	@Override
	public IResourcePoolNotification copy(final IImmutableResourcePool preResourcePool, final IImmutableResourcePool postResourcePool) {
		// The same immutable sets are handed to the copy rather than rebuilt.
		return new NotifyStructureChange(preResourcePool, postResourcePool, fScopesAdded, fScopesRemoved);
	}
}
