/*
 * Validates resources in the background and keeps their inconsistencies up to date. Scope,
 * resource and ownership events queue work in a RevalidationList under one lock, and each newly
 * queued item submits a runnable to a context-aware multi-threaded executor. A
 * ValidateScopeRunnable turns one queued scope into per-resource entries. Each
 * ValidateResourceRunnable takes one resource, runs a ValidateResourceJob in a build session
 * cached per worker context, attaches a ValidationDependencyListener to what the job read, and
 * publishes the result by replacing fInconsistencies and notifying. A dependency change queues the
 * resource again; start must run before events arrive, and stop drains the queue and detaches
 * everything.
 */
package ch.dalbenex.core.validation;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.cache.DummyReadJobCache;
import ch.dalbenex.core.dependency.IInvalidationDependencyListener;
import ch.dalbenex.core.dependency.IInvalidationPath;
import ch.dalbenex.core.dependency.InvalidationDependencyCollector;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.listener.IOwnershipListener;
import ch.dalbenex.core.listener.IResourceListener;
import ch.dalbenex.core.resourcepool.IResourceScopeListener;
import ch.dalbenex.core.resourcepool.exceptions.UnknownScopeException;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.session.IBuildSession;
import ch.dalbenex.core.session.IBuildSessionProvider;
import ch.dalbenex.core.session.IReadSession;
import ch.dalbenex.core.session.ScopeSessionContext;
import ch.dalbenex.core.session.SnapShotReadJobExecutor;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.core.validation.quickfix.InconsistencyEnablement;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.collection.CollectionUtil;
import ch.dalbenex.util.collection.HashMap;
import ch.dalbenex.util.collection.IUnOrderedSet;
import ch.dalbenex.util.collection.LinearHashSet;
import ch.dalbenex.util.collection.MultiMapUnOrdered;
import ch.dalbenex.util.collection.immutable.IImmutableList;
import ch.dalbenex.util.collection.immutable.IImmutableUnOrderedSet;
import ch.dalbenex.util.collection.immutable.ImmutableCollections;
import ch.dalbenex.util.listener.IListenerHandle;
import ch.dalbenex.util.run.ContextawareMultiThreadedExecutor;

import java.util.LinkedHashSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import net.jcip.annotations.GuardedBy;
import net.jcip.annotations.NotThreadSafe;

/**
 * fLock guards the revalidation queue, the current Inconsistencies value and the revalidation
 * delay; notifications are sent while it is held.
 */
public class Validator implements IValidator
{
    /**
     * The default delay at which the validation will be triggered for each resource which may have changed
     */
    public static final int REVALIDATION_DELAY = 100;

    private static final int MIN_WORKLOAD_SIZE = 250;

    /**
     * Pending-work threshold used by delay(): at or above it workers start immediately. A single
     * queued scope counts as 1000 and so reaches it on its own.
     */
    private static final int MAX_WORKLOAD_SIZE = 1000;

