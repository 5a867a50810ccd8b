/*
 * Exposes a JobExecutionContext as an ISelectable whose queries record dependencies into the
 * collector currently on the binding's per-thread stack. While bound to a non-tracking selectable,
 * every query is forwarded to it, wrapped in a DependencyTrackingSelectable whenever a collector
 * is present. After unbind, the read-only query methods fail their assertion, while execute still
 * works by handing the job to the binding's current resource pool together with the execution
 * context. Dependencies added explicitly go to the same collector. Equality follows the execution
 * context but also requires both bindings to be valid.
 */
package ch.dalbenex.core.resourcepool;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.dependency.DependencySet;
import ch.dalbenex.core.dependency.IDependency;
import ch.dalbenex.core.dependency.IDependencyCollector;
import ch.dalbenex.core.id.INodeId;
import ch.dalbenex.core.index.IIndex;
import ch.dalbenex.core.job.ReadJobCheckForNull;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.set.IMutableStatementSet;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.ReentrancyThreadLocal;
import ch.dalbenex.util.collection.immutable.IImmutableOrderedSet;
import ch.dalbenex.util.collection.immutable.IImmutableUnOrderedSet;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.CheckForNull;

public class JobExecutionContextSelectable implements ISelectable {

    private final JobExecutionContext fExecutionContext;

    /**
     * Null once unbind has run; the AtomicReference makes that switch visible to threads reading
     * it through get.
     */
    private final AtomicReference<ISelectable> fNonTrackingSelectable;

    public JobExecutionContextSelectable(JobExecutionContext executionContext,  ISelectable nonTrackingSelectable) {
        fExecutionContext = executionContext;
        fNonTrackingSelectable = new AtomicReference<ISelectable>(nonTrackingSelectable);
    }

    /**
     * Looked up on each call rather than stored, so whichever pool the binding returns at call
     * time is used.
     */
    private IResourcePool getCurrentResourcePool() {
        return fExecutionContext.getBinding().getResourcePool();
    }

    /**
     * Bound: the job runs directly on the inner selectable, wrapped for tracking if a collector
     * exists. Unbound: the pool receives the execution context and the job, so a job can still run
     * after unbind.
     */
    @Override
    public <T> T execute(ReadJobCheckForNull<T> job, IDependencyCollector dependencyCollector) {
        final ISelectable nonTrackingSelectable = fNonTrackingSelectable.get();
        if (nonTrackingSelectable != null) {
            return getInternal(nonTrackingSelectable).execute(job, dependencyCollector);
        } else {
        	return getCurrentResourcePool().execute(fExecutionContext,job,dependencyCollector);
        }
    }

    @Override
    public <T> T execute(ReadJobNonNull<T> job, IDependencyCollector dependencyCollector) {
        final ISelectable nonTrackingSelectable = fNonTrackingSelectable.get();
        if (nonTrackingSelectable != null) {
            return getInternal(nonTrackingSelectable).execute(job, dependencyCollector);
        } else {
        	return getCurrentResourcePool().execute(fExecutionContext,job,dependencyCollector);
        }
    }

    @Override
    public <T> T execute(ReadJobCheckForNull<T> job) {
        final ISelectable nonTrackingSelectable = fNonTrackingSelectable.get();
        if (nonTrackingSelectable != null) {
            return getInternal(nonTrackingSelectable).execute(job);
        } else {
        	return getCurrentResourcePool().execute(fExecutionContext,job);
        }
    }

    @Override
    public <T> T execute(ReadJobNonNull<T> job) {
        final ISelectable nonTrackingSelectable = fNonTrackingSelectable.get();
        if (nonTrackingSelectable != null) {
            return getInternal(nonTrackingSelectable).execute(job);
        } else {
        	return getCurrentResourcePool().execute(fExecutionContext,job);
        }
    }

