/*
 * Holds an immutable snapshot of scope dependency information, per-layer repositories and indices,
 * and runs read jobs against it. Every update method returns either this instance or a new pool
 * that shares the unchanged persistent maps. Reads start from a job execution context. Its session
 * context is resolved through a visitor to an ordered set of dependency scopes. That set, plus the
 * view for the session context's layer and a list of statement selectables, feeds a short-lived
 * Selectable that runs the job and is always disposed in a finally block. Scope membership is
 * judged by the Transient layer's repository alone.
 */
package ch.dalbenex.core.resourcepool;

import ch.dalbenex.core.classloader.IClassProvider;
import ch.dalbenex.core.dependency.IDependencyCollector;
import ch.dalbenex.core.index.IIndex;
import ch.dalbenex.core.job.IDependencyReadJobExecutor;
import ch.dalbenex.core.job.ReadJobCheckForNull;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.resourcepool.exceptions.UnknownScopeException;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.select.IStatementSelectable;
import ch.dalbenex.core.session.GlobalSessionContext;
import ch.dalbenex.core.session.ISessionContext;
import ch.dalbenex.core.session.ISessionContextVisitor;
import ch.dalbenex.core.session.ScopeSessionContext;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.GCThreadLocal;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.ReentrancyThreadLocal;
import ch.dalbenex.util.collection.IEntryIterator;
import ch.dalbenex.util.collection.immutable.IImmutableOrderedSet;
import ch.dalbenex.util.collection.immutable.ImmutableCollections;
import ch.dalbenex.util.collection.persistent.IPersistentMap;
import ch.dalbenex.util.collection.persistent.IPersistentUnOrderedSet;
import ch.dalbenex.util.collection.persistent.PersistentCollections;

import java.util.Collections;
import java.util.List;

import javax.annotation.CheckForNull;

import net.jcip.annotations.Immutable;

/**
 * Implements the {@link IPersistentResourcePool} interface: <br >
 * Each update returns a new instance, which
 * <ul>
 * <li>may have different {@link IClassProvider}s for the scopes</li>
 * <li>-"- different {@link IIndex}s</li>
 * <li>-"- different repositories</li>
 * </ul>
 */
@Immutable
public class PersistentResourcePool implements IPersistentResourcePool {

  /**
   * Starting pool with no session context infos, no global dependencies and no indices, and every
   * ResourcePoolLayer mapped to the empty repository.
   */
  public static final IPersistentResourcePool EMPTY = new PersistentResourcePool();

  /**
   * Per-thread state handed to every Modifiable and Selectable this instance creates, so all jobs
   * run through one pool instance on one thread share it. Being an instance field, each fork or
   * update gets a fresh one.
   */
  private final ReentrancyThreadLocal<CycleDetectorReadJobExecutor.CycleDetectionState> fJobExecutionStacks =
      new ReentrancyThreadLocal<CycleDetectorReadJobExecutor.CycleDetectionState>();

  /**
   * Looked up by getSessionContextInfo; a missing entry is tolerated only for scopes the Transient
   * repository knows.
   */
  private final IPersistentMap<IResourceScope, ? extends ISessionContextInfo> fSessionContextInfoMap;
  /**
   * Dependencies returned for the global session context, as opposed to the per-scope ones from
   * fSessionContextInfoMap.
   */
  private final IImmutableOrderedSet<IResourceScope> fGlobalResolvedDependencies;
  private final IPersistentMap<ResourcePoolLayer, IPersistentResourcePoolRepository> fResourcePoolRepositoryMap;
  private final IPersistentMap<Class<? extends IIndex<?>>, IIndex<?>> fIndices;
  /**
   * Built in the constructor because it reads this instance's fields. It maps a global context to
   * fGlobalResolvedDependencies and a scope context to getDependencies of its scope, which can
   * throw UnknownScopeException.
   */
  private ISessionContextVisitor<IImmutableOrderedSet<IResourceScope>> fResolvedDependenciesVisitor;

