/*
 * Answers statement and resource queries against a resource pool view, limited to the ordered set
 * of scopes held in fDependencies. Most statement queries check that a scope is in that set, fetch
 * that scope's statement repository from the view returned by getQueryResourcePoolView, and
 * delegate to it, writing into the caller's mutable result set. Multi-scope selections walk
 * fDependencies in order and skip scopes that the view does not report for the subject or object.
 * Several resource queries, class loading and index lookup pass straight to the view without scope
 * filtering. Read jobs go to a nested executor. Subclasses supply the view, the statement
 * selectables and that executor.
 */
package ch.dalbenex.core.resourcepool;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.aspect.AspectInvocationHandler;
import ch.dalbenex.core.dependency.IDependencyCollector;
import ch.dalbenex.core.id.INodeId;
import ch.dalbenex.core.index.IIndex;
import ch.dalbenex.core.job.IDependencyReadJobExecutor;
import ch.dalbenex.core.job.ReadJobCheckForNull;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.select.IStatementSelectable;
import ch.dalbenex.core.set.IMutableStatementSet;
import ch.dalbenex.util.collection.ICollectionBuilder;
import ch.dalbenex.util.collection.immutable.IImmutableOrderedSet;
import ch.dalbenex.util.collection.immutable.IImmutableUnOrderedSet;
import ch.dalbenex.util.collection.persistent.IPersistentUnOrderedSet;
import ch.dalbenex.util.collection.persistent.PersistentCollections;

import java.util.List;

import javax.annotation.CheckForNull;
import javax.annotation.CheckReturnValue;

public abstract class AbstractSelectable implements ISelectable
{
    /**
     * Scopes this selectable answers for; every scope-filtering method tests membership here, and
     * its iteration order fixes the order in which multi-scope queries reach the repositories.
     */
    protected final IImmutableOrderedSet<IResourceScope> fDependencies;

    public AbstractSelectable(final IImmutableOrderedSet<IResourceScope> dependencies)
    {
        this.fDependencies = dependencies;
    }

    /**
     * Fetched again at the start of each query method rather than cached, so each query reads
     * whatever view the subclass returns at that moment.
     */
    protected abstract IImmutableResourcePoolView getQueryResourcePoolView();

    /**
     * Read only by the scope-free forId overload; subclasses can build it with
     * calculateStatementSelectables.
     */
    protected abstract List<IStatementSelectable> getStatementSelectables();

    @CheckReturnValue
    protected final boolean existsScope(final Package pkg)
    {
        // A package is accepted exactly when its scope is one of the dependencies.
        return existsScope(pkg.getScope());
    }

    @CheckReturnValue
    protected final boolean existsScope(final IResourceScope scope)
    {
        return fDependencies.contains(scope);
    }

    @Override
    @CheckForNull
    public Statement forId(final Package pkg, final INodeId statementId)
    {
        // Verify if the corresponding argument has one of the supported scopes
        if (!existsScope(pkg))
        {
            return null;
        }

        // Just check forId if scope is matching
        final IImmutableResourcePoolView resourcePool = getQueryResourcePoolView();
        final IStatementSelectable repository = resourcePool.getStatementRepository(pkg.getScope());
        return repository.forId(pkg, statementId);
    }

    @Override
    public void forId(final INodeId statementId, final IMutableStatementSet mutableStatementSet)
    {
        // No scope check here: every selectable in the list is asked in turn, and each adds its
        // matches to the same set, so hits from several scopes accumulate.
        for (IStatementSelectable statementSelectable : getStatementSelectables())
        {
            statementSelectable.forId(statementId, mutableStatementSet);
        }
    }

    /**
     * Creates a list of IStatementSelectables for each scope of the selectable
     */
    protected final List<IStatementSelectable> calculateStatementSelectables()
    {
        // Recomputed on each call from the current view and the dependency set; nothing is cached
        // here.
        return PersistentResourcePoolView.calculateStatementSelectables(getQueryResourcePoolView(), fDependencies);
    }

    @Override
    public void selectAllStatements(final IResourceScope scope, final IMutableStatementSet result)
    {
        // Selection result = empty set if scope is not valid
        if (!fDependencies.contains(scope))
        {
            return;
        }

        // The repository is looked up only after the membership check, so a foreign scope never
        // reaches the view.
        final IImmutableResourcePoolView resourcePool = getQueryResourcePoolView();
        final IStatementSelectable singleRepository = resourcePool.getStatementRepository(scope);
        singleRepository.selectAllStatements(scope, result);
    }

