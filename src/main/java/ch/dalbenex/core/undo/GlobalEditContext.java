/*
 * Edit context for global changes, wrapping a global session context. The constructor is private,
 * so instances come only from DEFAULT or create(layer). Equality and hash depend solely on the
 * wrapped session context, so two contexts built for equal session contexts compare equal. The
 * context counts as present in every pool and executor.
 */
package ch.dalbenex.core.undo;

import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.resourcepool.IImmutableResourcePool;
import ch.dalbenex.core.resourcepool.IResourcePool;
import ch.dalbenex.core.session.GlobalSessionContext;
import ch.dalbenex.core.session.ISessionContext;
import ch.dalbenex.util.ObjectUtil;

public class GlobalEditContext implements IEditContext {

    /**
     * Built from GlobalSessionContext.DEFAULT; EditContextUtil maps every global session context
     * to this instance.
     */
    public static final IEditContext DEFAULT = new GlobalEditContext(GlobalSessionContext.DEFAULT);

    private final GlobalSessionContext fGlobalSessionContext;

    private GlobalEditContext(GlobalSessionContext globalSessionContext) {
        fGlobalSessionContext = globalSessionContext;
    }

    @Override
    public <T> T accept(IEditContextVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public ISessionContext getSessionContext() {
        return fGlobalSessionContext;
    }

    @Override
    public String toString() {
        // Shows the class name followed by the layer in brackets.
        return ObjectUtil.getSimpleName(getClass()) + "[" + fGlobalSessionContext.getLayer() + "]";
    }

    @Override
    @Deprecated
    public boolean existsIn(IResourcePool resourcePool) {
        // Always true: a global context has no resource to look up.
        return true;
    }

    @Override
    public boolean existsIn(IReadJobExecutor readJobExecutor) {
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Seeding with the class hash lets edit-context types that wrap equal session contexts
        // hash differently.
        int result = getClass().hashCode();
        result = prime * result + fGlobalSessionContext.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class match rather than instanceof, so a subclass instance never equals a
        // GlobalEditContext.
        if (getClass() != obj.getClass()) {
            return false;
        }
        GlobalEditContext other = (GlobalEditContext) obj;
        if (!fGlobalSessionContext.equals(other.fGlobalSessionContext)) {
            return false;
        }
        return true;
    }

    public static GlobalEditContext create(IImmutableResourcePool.ResourcePoolLayer layer) {
        // Each call creates a new instance; compare it with DEFAULT using equals, not ==.
        return new GlobalEditContext(GlobalSessionContext.create(layer));
    }
}