    /**
     * Handles at most one resource per instance. One runnable is submitted per newly queued
     * resource, but it takes whichever resource removeResource yields next, not necessarily the
     * one that caused it.
     */
    public class ValidateResourceRunnable extends ValidationRunnable implements ContextawareMultiThreadedExecutor.IContextRunnable<ValidationThreadContext>
    {
        @Override
        public void run(ValidationThreadContext context)
        {
            // Sleeping before dequeuing lets a burst of change events collapse into the queue
            // before work is taken.
            delay();
            final PackagedResource resource;
            fLock.lock();
            try
            {
                // we need to remove the resource from the list to avoid that other threads are using this resource whilst
                // we are calculating the inconsistencies
                resource = fRevalidationList.removeResource(context.getLastScope());
                // Null when other runnables or stop() already emptied the queue.
                if (resource == null)
                {
                    return;
                }
               
                // Ownership mark: if the same resource is queued and picked up again meanwhile,
                // the newer thread overwrites this entry and this thread's result is later dropped
                // by updateInconsistencies.
                fRevalidationList.setValidationThread(resource, Thread.currentThread());
                trace("do noting:" + context.getLastScope());
            }
            finally
            {
                fLock.unlock();
            }
            try
            {
                final IResourceScope scope = resource.getPackage().getScope();
                // enterBuild and leaveBuild bracket all session use; leaveBuild sits in finally so
                // a failing job cannot leave the provider inside a build.
                fBuildSessionProvider.enterBuild();
                trace(this + " entered build");
                try
                {
                    final IBuildSession buildSession;
                    try
                    {
                        // The context keeps one build session per scope; since removeResource
                        // prefers the context's last scope, consecutive resources of one scope
                        // reuse it.
                        buildSession = context.getBuildSession(scope);
                    }
                    catch (UnknownScopeException e)
                    {
                        // the scope may have been removed meanwhile: clear the inconsistencies of this resource
                        updateInconsistencies(resource, ImmutableCollections.<IResourceInconsistency> emptyList());
                        return;
                    }
                    trace(this + " revalidating " + resource);
                    internalRevalidateResource(buildSession, scope, resource);
                }
                finally
                {
                    fBuildSessionProvider.leaveBuild();
                    trace(this + " left build");
                }
            }
            finally
            {
                // After a normal update the mark is already gone and this call just returns false;
                // it matters when an exception or the duplicate-listener return skipped
                // updateInconsistencies.
                fLock.lock();
                try
                {
                    fRevalidationList.clearValidationThread(resource, Thread.currentThread());
                }
                finally
                {
                    fLock.unlock();
                }
            }
        }

        /**
         * Synchronous variant that validates in the caller's session: takes ownership the same way
         * but does not remove the resource from the queue.
         */
        public void revalidateResource(IReadSession session, IResourceScope validationScope, PackagedResource resource)
        {
            try
            {
                fLock.lock();
                try
                {
                    fRevalidationList.setValidationThread(resource, Thread.currentThread());
                }
                finally{
                    fLock.unlock();
                }
                internalRevalidateResource(session, validationScope, resource);
            }
            finally
            {
                fLock.lock();
                try
                {
                    fRevalidationList.clearValidationThread(resource, Thread.currentThread());    
                }
                finally
                {
                    fLock.unlock();
                }
            }
        }

        private void internalRevalidateResource(IReadSession session, IResourceScope validationScope, PackagedResource resource)
        {
            // A resource that no longer exists gets an empty list, which removes any stale
            // inconsistencies it still has.
            if (!exists(session, resource))
            {
                updateInconsistencies(resource, ImmutableCollections.<IResourceInconsistency> emptyList());
                return;
            }
            final ValidationDependencyListener listener = new ValidationDependencyListener(validationScope, resource);
            // Deduplication: listeners are equal for the same validator, resource and scope, so
            // while a listener for this pair is in the set the job is not run again. The entry
            // leaves the set on dependencyInvalid or when the job fails.
            if (fValidationDependencyListenerSet.putIfAbsent(listener, true) != null)
            {
                // an equal listener is already registered
                return;
            }
            // Records what the job reads so the listener can be attached to exactly those
            // dependencies afterwards.
            final InvalidationDependencyCollector dependencyCollector = new InvalidationDependencyCollector();
            final IImmutableList<IResourceInconsistency> inconsistencies;
            try
            {
                inconsistencies = session.execute(new ValidateResourceJob(resource, listener), dependencyCollector);
            }
            catch (RuntimeException | Error e)
            {
                // Removing the key on failure keeps a later attempt for this pair from being
                // skipped by the check above.
                fValidationDependencyListenerSet.remove(listener);
                throw e;
            }
            // The listener is attached before publishing, so a change to a read dependency after
            // this point queues the resource again.
            listener.register(dependencyCollector);
            updateInconsistencies(resource, inconsistencies);
        }

        /**
         * A scope that is no longer known is treated as the resource not existing.
         */
        private boolean exists(IReadSession session, PackagedResource resource)
        {
            try
            {
                return Select.exists(session, resource);
            }
            catch (UnknownScopeException e)
            {
                return false;
            }
        }