    @Override
    public void selectStatements(final INode predicate, final INode subject, final IMutableStatementSet result)
    {
        final IImmutableResourcePoolView resourcePool = getQueryResourcePoolView();
        // The view's scopes for the subject are intersected with the dependencies. Example:
        // dependencies [A, B, C] and view scopes {C, A} query the repositories of A and then C, in
        // dependency order, and skip B.
        final IImmutableUnOrderedSet<IResourceScope> scopes = resourcePool.getResourceScopes(subject);
        for (IResourceScope scope : fDependencies)
        {
            if (!scopes.contains(scope))
            {
                continue;
            }
            final IStatementSelectable singleRepository = resourcePool.getStatementRepository(scope);
            singleRepository.selectStatements(predicate, subject, result);
        }
    }

    @Override
    public void selectStatements(final IResourceScope scope, final INode predicate, final INode subject,
                                 final IMutableStatementSet result)
    {
        // Selection result = empty set if scope is not valid
        if (!fDependencies.contains(scope))
        {
            return;
        }
        
        final IImmutableResourcePoolView resourcePool = getQueryResourcePoolView();
        final IStatementSelectable singleRepository = resourcePool.getStatementRepository(scope);
        singleRepository.selectStatements(predicate, subject, result);
    }

    @Override
    public void selectStatements(final INode subject, final IMutableStatementSet result)
    {
        final IImmutableResourcePoolView resourcePool = getQueryResourcePoolView();
        // Same intersection as the predicate variant, but each repository returns all statements
        // of the subject.
        final IImmutableUnOrderedSet<IResourceScope> scopes = resourcePool.getResourceScopes(subject);
        for (IResourceScope scope : fDependencies)
        {
            if (!scopes.contains(scope))
            {
                continue;
            }
            final IStatementSelectable singleRepository = resourcePool.getStatementRepository(scope);
            singleRepository.selectStatements(subject, result);
        }
    }

    @Override
    public void selectToMeStatements(final INode predicate, final INode object, final IMutableStatementSet result)
    {
        final IImmutableResourcePoolView resourcePool = getQueryResourcePoolView();
        // To-me queries look from the object side, so the scopes come from getToMeResourceScopes
        // instead of getResourceScopes.
        final IImmutableUnOrderedSet<IResourceScope> scopes = resourcePool.getToMeResourceScopes(object);
        for (IResourceScope scope : fDependencies)
        {
            if (!scopes.contains(scope))
            {
                continue;
            }
            final IStatementSelectable singleRepository = resourcePool.getStatementRepository(scope);
            singleRepository.selectToMeStatements(predicate, object, result);
        }
    }

    @Override
    public void selectToMeStatements(final IResourceScope scope, final INode predicate, final INode object,
                                     final IMutableStatementSet result)
    {
        final IImmutableResourcePoolView resourcePool = getQueryResourcePoolView();
        final IImmutableUnOrderedSet<IResourceScope> scopes = resourcePool.getToMeResourceScopes(object);
        // Both tests must pass: the view must report the scope for the object, and the scope must
        // be a dependency; if either fails, result is left unchanged.
        if (!scopes.contains(scope) || !fDependencies.contains(scope))
        {
            return;
        }
        final IStatementSelectable singleRepository = resourcePool.getStatementRepository(scope);
        singleRepository.selectToMeStatements(predicate, object, result);
    }

    @Override
    public void selectToMeStatements(final INode object, final IMutableStatementSet result)
    {
        final IImmutableResourcePoolView resourcePool = getQueryResourcePoolView();
        final IImmutableUnOrderedSet<IResourceScope> scopes = resourcePool.getToMeResourceScopes(object);
        for (IResourceScope scope : fDependencies)
        {
            if (!scopes.contains(scope))
            {
                continue;
            }
            final IStatementSelectable singleRepository = resourcePool.getStatementRepository(scope);
            singleRepository.selectToMeStatements(object, result);
        }
    }

    @Override
    @CheckForNull
    public Statement getOwner(final PackagedResource packagedResource)
    {
        // Verify if the corresponding argument has one of the supported scopes
        if (!existsScope(packagedResource.getPackage()))
        {
            return null;
        }

        final IImmutableResourcePoolView resourcePool = getQueryResourcePoolView();
        final IStatementSelectable statementSelectable = resourcePool.getStatementRepository(packagedResource
                .getPackage().getScope());
        return statementSelectable.getOwner(packagedResource);
    }