  private PersistentResourcePool() {
    this(
        PersistentCollections.<IResourceScope, ISessionContextInfo> emptyMap(),
        ImmutableCollections.emptyOrderedSet(),
        createResourcePoolRepositoryMap(),
        PersistentCollections.<Class<? extends IIndex<?>>, IIndex<?>> emptyMap());
  }

  /**
   * Maps each value of ResourcePoolLayer to the empty repository. This way getAllScopes, addScope
   * and removeScope find an entry for every layer in a pool built from EMPTY.
   */
  private static IPersistentMap<ResourcePoolLayer, IPersistentResourcePoolRepository> createResourcePoolRepositoryMap() {
    IPersistentMap<ResourcePoolLayer, IPersistentResourcePoolRepository> map = PersistentCollections
        .emptyMap();
    for (ResourcePoolLayer layer : ResourcePoolLayer.values()) {
      map = map.put(layer, PersistentResourcePoolRepository.EMPTY);
    }
    return map;
  }

  @Override
  public PersistentResourcePool fork() {
    return new PersistentResourcePool(
        fSessionContextInfoMap,
        fGlobalResolvedDependencies,
        fResourcePoolRepositoryMap,
        fIndices);
  }

  public PersistentResourcePool(
      IPersistentMap<IResourceScope, ? extends ISessionContextInfo> sessionContextInfoMap,
      IImmutableOrderedSet<IResourceScope> globalResolvedDependencies,
      IPersistentMap<ResourcePoolLayer, IPersistentResourcePoolRepository> repositoryMap,
      IPersistentMap<Class<? extends IIndex<?>>, IIndex<?>> indices) {
    fSessionContextInfoMap = sessionContextInfoMap;
    fGlobalResolvedDependencies = globalResolvedDependencies;
    fResourcePoolRepositoryMap = repositoryMap;
    fIndices = indices;

    // The anonymous class captures this instance, so getDependencies reads this pool's map and not
    // the one of a later update.
    fResolvedDependenciesVisitor = new ISessionContextVisitor<IImmutableOrderedSet<IResourceScope>>() {
      @Override
      public IImmutableOrderedSet<IResourceScope> visit(GlobalSessionContext globalSessionContext) {
        return fGlobalResolvedDependencies;
      }

      @Override
      public IImmutableOrderedSet<IResourceScope> visit(ScopeSessionContext scopeSessionContext) {
        return getDependencies(scopeSessionContext.getScope());
      }
    };
  }

  @Override
  public Modifiable createModifiable(
      JobExecutionContext executionContext,
      IChangeTracker changeNotifier) {
    return new Modifiable(
        this,
        executionContext,
        getResolvedDependencies(executionContext.getSessionContext()),
        changeNotifier,
        fJobExecutionStacks);
  }

  @Override
  public IImmutableResourcePoolView getView(ResourcePoolLayer layer) {
    return new PersistentResourcePoolView(this, layer);
  }

  /**
   * Single-entry, per-thread cache record: the last session context seen and the selectables
   * computed for it. Until the first call, fLastContext is null, so the first comparison always
   * misses.
   */
  private static class LastStatementSelectables {
    @CheckForNull
    private ISessionContext fLastContext;
    private List<IStatementSelectable> fLastStatementSelectableList = Collections.emptyList();
  };

  /**
   * Each thread lazily gets its own record through initialValue, so threads never share or
   * overwrite one another's cached list.
   */
  private final GCThreadLocal<LastStatementSelectables> fStatementSelectableCache =
      new GCThreadLocal<LastStatementSelectables>() {
        @Override
        protected LastStatementSelectables initialValue() {
          return new LastStatementSelectables();
        }
      };