        private void updateInconsistencies(PackagedResource resource, final IImmutableList<IResourceInconsistency> inconsistencies)
        {
            fLock.lock();
            try
            {
                // another validation thread has taken over this resource: do noting
                if (!fRevalidationList.clearValidationThread(resource, Thread.currentThread()))
                {
                    return;
                }
                final IImmutableList<IResourceInconsistency> oldInconsistencies = fInconsistencies.getInconsistencies(resource);
                // Equal lists leave fInconsistencies untouched and send no notification.
                if (!inconsistencies.equals(oldInconsistencies))
                {
                    // if there is an exception, the inconsistencies are not updated
                    final IReadJobExecutor snapshotSession = createSnapshotExecutor(resource.getPackage().getScope());
                    final Inconsistencies newInconsistencies = fInconsistencies.updateInconsistencies(resource, inconsistencies, snapshotSession);
                    // notify inconsistency changed
                    fValidationNotificator.handle(new NotifyInconsistenciesChanged(resource, fInconsistencies, newInconsistencies, snapshotSession));
                    // Replaced only after handle returns; the notification receives the old and
                    // new values explicitly.
                    fInconsistencies = newInconsistencies;
                }
            }
            finally
            {
                fLock.unlock();
            }
        }

    }

    /**
     * Expands one queued scope into queued resources; the per-resource runnables do the
     * validation.
     */
    public class ValidateScopeRunnable extends ValidationRunnable implements Runnable
    {
        @Override
        public void run()
        {
            delay();
            final IResourceScope scope;
            final IImmutableUnOrderedSet<PackagedResource> inconsistentResources;
            fLock.lock();
            try
            {
                // Takes the next pending scope, which need not be the one whose invalidation
                // submitted this runnable.
                scope = fRevalidationList.removeScope();
                if (scope == null)
                {
                    return;
                }
                // Captured under the lock so resources already marked inconsistent are rechecked
                // even when they are no longer listed in the scope; the existence check then
                // clears them.
                inconsistentResources = fInconsistencies.getInconsistentResources(scope);
            }
            finally
            {
                fLock.unlock();
            }
            fBuildSessionProvider.enterBuild();
            try
            {
                // Each resource passes through invalidate(PackagedResource), which submits a
                // ValidateResourceRunnable only when the resource was newly queued.
                invalidate(scope, Select.allResourcesInScope(fGlobalBuildSession, scope));
                invalidate(scope, inconsistentResources);
            }
            finally
            {
                fBuildSessionProvider.leaveBuild();
            }
        }
    }

    /**
     * Numbers runnables from the shared counter so toString yields distinct names such as
     * "ValidateResourceRunnable[7]" for tracing.
     */
    private abstract class ValidationRunnable
    {
        private final int fId;

        protected ValidationRunnable()
        {
            fId = fValidationRunnableCounter.getAndIncrement();
        }

        @Override
        public String toString()
        {
            return ObjectUtil.getSimpleName(getClass()) + "[" + fId + "]";
        }
    }

    /**
     * Holds no lock itself; Validator calls it only while holding fLock.
     */
    @NotThreadSafe
    public static class RevalidationList
    {
        /**
         * Insertion-ordered rotation of scopes that have pending resources; its first element is
         * the next scope served when no preferred scope has work.
         */
        private final LinkedHashSet<IResourceScope> fNextScope = new LinkedHashSet<>();
        /**
         * Pending resources per scope; put reports false for a resource already pending, which
         * suppresses a second runnable.
         */
        private final MultiMapUnOrdered<IResourceScope, PackagedResource> fResourcesToRevalidate = new MultiMapUnOrdered<>();
        /**
         * Whole scopes waiting to be expanded by a ValidateScopeRunnable.
         */
        private final LinearHashSet<IResourceScope> fScopesToRevalidate = new LinearHashSet<>();
        /**
         * Which thread currently owns the validation of each resource.
         */
        private final HashMap<PackagedResource, Thread> fValidating = new HashMap<>();
        /**
         * Once set, every add method ignores its input; nothing in the shown code resets it.
         */
        private boolean fStopped = false;

