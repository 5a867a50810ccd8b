/*
 * Session context that names a resource scope together with a pool layer. Two contexts are equal
 * when scope and layer match, so a new instance can serve as a lookup key for one already stored.
 */
package ch.dalbenex.core.session;

import ch.dalbenex.core.resourcepool.IImmutableResourcePool;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.util.ObjectUtil;

public class ScopeSessionContext implements ISessionContext {

    private final IResourceScope fScope;
    private final IImmutableResourcePool.ResourcePoolLayer fLayer;
    
    public ScopeSessionContext (final IResourceScope scope) {
        // With no layer given, DEFAULT is used.
        this (scope, IImmutableResourcePool.ResourcePoolLayer.DEFAULT);
    }
    
    public ScopeSessionContext (final IResourceScope scope, final IImmutableResourcePool.ResourcePoolLayer layer) {
        fScope = scope;
        fLayer = layer;
    }

    @Override
    public <T> T accept (final ISessionContextVisitor<T> visitor) {
        return visitor.visit (this);
    }

    public IResourceScope getScope() {
        return fScope;
    }

    @Override
    public IImmutableResourcePool.ResourcePoolLayer getLayer() {
        return fLayer;
    }

    @Override
    public int hashCode () {
        // Combines scope hash and layer hash with the usual 31 multiplier; it must stay in step
        // with equals, which compares the same two fields.
        final int prime = 31;
        int result = 1;
        result = prime * result + fScope.hashCode();
        result = prime * result + fLayer.hashCode();
        return result;
    }

    @Override
    public boolean equals (final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Classes are compared exactly, so a subclass instance never equals a plain
        // ScopeSessionContext, even with the same scope and layer.
        if (getClass() != obj.getClass())
            return false;
        final ScopeSessionContext other = (ScopeSessionContext) obj;
        if (!fScope.equals (other.fScope))
            return false;
        // The layer is compared by reference, not with equals.
        if (fLayer != other.fLayer)
            return false;
        return true;
    }
    
    @Override
    public String toString () {
        return ObjectUtil.getSimpleName (getClass()) + "[" +
            fScope.getName() + "," + getLayer() + "]";
    }
}