  /**
   * Resolves dependencies before computing selectables, because the selectables are derived from
   * both the layer view and those dependencies.
   */
  private Selectable createSelectable(JobExecutionContext executionContext) {
    ISessionContext sessionContext = executionContext.getSessionContext();
    IImmutableResourcePoolView view = getView(sessionContext.getLayer());
    IImmutableOrderedSet<IResourceScope> dependencies = getResolvedDependencies(sessionContext);
    List<IStatementSelectable> statementSelectableList =
        getStatementSelectables(sessionContext, view, dependencies);
    return new Selectable(
        view,
        dependencies,
        statementSelectableList,
        executionContext,
        fJobExecutionStacks);
  }

  private List<IStatementSelectable> getStatementSelectables(
      ISessionContext sessionContext,
      IImmutableResourcePoolView view,
      IImmutableOrderedSet<IResourceScope> dependencies) {
    // Only the session context is compared for a hit; the view and dependencies passed in are not
    // compared. For example, two calls on one thread with equal contexts return the same list
    // object, and a third call with a different context replaces it.
    LastStatementSelectables last = fStatementSelectableCache.get();
    // recalculate only when the session context changed since the last call on this thread
    if (!sessionContext.equals(last.fLastContext)) {
      last.fLastContext = sessionContext;
      last.fLastStatementSelectableList =
          PersistentResourcePoolView.calculateStatementSelectables(view, dependencies);
    }
    return last.fLastStatementSelectableList;
  }

  /**
   * Resolves dependencies, view and selectables once, eagerly, bypassing the thread-local cache.
   * Every execute on the returned executor then reuses them. An unknown scope therefore throws
   * here rather than on each execute.
   */
  @Override
  public IDependencyReadJobExecutor createReadJobExecutor(JobExecutionContext executionContext)
      throws UnknownScopeException {
    Assert.assertNotNull(executionContext);

    final ISessionContext sessionContext = executionContext.getSessionContext();

    final IImmutableOrderedSet<IResourceScope> dependencies =
        getResolvedDependencies(sessionContext);
    final IImmutableResourcePoolView view = getView(sessionContext.getLayer());
    final List<IStatementSelectable> statementSelectableList =
        PersistentResourcePoolView.calculateStatementSelectables(view, dependencies);

    return new IDependencyReadJobExecutor() {
      // A fresh Selectable per call, so each job gets its own instance, which its caller disposes
      // when the job ends.
      private Selectable createSelectable() {
        return new Selectable(
            view,
            dependencies,
            statementSelectableList,
            executionContext,
            fJobExecutionStacks);
      }

      @Override
      public <T> T execute(ReadJobNonNull<T> readJob) {
        // The finally block disposes the Selectable even when the job throws, and the job's result
        // or exception passes through unchanged.
        Selectable nonTrackingSelectable = createSelectable();
        try {
          return nonTrackingSelectable.execute(readJob);
        } finally {
          nonTrackingSelectable.dispose();
        }
      }

      @Override
      public <T> T execute(ReadJobCheckForNull<T> readJob) {
        Selectable nonTrackingSelectable = createSelectable();
        try {
          return nonTrackingSelectable.execute(readJob);
        } finally {
          nonTrackingSelectable.dispose();
        }
      }

      @Override
      public <T> T execute(ReadJobNonNull<T> readJob, IDependencyCollector dependencyCollector) {
        Selectable nonTrackingSelectable = createSelectable();
        try {
          return nonTrackingSelectable.execute(readJob, dependencyCollector);
        } finally {
          nonTrackingSelectable.dispose();
        }
      }

      @Override
      public <T> T execute(ReadJobCheckForNull<T> readJob, IDependencyCollector dependencyCollector) {
        Selectable nonTrackingSelectable = createSelectable();
        try {
          return nonTrackingSelectable.execute(readJob, dependencyCollector);
        } finally {
          nonTrackingSelectable.dispose();
        }
      }
    };
  }