        public int countResourcesToReValidate()
        {
            // Each pending scope weighs 1000. Example: one scope plus 30 resources gives 1030, so
            // delay() skips its sleep; 30 resources alone give 30, so workers sleep.
            int result = fScopesToRevalidate.size() * 1000;
            for (IResourceScope scope : fResourcesToRevalidate.keyIterable())
            {
                result += fResourcesToRevalidate.numberOfValues(scope);
            }
            return result;
        }

        /**
         * Add the scope to re-validate.
         * @param scope scope to re-validate
         * @return other thread needs to be notified
         */
        public boolean addScope(IResourceScope scope)
        {
            if (fStopped)
            {
                return false;
            }
            // False for a scope already pending, so the caller submits no extra runnable.
            return fScopesToRevalidate.add(scope);
        }

        /**
         * Removes the first scope to re-validate.
         */
        @CheckForNull
        public IResourceScope removeScope()
        {
            final IResourceScope scope = fScopesToRevalidate.getFirstOrNull();
            if (scope == null)
            {
                return null;
            }
            fScopesToRevalidate.remove(scope);
            return scope;
        }

        /**
         * Add a single resource to re-validate.
         * @param resource resource to re-validate
         * @return other thread needs to be notified
         */
        public boolean addResource(PackagedResource resource)
        {
            if (fStopped)
            {
                return false;
            }
            final IResourceScope scope = resource.getPackage().getScope();
            // Added even when the resource turns out to be a duplicate; a duplicate means the
            // scope already has pending resources anyway.
            updateNextScopeToValidate(scope);
            return fResourcesToRevalidate.put(scope, resource);
        }

        private void updateNextScopeToValidate(final IResourceScope scope)
        {
            // try to keep the scope at the list if it is already in it
            // it may happen that this scope should be processed as first
            fNextScope.add(scope);
        }

        /**
         * Add a set of resources to re-validate.
         * @param scope scope to re-validate
         * @param allResourcesInScope resources to re-validate. Need to be owned by the given scope
         */
        public void addResources(IResourceScope scope, IUnOrderedSet<PackagedResource> allResourcesInScope)
        {
            if (fStopped)
            {
                return;
            }
            updateNextScopeToValidate(scope);
            // Returns nothing, so callers get no signal whether a runnable must be submitted.
            fResourcesToRevalidate.putAll(scope, allResourcesInScope);
        }

        /**
         * fValidating is kept so threads that are still running can release their ownership marks.
         */
        public void stop()
        {
            fStopped = true;
            fNextScope.clear();
            fResourcesToRevalidate.clear();
            fScopesToRevalidate.clear();
        }

        /**
         * Get and removes one resource: prefer the given scope if available.
         */
        @CheckForNull
        public PackagedResource removeResource(@CheckForNull IResourceScope preferredScope)
        {
            // The preferred scope is the worker's last scope, letting it reuse its cached build
            // session.
            final PackagedResource first = preferredScope == null ? null : internalRemoveResourceForScopeOrNull(preferredScope);
            if (first != null)
            {
                return first;
            }
            final IResourceScope scope = nextScope();
            if (scope == null)
            {
                return null;
            }
            return internalRemoveResourceForScopeOrNull(scope);
        }

        public void setValidationThread(PackagedResource resource, Thread validationThread)
        {
            // Overwrites any earlier owner, handing the result over to the newest validation.
            fValidating.put(resource, validationThread);
        }

        /**
         * @return false when a new validation thread has taken over the responsibility of this resource
         */
        public boolean clearValidationThread(PackagedResource resource, Thread validationThread)
        {
            // Compares thread identity; a missing entry never matches a live thread.
            final boolean isCurrentThread = fValidating.get(resource) == validationThread;
            if (isCurrentThread)
            {
                fValidating.remove(resource);
            }
            return isCurrentThread;
        }

        /**
         * Find the next scope to re-validate
         */
        @CheckForNull
        private IResourceScope nextScope()
        {
            return CollectionUtil.firstOrNull(fNextScope);
        }

        /**
         * Get and removes one resource for the given scope
         */