    @Override
    public boolean exists(final Package pkg, final INode resource)
    {
        final IImmutableResourcePoolView resourcePool = getQueryResourcePoolView();
        return resourcePool.exists(pkg, resource);
    }

    @Override
    public IImmutableUnOrderedSet<Package> getResourcePackages(final INode resource)
    {
        // A first counting pass lets the two common cases skip building a new set: when all
        // packages match, the view's own set is returned as is, and when none match, the empty set
        // is returned.
        final IImmutableUnOrderedSet<Package> result = getQueryResourcePoolView().getResourcePackages(resource);

        // Return the unfiltered set if all packages are within the scopes
        int size = 0;
        for (Package pkg : result)
        {
            if (fDependencies.contains(pkg.getScope()))
            {
                size++;
            }
        }
        if (size == result.size())
        {
            return result;
        }
        if (size == 0)
        {
            return PersistentCollections.emptyUnOrderedSet();
        }
        // Mixed case. Example: packages {p1 in A, p2 in X} with dependencies {A} give a count of
        // 1, which is neither 2 nor 0, so a new set holding only p1 is built.
        ICollectionBuilder<Package, ? extends IPersistentUnOrderedSet<Package>> builder = PersistentCollections
                .buildUnOrderedSet();
        for (Package pkg : result)
        {
            if (fDependencies.contains(pkg.getScope()))
            {
                builder.add(pkg);
            }
        }

        return builder.createCollection();
    }

    @Override
    public IImmutableUnOrderedSet<INode> getResourcesInPackage(final Package pkg)
    {
        // Resources in package only exist for one package = no additional
        // filtering
        return getQueryResourcePoolView().getResourcesInPackage(pkg);
    }

    @Override
    public IImmutableUnOrderedSet<IResourceScope> getResourceScopes(final INode subject)
    {
        return getQueryResourcePoolView().getResourceScopes(subject);
    }

    @Override
    public IImmutableUnOrderedSet<IResourceScope> getToMeResourceScopes(INode object)
    {
        return getQueryResourcePoolView().getToMeResourceScopes(object);
    }

    @Override
    public IImmutableUnOrderedSet<INode> getRootResourcesInPackage(Package pkg)
    {
        return getQueryResourcePoolView().getRootResourcesInPackage(pkg);
    }

    @Override
    public IImmutableUnOrderedSet<Package> getPackages(IResourceScope scope)
    {
        // Not checked against the dependencies; any scope the view knows is answered.
        return getQueryResourcePoolView().getPackages(scope);
    }

    @Override
    public Class<?> loadClass(IResourceScope scope, String binding) throws ClassNotFoundException
    {
        final IImmutableResourcePoolView resourcePool = getQueryResourcePoolView();

        // The class provider belongs to the given scope, which is not checked against the
        // dependencies; a ClassNotFoundException from the provider propagates to the caller.
        return resourcePool.getClassProvider(scope).loadClass(binding);
    }

    @Override
    public <T> T createAspectProxy(final Class<T> aspectIf, final List<T> aspectImpls)
    {
        // Create a proxy for the invocation handler by using the class loader
        // of the interface
        return AspectInvocationHandler.createProxy(aspectIf, aspectImpls, aspectIf.getClassLoader());
    }

    @Override
    public IImmutableOrderedSet<IResourceScope> getScopes()
    {
        // Returns the same set instance given to the constructor.
        return fDependencies;
    }

    /**
     * Supplied by the subclass; all four execute overloads forward to it unchanged, with or
     * without a dependency collector.
     */
    protected abstract IDependencyReadJobExecutor getNestedReadJobExecutor();

    @Override
    public <T> T execute(final ReadJobCheckForNull<T> readJob)
    {
        return getNestedReadJobExecutor().execute(readJob);
    }

    @Override
    public <T> T execute(final ReadJobNonNull<T> readJob)
    {
        return getNestedReadJobExecutor().execute(readJob);
    }

    @Override
    public <T> T execute(final ReadJobCheckForNull<T> readJob, final IDependencyCollector collector)
    {
        return getNestedReadJobExecutor().execute(readJob, collector);
    }

    @Override
    public <T> T execute(final ReadJobNonNull<T> readJob, final IDependencyCollector collector)
    {
        return getNestedReadJobExecutor().execute(readJob, collector);
    }

    @Override
    public <I extends IIndex<?>> I getIndex(Class<I> interface_)
    {
        // Index lookup goes straight to the current view, unaffected by the dependency scopes.
        return getQueryResourcePoolView().getIndex(interface_);
    }
}