  /**
   * Unlike createReadJobExecutor, this path goes through the per-thread selectable cache, so
   * repeated calls with an equal session context skip recomputing selectables.
   */
  @Override
  @CheckForNull
  public <T> T execute(JobExecutionContext executionContext, ReadJobCheckForNull<T> readJob)
      throws UnknownScopeException {
    Assert.assertNotNull(executionContext);
    // Can throw UnknownScopeException while resolving dependencies, before any Selectable exists,
    // so nothing needs disposing in that case.
    Selectable nonTrackingSelectable = createSelectable(executionContext);
    try {
      return nonTrackingSelectable.execute(readJob);
    } finally {
      nonTrackingSelectable.dispose();
    }
  }

  @Override
  @CheckForNull
  public <T> T execute(
      JobExecutionContext executionContext,
      ReadJobCheckForNull<T> readJob,
      IDependencyCollector dependencyCollector)
      throws UnknownScopeException {
    Assert.assertNotNull(executionContext);
    Selectable nonTrackingSelectable = createSelectable(executionContext);
    try {
      return nonTrackingSelectable.execute(readJob, dependencyCollector);
    } finally {
      nonTrackingSelectable.dispose();
    }
  }

  /**
   * Same flow as the CheckForNull variants; the job type only differs in whether the result may be
   * null.
   */
  @Override
  public <T> T execute(JobExecutionContext executionContext, ReadJobNonNull<T> readJob)
      throws UnknownScopeException {
    Assert.assertNotNull(executionContext);
    Selectable nonTrackingSelectable = createSelectable(executionContext);
    try {
      return nonTrackingSelectable.execute(readJob);
    } finally {
      nonTrackingSelectable.dispose();
    }
  }

  @Override
  public <T> T execute(
      JobExecutionContext executionContext,
      ReadJobNonNull<T> readJob,
      IDependencyCollector dependencyCollector)
      throws UnknownScopeException {
    Assert.assertNotNull(executionContext);
    Selectable nonTrackingSelectable = createSelectable(executionContext);
    try {
      return nonTrackingSelectable.execute(readJob, dependencyCollector);
    } finally {
      nonTrackingSelectable.dispose();
    }
  }

  @Override
  public boolean contains(IResourceScope scope) {
    return getAllScopes().contains(scope);
  }

  @Override
  public IPersistentUnOrderedSet<IResourceScope> getAllScopes() {
    // Only the Transient layer is consulted; scopes held in other layers' repositories are not
    // part of this set.
    return fResourcePoolRepositoryMap.get(ResourcePoolLayer.Transient).getAllScopes();
  }

  private IImmutableOrderedSet<IResourceScope> getResolvedDependencies(ISessionContext sessionContext)
      throws UnknownScopeException {
    return sessionContext.accept(fResolvedDependenciesVisitor);
  }

  /**
   * Goes through getSessionContextInfo, so a scope known to the repositories but absent from the
   * info map gets the stub entry's dependencies instead of an exception.
   */
  @Override
  public IImmutableOrderedSet<IResourceScope> getDependencies(IResourceScope scope)
      throws UnknownScopeException {
    return getSessionContextInfo(scope).getResolvedDependencies();
  }

  @Override
  public IPersistentResourcePoolRepository getRepository(ResourcePoolLayer layer) {
    // A layer with no entry in the map yields the empty repository rather than null.
    return ObjectUtil.nullToDefault(
        fResourcePoolRepositoryMap.get(layer),
        PersistentResourcePoolRepository.EMPTY);
  }

  @Override
  public PersistentResourcePool updateRepository(
      ResourcePoolLayer layer,
      IPersistentResourcePoolRepository newResourcePoolRepository) {
    // Replaces the repository for one layer; the other layers' repositories are shared with the
    // new pool.
    return updateResourcePoolRepository(fResourcePoolRepositoryMap.put(
        layer,
        newResourcePoolRepository));
  }