    /**
     * Unlike execute, this and every query below goes through getInternal(), which asserts that
     * the selectable is still bound.
     */
    @Override
    public boolean exists(ch.dalbenex.core.Package package_, INode resource) {
        return getInternal().exists(package_, resource);
    }

    @Override
    public void selectAllStatements(IResourceScope scope, IMutableStatementSet resultSet) {
        getInternal().selectAllStatements(scope, resultSet);
    }

    @Override
    public IImmutableOrderedSet<IResourceScope> getScopes() {
        return getInternal().getScopes();
    }

    @Override
    public IImmutableUnOrderedSet<INode> getResourcesInPackage(ch.dalbenex.core.Package package_) {
        return getInternal().getResourcesInPackage(package_);
    }

    @Override
    public IImmutableUnOrderedSet<IResourceScope> getResourceScopes(INode subject) {
        return getInternal().getResourceScopes(subject);
    }

    @Override
    public IImmutableUnOrderedSet<IResourceScope> getToMeResourceScopes(INode object) {
        return getInternal().getToMeResourceScopes(object);
    }

    @Override
    public IImmutableUnOrderedSet<INode> getRootResourcesInPackage(ch.dalbenex.core.Package package_) {
        return getInternal().getRootResourcesInPackage(package_);
    }

    @Override
    public Class<?> loadClass(IResourceScope scope, String className) throws ClassNotFoundException {
        return getInternal().loadClass(scope, className);
    }

    @Override
    public void selectStatements(INode subject, IMutableStatementSet resultSet) {
        getInternal().selectStatements(subject, resultSet);
    }

    @Override
    public IImmutableUnOrderedSet<ch.dalbenex.core.Package> getResourcePackages(INode resource) {
        return getInternal().getResourcePackages(resource);
    }

    @Override
    public void selectStatements(INode predicate, INode subject, IMutableStatementSet resultSet) {
        getInternal().selectStatements(predicate, subject, resultSet);
    }

    @Override
    public IImmutableUnOrderedSet<ch.dalbenex.core.Package> getPackages(IResourceScope scope) {
        return getInternal().getPackages(scope);
    }

    @Override
    public <T> T createAspectProxy(Class<T> aspectIf, List<T> implObjects) {
        return getInternal().createAspectProxy(aspectIf, implObjects);
    }

    @Override
    public void selectToMeStatements(INode object, IMutableStatementSet resultSet) {
        getInternal().selectToMeStatements(object, resultSet);
    }

    @Override
    public void selectToMeStatements(INode predicate, INode object, IMutableStatementSet resultSet) {
        getInternal().selectToMeStatements(predicate, object, resultSet);
    }

    @Override
    public void selectStatements(IResourceScope scope, INode predicate, INode subject, IMutableStatementSet resultSet) {
        getInternal().selectStatements(scope, predicate, subject, resultSet);
    }

    @Override
    public void selectToMeStatements(IResourceScope scope, INode predicate, INode object, IMutableStatementSet resultSet) {
        getInternal().selectToMeStatements(scope, predicate, object, resultSet);
    }

    @Override
    public Statement forId(ch.dalbenex.core.Package package_, INodeId statementId) {
        return getInternal().forId(package_, statementId);
    }

    @Override
    public void forId(INodeId statementId, IMutableStatementSet resultSet) {
        getInternal().forId(statementId, resultSet);
    }

    @Override
    public Statement getOwner(PackagedResource resource) {
        return getInternal().getOwner(resource);
    }
    
    @Override
	@CheckForNull
	public <I extends IIndex<?>> I getIndex(Class<I> interface_) {
        return getInternal().getIndex(interface_);
	}

    
    /**
     * Precondition: still bound. The assertion rejects calls made after unbind instead of passing
     * null on.
     */
    private ISelectable getInternal() {
        final ISelectable nonTrackingSelectable = fNonTrackingSelectable.get();
        Assert.assertNotNull(nonTrackingSelectable);
        return getInternal(nonTrackingSelectable);
    }

