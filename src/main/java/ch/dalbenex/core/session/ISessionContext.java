package ch.dalbenex.core.session;

import ch.dalbenex.core.resourcepool.IImmutableResourcePool;

/**
 * Decides which scopes a job sees and which layer it uses. A value object (map key).
 */
public interface ISessionContext {

	<T> T accept(ISessionContextVisitor<T> visitor);

	IImmutableResourcePool.ResourcePoolLayer getLayer();
}