  private PersistentResourcePool updateResourcePoolRepository(
      IPersistentMap<ResourcePoolLayer, IPersistentResourcePoolRepository> newResourcePoolRepositoryMap) {
    // Identity check: when the map handed in is the very same instance as the current one, no new
    // pool is built and callers get this instance back.
    if (newResourcePoolRepositoryMap == fResourcePoolRepositoryMap) {
      return this;
    }
    return new PersistentResourcePool(
        fSessionContextInfoMap,
        fGlobalResolvedDependencies,
        newResourcePoolRepositoryMap,
        fIndices);
  }

  private ISessionContextInfo getSessionContextInfo(IResourceScope scope)
      throws UnknownScopeException {
    // The stored map may hold a subtype of ISessionContextInfo, but entries are read through the
    // common interface.
    ISessionContextInfo editContextInfo = fSessionContextInfoMap.get(scope);
    if (editContextInfo == null) {
      // Only scopes the Transient repository lists get a stub; any other scope missing from the
      // map throws.
      if (contains(scope)) {
        // scope is known to the repositories but has no session context info
        Assert.logWarning(
            "scope '" + scope + "'not found in SessionContextInfoMap, using stub-entry");
        return SessionContextInfo.createDummy(scope);
      } else {
        throw new UnknownScopeException(scope);
      }
    } else {
      return editContextInfo;
    }
  }

  @Override
  public IClassProvider getClassProvider(IResourceScope scope) throws UnknownScopeException {
    return this.getSessionContextInfo(scope).getClassProvider();
  }

  @Override
  public IPersistentResourcePool addScope(IResourceScope scope) {
    IPersistentMap<ResourcePoolLayer, IPersistentResourcePoolRepository> newResourcePoolRepositoryMap =
        fResourcePoolRepositoryMap;
    for (IEntryIterator<ResourcePoolLayer, IPersistentResourcePoolRepository> iterator =
        newResourcePoolRepositoryMap.iterator(); iterator.next();) {
      newResourcePoolRepositoryMap = newResourcePoolRepositoryMap.put(
          iterator.getCurrentKey(),
          iterator.getCurrentValue().addScope(scope));
    }
    return updateResourcePoolRepository(newResourcePoolRepositoryMap);
  }

  @Override
  public IPersistentResourcePool removeScope(IResourceScope scope) {
    IPersistentMap<ResourcePoolLayer, IPersistentResourcePoolRepository> newResourcePoolRepositoryMap =
        fResourcePoolRepositoryMap;
    for (IEntryIterator<ResourcePoolLayer, IPersistentResourcePoolRepository> iterator =
        newResourcePoolRepositoryMap.iterator(); iterator.next();) {
      newResourcePoolRepositoryMap = newResourcePoolRepositoryMap.put(
          iterator.getCurrentKey(),
          iterator.getCurrentValue().removeScope(scope));
    }
    return updateResourcePoolRepository(newResourcePoolRepositoryMap);
  }

  @Override
  public IPersistentResourcePool updateSessionContextInfoMap(
      IPersistentMap<IResourceScope, ? extends ISessionContextInfo> sessionContextMap,
      IImmutableOrderedSet<IResourceScope> globalResolvedDependencies) {
    return new PersistentResourcePool(
        sessionContextMap,
        globalResolvedDependencies,
        fResourcePoolRepositoryMap,
        fIndices);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <I extends IIndex<?>> I getIndex(Class<I> interface_) {
    return (I) fIndices.get(interface_);
  }

  @Override
  public IPersistentMap<Class<? extends IIndex<?>>, IIndex<?>> getIndices() {
    return fIndices;
  }

  @Override
  public IPersistentResourcePool updateIndex(IIndex<?> index) {
    IPersistentMap<Class<? extends IIndex<?>>, IIndex<?>> indices =
        fIndices.put(index.getIndexInterface(), index);
    // Same identity shortcut as updateResourcePoolRepository: an unchanged map instance returns
    // this pool itself.
    if (indices == fIndices) {
      return this;
    }
    return new PersistentResourcePool(
        fSessionContextInfoMap,
        fGlobalResolvedDependencies,
        fResourcePoolRepositoryMap,
        indices);
  }

}