        @CheckForNull
        private PackagedResource internalRemoveResourceForScopeOrNull(IResourceScope scope)
        {
            final PackagedResource first = fResourcesToRevalidate.get(scope).getFirstOrNull();
            if (first == null)
            {
                return null;
            }
            fResourcesToRevalidate.remove(scope, first);
            // move the scope to the end if it still has resources to re-validate
            fNextScope.remove(scope);
            if (fResourcesToRevalidate.contains(scope))
            {
                fNextScope.add(scope);
            }
            return first;
        }

    }

    /**
     * Shared counter behind the ValidationRunnable ids.
     */
    private final AtomicInteger fValidationRunnableCounter = new AtomicInteger(0);

    private final Lock fLock = new ReentrantLock();

    /**
     * Notify that something has changed in the validation result
     */
    private final IValidationNotificator fValidationNotificator;

    /**
     * Build session used to run the validation: no threadlocal build object should be used in the listener (=thread): session may come and go! Use JobExecution
     * threadContext instead!
     */
    private final IBuildSessionProvider fBuildSessionProvider;

    /**
     * Creates a ValidationThreadContext through the factory given in the constructor and disposes
     * it, with its cached build session, when the executor is done with it.
     */
    private final ContextawareMultiThreadedExecutor<ValidationThreadContext> fExecutorService;

    /**
     * When false, invalidations of scopes that are not modifiable are ignored.
     */
    private final boolean fRevalidateReadOnlyScopes;

    @GuardedBy("fLock")
    private final RevalidationList fRevalidationList;

    @GuardedBy("fLock")
    private Inconsistencies fInconsistencies;

    @GuardedBy("fLock")
    private int fRevalidationDelay = REVALIDATION_DELAY;

    /**
     * The handles start as DUMMY so stop() can call remove on all of them.
     */
    private IListenerHandle fResourceScopeListenerHandle = IListenerHandle.DUMMY;

    private IListenerHandle fResourceListenerHandle = IListenerHandle.DUMMY;

    private IListenerHandle fOwnershipListenerHandle = IListenerHandle.DUMMY;

    /**
     * Created in start(); used for the resource and ownership listeners and for listing a scope's
     * resources.
     */
    @Nullable
    private IBuildSession fGlobalBuildSession = null;

    /**
     * Concurrent map used as a set of attached listeners; only the keys matter, and it is accessed
     * without fLock.
     */
    private final ConcurrentHashMap<ValidationDependencyListener, Boolean> fValidationDependencyListenerSet = new ConcurrentHashMap<>();

    /**
     * Per-worker cache of one build session bound to one scope.
     */
    public static class ValidationThreadContext
    {
        /**
         * Build session provider.
         */
        private final IBuildSessionProvider fBuildSessionProvider;

        /**
         * Scope the cached session was created for; it and fBuildSession are either both set or
         * both null.
         */
        @CheckForNull
        private IResourceScope fResourceScope;

        /**
         * Last used build session
         */
        @CheckForNull
        private IBuildSession fBuildSession;

        public ValidationThreadContext(IBuildSessionProvider buildSessionProvider)
        {
            fBuildSessionProvider = buildSessionProvider;
        }

        /**
         * Provides the scope of the last selected resource @see {@link RevalidationList#nextScope}
         */
        @CheckForNull
        public IResourceScope getLastScope()
        {
            return fResourceScope;
        }

        /**
         * Reuses the cached session when the scope matches and it is not disposed; otherwise
         * disposes it and creates one for the new scope.
         */
        public IBuildSession getBuildSession(IResourceScope scope) throws UnknownScopeException
        {
            Assert.assertNotNull(scope);
            if (scope.equals(fResourceScope) && !ObjectUtil.checkForNull(fBuildSession).isDisposed())
            {
                return fBuildSession;
            }
            dispose();
            try
            {
                // May throw UnknownScopeException for a removed scope; the resource runnable
                // catches that and clears the resource's inconsistencies.
                fBuildSession = fBuildSessionProvider.createBuildSession(scope);
                fResourceScope = scope;
            }
            catch (RuntimeException | Error e)
            {
                // nothing to dispose: make sure the state is not broken
                fResourceScope = null;
                fBuildSession = null;
                throw e;
            }
            return fBuildSession;
        }

        public void dispose()
        {
            if (fBuildSession == null)
            {
                return;
            }
            fBuildSession.dispose();
            fResourceScope = null;
            fBuildSession = null;
        }
    }

