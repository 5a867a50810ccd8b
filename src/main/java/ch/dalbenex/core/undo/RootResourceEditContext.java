/*
 * Edit context bound to one root resource of a package, optionally with a resource-pool layer. Its
 * scope comes from the resource's package, and each call to getSessionContext builds a new scope
 * session context, with or without the layer. Equality depends only on the root resource, so
 * contexts differing only in layer are equal. Existence checks run a select against a pool or a
 * read executor, and forAnyResource resolves any resource to its root first.
 */
package ch.dalbenex.core.undo;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.cache.DummyReadJobCache;
import ch.dalbenex.core.dependency.DummyDependencyFactory;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.resourcepool.DependencyCollectorStack;
import ch.dalbenex.core.resourcepool.IImmutableResourcePool;
import ch.dalbenex.core.resourcepool.IJobExecutionContextBinding;
import ch.dalbenex.core.resourcepool.IResourcePool;
import ch.dalbenex.core.resourcepool.JobExecutionContext;
import ch.dalbenex.core.resourcepool.exceptions.UnknownScopeException;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.select.SelectExists;
import ch.dalbenex.core.session.ISessionContext;
import ch.dalbenex.core.session.ScopeSessionContext;
import ch.dalbenex.util.ObjectUtil;

public class RootResourceEditContext implements IEditContext {

    private final PackagedResource fRootResource;
    /**
     * Null unless the three-argument constructor is used; getSessionContext picks the
     * session-context constructor based on it.
     */
    private IImmutableResourcePool.ResourcePoolLayer fLayer;

    /**
     * Wraps the package and node into a PackagedResource; no layer is set.
     */
    public RootResourceEditContext(ch.dalbenex.core.Package package_, INode rootResoruce) {
        this(new PackagedResource(package_, rootResoruce));
    }

    public RootResourceEditContext(PackagedResource rootResource) {
        fRootResource = rootResource;
    }

    public RootResourceEditContext(PackagedResource rootResource, IImmutableResourcePool.ResourcePoolLayer layer) {
        this(rootResource);
        fLayer = layer;
    }

    public IResourceScope getScope() {
        return fRootResource.getPackage().getScope();
    }

    public PackagedResource getRootResource() {
        return fRootResource;
    }

    @Override
    public <T> T accept(IEditContextVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public ISessionContext getSessionContext() {
        return fLayer != null ? new ScopeSessionContext(getScope(), fLayer) : new ScopeSessionContext(getScope());
    }

    @SuppressWarnings("deprecation")
    @Override
    @Deprecated
    public boolean existsIn(final IResourcePool resourcePool) {
        // Runs SelectExists directly on the pool inside a throwaway execution context. It uses a
        // dummy cache and dependency factory, a binding that is always valid and returns this
        // pool, and this object as the edit context.
        try {
            return resourcePool.execute(new JobExecutionContext(DummyReadJobCache.INSTANCE, DummyDependencyFactory.INSTANCE,
                    new IJobExecutionContextBinding() {
                        // Each binding gets its own collector stack, so nothing collected during
                        // this check is shared.
                        private final DependencyCollectorStack fDependencyCollectorStack = new DependencyCollectorStack();

                        @Override
                        public IResourcePool getResourcePool() {
                            return resourcePool;
                        }

                        @Override
                        public boolean isValid() {
                            return true;
                        }

                        @Override
                        public DependencyCollectorStack getDependencyCollectorStack() {
                            return fDependencyCollectorStack;
                        }
                    }, this), new SelectExists(fRootResource));
        } catch (UnknownScopeException e) {
            // A scope the pool doesn't know means the root resource cannot exist there, so the
            // method returns false instead of throwing.
            return false;
        }
    }

    @Override
    public boolean existsIn(IReadJobExecutor readJobExecutor) {
        return Select.exists(readJobExecutor, fRootResource);
    }

    @Override
    public int hashCode() {
        // The class hash plus 31 times the resource hash; like equals, it ignores the layer.
        return getClass().hashCode() + 31 * fRootResource.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Exact class comparison, so a subclass instance never equals a RootResourceEditContext.
        if (obj == null || getClass() != obj.getClass())
            return false;
        RootResourceEditContext other = (RootResourceEditContext) obj;
        if (!fRootResource.equals(other.fRootResource)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return ObjectUtil.getSimpleName(getClass()) + "[" + fRootResource + "]";
    }

    public static RootResourceEditContext forAnyResource(IReadJobExecutor executor, PackagedResource resource) {
        // Resolves the resource to its root via Select.rootResource, so contexts made from
        // resources that share a root compare equal.
        PackagedResource rootResource = Select.rootResource(executor, resource);
        return new RootResourceEditContext(rootResource);
    }

    public static RootResourceEditContext forAnyResource(IReadJobExecutor executor, PackagedResource resource,
            IImmutableResourcePool.ResourcePoolLayer layer) {
        PackagedResource rootResource = Select.rootResource(executor, resource);
        // Same root lookup as above, but the layer is kept for the session context.
        return new RootResourceEditContext(rootResource, layer);
    }
}
