package ch.dalbenex.core.scope;

import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.undo.IEditContext;
import ch.dalbenex.core.undo.RootResourceEditContext;
import ch.dalbenex.core.undo.ScopeEditContext;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.cache.Cache;
import ch.dalbenex.util.cache.ICache;
import ch.dalbenex.util.collection.AbstractDependencyCollector;
import ch.dalbenex.util.collection.AbstractTopologySorter2;
import ch.dalbenex.util.collection.CollectionUtil;
import ch.dalbenex.util.collection.OrderedSet;
import ch.dalbenex.util.collection.persistent.IPersistentOrderedSet;
import ch.dalbenex.util.collection.persistent.PersistentCollections;

import java.util.List;
import java.util.Set;

import javax.annotation.CheckForNull;

import net.jcip.annotations.Immutable;

/**
 * Utility class for {@link IResourceScope}
 */
@Immutable
public class ScopeUtil {

  private static class ScopeDependencyCollector extends AbstractDependencyCollector<IResourceScope>{

    private final ICache<IResourceScope, Iterable<IResourceScope>> fRequiredScopesCache;

    protected ScopeDependencyCollector(ICache<IResourceScope, Iterable<IResourceScope>> requiredScopesCache) {
      fRequiredScopesCache = requiredScopesCache;
    }

    @Override
    protected Iterable<IResourceScope> getParents(final IResourceScope child) {
      return fRequiredScopesCache.get(child);
    }
  }

  private static class ScopeTopologySorter extends AbstractTopologySorter2<IResourceScope> {
    private final ICache<IResourceScope, Iterable<IResourceScope>> fRequiredScopesCache;
    private final OrderedSet<IResourceScope> fScopes = new OrderedSet<IResourceScope>();

    protected ScopeTopologySorter(ICache<IResourceScope, Iterable<IResourceScope>> requiredScopesCache) {
      fRequiredScopesCache = requiredScopesCache;
    }

    protected void addAllNodes(final OrderedSet<IResourceScope> nodes) {
      final List<IResourceScope> scopes = CollectionUtil.asList(nodes);
      fScopes.addAll(scopes);
    }

    @Override
    protected void addNode(final IResourceScope node) {
      fScopes.add(node);
    }

    @Override
    protected Iterable<IResourceScope> getParents(final IResourceScope child) {
      return fRequiredScopesCache.get(child);
    }
  }



  private ScopeUtil() {
    // must not be called
  }

  public static Cache<IResourceScope, Iterable<IResourceScope>> createRequiredScopeCache() {
    return new Cache<IResourceScope, Iterable<IResourceScope>>() {
      @Override
      protected Iterable<IResourceScope> uncachedGet(final IResourceScope scope) {
        return scope.getRequiredScopes();
      }
    };
  }

  /**
   * Calculates the transitive dependencies of the scope: The direct scopes it depends on plus
   * all the scopes, that are required by the directly depended on scopes.
   *
   * <br>This method uses a cache to avoid multiple evaluations of the {@link IResourceScope#getRequiredScopes()}.</br>
   *
   * @param scope Transitive dependencies of the scope
   * @return the scopes, that are needed to load the given scope
   */
  public static IPersistentOrderedSet<IResourceScope> calculateAllRequiredScopes(final IResourceScope scope) {
    return calculateAllRequiredScopes(scope, createRequiredScopeCache());
  }

  public static IPersistentOrderedSet<IResourceScope> calculateAllRequiredScopes(final IResourceScope scope, final ICache<IResourceScope, Iterable<IResourceScope>> requiredScopeCache) {
    final ScopeDependencyCollector collector = new ScopeDependencyCollector(requiredScopeCache);
    return collector.getDependencies(scope);
  }

  public static IPersistentOrderedSet<IResourceScope> collectScopes(final Iterable<IResourceScope> scopes, final ICache<IResourceScope, Iterable<IResourceScope>> requiredScopeCache) {
    final ScopeTopologySorter sorter = new ScopeTopologySorter(requiredScopeCache);
    sorter.collectAndSortAll(scopes);
    return PersistentCollections.persist(sorter.fScopes);
  }

  /**
   * Sorts the scopes topologically such that a scope appears before any scope that depends on it.
   */
  public static IPersistentOrderedSet<IResourceScope> sortScopes(final Iterable<IResourceScope> scopes) {
    return sortScopes(scopes, createRequiredScopeCache());
  }

  /**
   * Sorts the scopes topologically such that a scope appears before any scope that depends on it.
   */
  public static IPersistentOrderedSet<IResourceScope> sortScopes(final Iterable<IResourceScope> scopes, final ICache<IResourceScope, Iterable<IResourceScope>> requiredScopeCache) {
    final ScopeTopologySorter sorter = new ScopeTopologySorter(requiredScopeCache);
    sorter.collectAndSortAll(scopes);
    return PersistentCollections.persist(sorter.fScopes);
  }

  /**
   * Reconstruct the topologically sorted set of scopes of the given scope.
   */
  public static IPersistentOrderedSet<IResourceScope> sortScopes(final IResourceScope scope, final ICache<IResourceScope, Iterable<IResourceScope>> requiredScopeCache) {
    final ScopeTopologySorter sorter = new ScopeTopologySorter(requiredScopeCache);
    sorter.collectAndSort(scope);
    return PersistentCollections.persist(sorter.fScopes);
  }

  /**
   * Calculates the scopes which are needed to load the given resourceScope
   * @param readJobExecutor Provides access to the all ResourcesScopes of the model
   * @param resourceScope the scope which needs the scopes
   * @param scopes the scopes found until now. Is recursively filled.
   * @return the scopes needed for resourceScope
   */
  public static Set<IResourceScope> getScopesNeedForResources(final IReadJobExecutor readJobExecutor, final IResourceScope resourceScope, final Set<IResourceScope> scopes) {
    if (!scopes.add(resourceScope)) {
      return scopes;
    }
    final Iterable<PackagedResource> resources = Select.allReferencedResourcesInScope(readJobExecutor, resourceScope);
    for (final PackagedResource resource : resources) {
      getScopesNeedForResources(readJobExecutor, resource.getPackage().getScope(), scopes);
    }
    return scopes;
  }

  /**
   * Returns the first inaccessible scope or null if all are accessible
   */
  @CheckForNull
  public static IResourceScope getFirstInaccessibleDependency(final Iterable<IResourceScope> scopes) {
    for (final IResourceScope scope : scopes) {
      if (!scope.isAccessible()) {
        return scope;
      }
    }
    return null;
  }

  /** Returns the scope of this edit context */
  @CheckForNull
  public static IResourceScope getScope(final IEditContext context) {
    final ScopeEditContext scopeEditContext = ObjectUtil.castOrNull(context, ScopeEditContext.class);
    if (scopeEditContext != null) {
      return scopeEditContext.getScope();
    }
    final RootResourceEditContext resourceEditContext = ObjectUtil.castOrNull(context, RootResourceEditContext.class);
    if (resourceEditContext != null) {
      return resourceEditContext.getScope();
    }
    return null;
  }
}