    /**
     * Construction does not begin validation; start() must be called. maxParallelJobs is handed to
     * the executor to limit concurrent runnables.
     */
    public Validator(final IBuildSessionProvider buildSessionProvider, ExecutorService executor, final int maxParallelJobs, final IValidationNotificator validationNotificator,
            boolean revalidateReadOnlyScopes)
    {
        // Overridable factories, invoked during construction.
        fInconsistencies = createInconsistencyList();
        fRevalidationList = createRevalidationList();
        fBuildSessionProvider = buildSessionProvider;
        fExecutorService = new ContextawareMultiThreadedExecutor<>(executor, maxParallelJobs, new ContextawareMultiThreadedExecutor.IThreadContextFactory<ValidationThreadContext>()
        {
            @Override
            public ValidationThreadContext createContext()
            {
                return new ValidationThreadContext(fBuildSessionProvider);
            }

            @Override
            public void disposeContext(ValidationThreadContext threadContext)
            {
                threadContext.dispose();
            }
        });
        fValidationNotificator = validationNotificator;
        fRevalidateReadOnlyScopes = revalidateReadOnlyScopes;
    }

    protected Inconsistencies createInconsistencyList()
    {
        return new Inconsistencies();
    }

    protected RevalidationList createRevalidationList()
    {
        return new RevalidationList();
    }

    /**
     * Applies to the next delay() call; zero or negative values disable the sleep.
     */
    @Override
    public void setRevalidationDelay(int millisecs)
    {
        fLock.lock();
        try
        {
            fRevalidationDelay = millisecs;
        }
        finally
        {
            fLock.unlock();
        }
    }

    public int getRevalidationDelay()
    {
        fLock.lock();
        try
        {
            return fRevalidationDelay;
        }
        finally
        {
            fLock.unlock();
        }
    }

    /**
     * Queues every available required scope first, then subscribes, all inside one build bracket.
     */
    @Override
    public void start()
    {
        fBuildSessionProvider.enterBuild();
        try
        {
            fGlobalBuildSession = fBuildSessionProvider.createBuildSessionGlobal();
            for (IResourceScope scope : Select.allAvailableRequiredScopes(fGlobalBuildSession))
            {
                invalidate(scope);
            }
            fResourceScopeListenerHandle = fBuildSessionProvider.addResourceScopeListener(new IResourceScopeListener.Stub()
            {
                @Override
                public void scopeAdded(IResourceScope scope)
                {
                    // Addition, removal and dependency changes all queue the whole scope; a
                    // removed scope's resources then fail the existence check and lose their
                    // inconsistencies.
                    Validator.this.invalidate(scope);
                }

                @Override
                public void scopeRemoved(IResourceScope scope)
                {
                    Validator.this.invalidate(scope);
                }

                @Override
                public void dependenciesChanged(IResourceScope scope)
                {
                    Validator.this.invalidate(scope);
                }
            });

            fResourceListenerHandle = fGlobalBuildSession.addResourceListener(new IResourceListener.Stub()
            {
                @Override
                public void created(ch.dalbenex.core.Package package_, INode resource)
                {
                    // A created resource is queued alone instead of its whole scope.
                    Validator.this.invalidate(new PackagedResource(package_, resource));
                }
            });

            fOwnershipListenerHandle = fGlobalBuildSession.addOwnershipListener(new IOwnershipListener()
            {

                @Override
                public void ownStatementAdded(Statement statement)
                {
                    // Ownership changes update inconsistencies directly on the notifying thread
                    // without a validation run.
                    ownerShipAdded(statement.getPackage(), statement.subject(), statement.object());
                }

                @Override
                public void ownStatementRemoved(Statement statement)
                {
                    ownerShipRemoved(statement.getPackage(), statement.subject(), statement.object());
                }

            });

        }
        finally
        {
            fBuildSessionProvider.leaveBuild();
        }
    }