    /**
     * Returns a ISelectable which also registers dependencies 
     *
     * @param nonTrackingSelectable
     * @return selectable
     */
    private ISelectable getInternal(ISelectable nonTrackingSelectable) {
        // Builds a fresh tracking wrapper on each call, using the collector at the top of this
        // thread's stack. With no collector, the inner selectable is returned as is, so queries
        // made outside a dependency-collecting job record nothing.
        final DependencySet.IBuilder dependencySetBuilder = getDependencyCollectorOrNull();
        if (dependencySetBuilder == null) {
            return nonTrackingSelectable;
        }
        return new DependencyTrackingSelectable(fExecutionContext.getDependencyFactory(),dependencySetBuilder,nonTrackingSelectable);
    }

    @CheckForNull
    private DependencySet.IBuilder  getDependencyCollectorOrNull() {
        // getOrNull yields null when no collector entry is current on this thread.
        final DependencyReadJobExecutor.ReentrentDependencyCollectorEntry reentrentDependencyCollectorEntry = getDependencyCollectors().getOrNull();
        if (reentrentDependencyCollectorEntry == null) {
            return null;
        }
        return reentrentDependencyCollectorEntry.getDependencyCollector();
    }

    private ReentrancyThreadLocal<DependencyReadJobExecutor.ReentrentDependencyCollectorEntry> getDependencyCollectors() {
        return fExecutionContext.getBinding().getDependencyCollectorStack().getThreadLocal();
    }

    @Override
    public void addCopyOfDependency(final IDependency dependency) {
        // Both add methods reject use after unbind, even when no collector would receive the
        // dependency.
        if (fNonTrackingSelectable.get() == null) {
            throw new IllegalStateException("tried to attach dependency to a selectable outside of a query");
        }
        final IDependencyCollector collector = getDependencyCollectorOrNull();
        if (collector == null) {
            return;
        }
        // Stores a copy, so the caller keeps ownership of the dependency it passed in and may go
        // on using it.
        collector.add(dependency.copy());
    }

    @Override
    public void addDependency(final IDependency dependencyToOwn) {
        if (fNonTrackingSelectable.get() == null) {
            throw new IllegalStateException("tried to attach dependency to a selectable outside of a query");
        }
        final IDependencyCollector collector = getDependencyCollectorOrNull();
        if (collector == null) {
            // This method takes ownership of the dependency, so when nothing collects it, it is
            // disposed here rather than left to the caller.
            dependencyToOwn.dispose();
            return;
        }
        collector.add(dependencyToOwn);
    }

    private boolean isValid(){
        return fExecutionContext.getBinding().isValid();
    }
    
    @Override
    public int hashCode() {
        // Combines the class hash with the context's stored hash. Validity is not part of it,
        // which keeps the hash stable even after a binding becomes invalid.
        final int prime = 31;
        int result = getClass().hashCode();
        result = prime * result + fExecutionContext.hashCode();
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final JobExecutionContextSelectable other = (JobExecutionContextSelectable) obj;
        if (!fExecutionContext.equals(other.fExecutionContext))
            return false;
        // Two distinct selectables over equal contexts are equal only while both bindings report
        // valid. An invalid one then equals only itself, through the identity check above.
        if (!isValid() || !other.isValid()){
            return false;
        }
        return true;
    }

    @Override
    public boolean hasDependencyCollector() {
        // True only when the current thread has a collector entry on the binding's stack; this
        // does not depend on whether this selectable is still bound.
        if (getDependencyCollectorOrNull() != null) {
            return true;
        }
        return false;
    }

    /**
     * Afterwards, query methods fail their assertion, add methods throw IllegalStateException, and
     * execute routes jobs to the resource pool.
     */
    public void unbind() {
        fNonTrackingSelectable.set(null);
    }

    public boolean isUnbound() {
        if (fNonTrackingSelectable.get() == null) {
            return true;
        }
        return false;
    }

}
