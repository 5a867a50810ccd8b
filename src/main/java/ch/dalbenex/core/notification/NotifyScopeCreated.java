/*
 * Announces that a resource scope was created; the scope, its equality, hash and string form come
 * from ResourceScopeNotification, and this class adds only visitor dispatch and a copy.
 */
package ch.dalbenex.core.notification;

import ch.dalbenex.core.resourcepool.IImmutableResourcePool;
import ch.dalbenex.core.scope.IResourceScope;

public class NotifyScopeCreated extends ResourceScopeNotification {

	public NotifyScopeCreated(IImmutableResourcePool preResourcePool, IImmutableResourcePool postResourcePool,
			IResourceScope scope) {
		super(preResourcePool, postResourcePool, scope);
	}

	@Override
	public <T> T accept(IResourcePoolNotificationVisitor<T> visitor) {
		return visitor.visit(this);
	}

	/**
	 * The copy reuses the same scope object and replaces only the pool pair.
	 */
	@Override
	public IResourcePoolNotification copy(final IImmutableResourcePool preResourcePool,
			final IImmutableResourcePool postResourcePool) {
		return new NotifyScopeCreated(preResourcePool, postResourcePool, getResourceScope());
	}

}