    /**
     * Order matters: the queue is stopped first so no new work is accepted, then workers are
     * interrupted and awaited for up to ten seconds, then listeners are detached.
     */
    @Override
    public void stop()
    {
        fLock.lock();
        try
        {
            fRevalidationList.stop();
        }
        finally
        {
            fLock.unlock();
        }
        fExecutorService.shutdownNow();
        // Wait for proper termination
        try
        {
            fExecutorService.awaitTermination(10, TimeUnit.SECONDS);
        }
        catch (InterruptedException e)
        {
            Assert.logError(e);
        }
        fResourceListenerHandle.remove();
        fResourceScopeListenerHandle.remove();
        fOwnershipListenerHandle.remove();
        fValidationDependencyListenerSet.clear();
        fGlobalBuildSession.dispose();
    }

    /**
     * Add scope
     */
    private void invalidate(IResourceScope scope)
    {
        // Read-only scopes are skipped unless the validator was built to revalidate them.
        if (!fRevalidateReadOnlyScopes && !scope.isModifiable())
        {
            return;
        }
        final boolean scopeAdded;
        fLock.lock();
        try
        {
            scopeAdded = fRevalidationList.addScope(scope);
        }
        finally
        {
            fLock.unlock();
        }
        // An already pending scope is not queued twice, so its events coalesce into one runnable.
        if (!scopeAdded)
        {
            return;
        }
        fExecutorService.execute(new ValidateScopeRunnable());
    }

    private void invalidate(IResourceScope scope, Iterable<PackagedResource> resources)
    {
        for (PackagedResource resource : resources)
        {
            invalidate(resource);
        }
    }

    /**
     * Add single resource
     */
    private void invalidate(PackagedResource resource)
    {
        // Same read-only filter as for scopes, applied through the resource's package scope.
        if (!fRevalidateReadOnlyScopes && !resource.getPackage().getScope().isModifiable())
        {
            return;
        }
        final boolean changed;
        fLock.lock();
        try
        {
            changed = fRevalidationList.addResource(resource);
        }
        finally
        {
            fLock.unlock();
        }
        // No runnable for a resource that was already pending or for a stopped queue.
        if (!changed)
        {
            return;
        }
        fExecutorService.execute(new ValidateResourceRunnable());
    }

    /**
     * Equality is the validator, resource and validation scope, which makes it usable as the dedup
     * key in fValidationDependencyListenerSet.
     */
    public class ValidationDependencyListener extends InconsistencyEnablement implements IInvalidationDependencyListener
    {
        // defines part of the equals/hashcode properties.. lets not change it (or fix equals/hashcode)
        private final IResourceScope fValidationScope;

        // defines part of the equals/hashcode properties.. lets not change it (or fix equals/hashcode)
        private final PackagedResource fResource;

        /**
         * Volatile because register and remove may run on different threads.
         */
        private volatile IListenerHandle fRemovalHandle = IListenerHandle.DUMMY;

        public ValidationDependencyListener(IResourceScope validationScope, PackagedResource resource)
        {
            fValidationScope = validationScope;
            fResource = resource;
        }

        public void register(final InvalidationDependencyCollector dependencyCollector)
        {
            // Detaches the handle from an earlier registration before storing the new one.
            fRemovalHandle.remove();
            fRemovalHandle = dependencyCollector.getRemovalHandle(this);
        }

        @Override
        public void dependencyInvalid(IInvalidationPath invalidationPath)
        {
            trace("Invalid: " + fResource);
            // Removing itself from the set lets the next validation for this pair run instead of
            // being skipped.
            fValidationDependencyListenerSet.remove(this);
        }

        @Override
        public void dependencyChanged()
        {
            trace("Changed: " + fResource);
            // Calls the inherited disable() and then queues the resource again.
            disable();
            Validator.this.invalidate(fResource);
        }

        @Override
        public int hashCode()
        {
            final int prime = 31;
            // The class hash is mixed in, matching equals, which also requires exactly the same
            // class.
            int result = getClass().hashCode();
            result = prime * result + getOuterType().hashCode();
            result = prime * result + fResource.hashCode();
            result = prime * result + fValidationScope.hashCode();
            return result;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
            {
                return true;
            }
            if (obj == null)
            {
                return false;
            }
            if (getClass() != obj.getClass())
            {
                return false;
            }
            ValidationDependencyListener other = (ValidationDependencyListener) obj;
            if (!getOuterType().equals(other.getOuterType()))
            {
                return false;
            }
            if (!fResource.equals(other.fResource))
            {
                return false;
            }
            if (!fValidationScope.equals(other.fValidationScope))
            {
                return false;
            }
            return true;
        }

