/*
 * Scope notification, also marked as a transaction notification, that carries the names of changed
 * classes. The names are added to the equality and hash code inherited from the scope
 * notification. Copies keep the scope and the name set and take new pools.
 */
package ch.dalbenex.core.notification;

import ch.dalbenex.core.resourcepool.IImmutableResourcePool;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.util.collection.immutable.IImmutableUnOrderedSet;

import net.jcip.annotations.Immutable;

/**
 * The classes with the given names changed in the given scope.
 */
@Immutable
public class NotifyClassesChanged extends ResourceScopeNotification implements ITransactionNotification {

	private final IImmutableUnOrderedSet<String> fClassNames;

	public NotifyClassesChanged(final IImmutableResourcePool preModificationPool,
			final IImmutableResourcePool postModificationPool, final IResourceScope scope,
			final IImmutableUnOrderedSet<String> classNames) {
		super(preModificationPool, postModificationPool, scope);
		fClassNames = classNames;
	}

	public IImmutableUnOrderedSet<String> getClassNames() {
		return fClassNames;
	}

	@Override
	public <T> T accept(final IResourcePoolNotificationVisitor<T> visitor) {
		return visitor.visit(this);
	}

	@Override
	public IResourcePoolNotification copy(final IImmutableResourcePool preResourcePool,
			final IImmutableResourcePool postResourcePool) {
		// The copy shares the same immutable name set instead of building a new one.
		return new NotifyClassesChanged(preResourcePool, postResourcePool, getResourceScope(), fClassNames);
	}

	@Override
	public int hashCode() {
		// Same 31-multiplier combination as the base classes, so the class names add to the
		// inherited hash.
		return 31 * super.hashCode() + fClassNames.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		// The cast below relies on super.equals having rejected objects of other classes.
		if (!super.equals(obj)) {
			return false;
		}
		return fClassNames.equals(((NotifyClassesChanged) obj).fClassNames);
	}
}