        private Validator getOuterType()
        {
            return Validator.this;
        }

        public void remove()
        {
            // Resetting to DUMMY makes a repeated remove a no-op.
            fRemovalHandle.remove();
            fRemovalHandle = IListenerHandle.DUMMY;
        }

    }

    /**
     * Read-only executor over the provider's current snapshot, limited to the given scope and
     * using a cache that keeps nothing.
     */
    private IReadJobExecutor createSnapshotExecutor(final IResourceScope scope)
    {
        return new SnapShotReadJobExecutor(new ScopeSessionContext(scope), fBuildSessionProvider.getSnapshot(), DummyReadJobCache.INSTANCE);
    }

    private void ownerShipAdded(ch.dalbenex.core.Package package_, INode owner, INode owned)
    {
        fLock.lock();
        try
        {
            final IReadJobExecutor snapshotExecutor = createSnapshotExecutor(package_.getScope());
            final Inconsistencies newInconsistencies = fInconsistencies.updateOwnershipAdded(new PackagedResource(package_, owner), owned, snapshotExecutor);
            // Identity comparison: the update methods return the same object when nothing changed,
            // so no notification is sent.
            if (newInconsistencies != fInconsistencies)
            {
                // something has changed
                fValidationNotificator.handle(new NotifyInvalidOwnedChanged(package_, owner, fInconsistencies, newInconsistencies, snapshotExecutor));
                fInconsistencies = newInconsistencies;
            }
        }
        finally
        {
            fLock.unlock();
        }
    }

    private void ownerShipRemoved(ch.dalbenex.core.Package package_, INode owner, INode owned)
    {
        fLock.lock();
        try
        {
            final IReadJobExecutor snapshotExecutor = createSnapshotExecutor(package_.getScope());
            // Mirrors ownerShipAdded for a removed ownership statement.
            final Inconsistencies newInconsistencies = fInconsistencies.updateOwnershipRemoved(new PackagedResource(package_, owner), owned, snapshotExecutor);
            if (newInconsistencies != fInconsistencies)
            {
                // something has changed
                fValidationNotificator.handle(new NotifyInvalidOwnedChanged(package_, owner, fInconsistencies, newInconsistencies, snapshotExecutor));
                fInconsistencies = newInconsistencies;
            }
        }
        finally
        {
            fLock.unlock();
        }
    }

    /**
     * Waits for pending notifications to be delivered, then sleeps only if the load is below
     * MAX_WORKLOAD_SIZE. Example: delay 100 with 40 pending resources sleeps 100 ms; one pending
     * scope counts 1000 and skips the sleep.
     */
    private void delay()
    {
        fBuildSessionProvider.awaitNoPendingNotifications();
        final int count;
        fLock.lock();
        try
        {
            count = fRevalidationList.countResourcesToReValidate();
        }
        finally
        {
            fLock.unlock();
        }
        if (count < MAX_WORKLOAD_SIZE)
        {
            // Read after fLock is released; getRevalidationDelay takes the lock itself.
            final int revalidationDelay = getRevalidationDelay();
            trace(this + " sleeping for " +revalidationDelay + "ms");
            if (revalidationDelay > 0)
            {
                try
                {
                    Thread.sleep(revalidationDelay);
                }
                catch (InterruptedException e)
                {
                    // this may happen when the thread pool terminates the thread: immediately
                    Assert.logInfo(e);
                }
            }
        }
    }

    /**
     * Public entry point: queues the whole scope, subject to the same read-only filter.
     */
    @Override
    public void revalidate(IResourceScope scope)
    {
        invalidate(scope);
    }

    @Override
    public IValidationNotificator getValidationNotificator()
    {
        return fValidationNotificator;
    }

    /**
     * Discards its argument; callers still build their message strings.
     */
    private static void trace(String string)
    {
    }
}
