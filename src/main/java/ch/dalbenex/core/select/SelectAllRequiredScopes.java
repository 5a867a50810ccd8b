/*
 * Computes every scope that a scope requires, directly or through other scopes. ScopeUtil walks
 * the requirements and asks a cache adapter for each scope's direct requirements. The adapter
 * passes each lookup to the selectable of the current execution. The outcome is wrapped in an
 * ordered set.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.scope.ScopeUtil;
import ch.dalbenex.util.cache.ICache;
import ch.dalbenex.util.collection.IOrderedSet;
import ch.dalbenex.util.collection.OrderedSet;

public class SelectAllRequiredScopes extends ReadJobNonNull<IOrderedSet<IResourceScope>> {

  private final IResourceScope fScope;

  /**
   * Adapter that passes each lookup straight to the selectable and stores nothing itself; a new
   * one is made for each execution, so it is always bound to that execution's selectable.
   */
  private final static class RequiredScopesCache implements ICache<IResourceScope, Iterable<IResourceScope>> {

    private final ISelectable fSelectable;

    private RequiredScopesCache(ISelectable selectable) {
      fSelectable = selectable;
    }

    @Override
    public Iterable<IResourceScope> get(IResourceScope context) {
      // Returns only the direct requirements of the given scope; ScopeUtil handles repeating the
      // lookup for those scopes in turn.
      return Select.getRequiredScopes(fSelectable, context);
    }
  }

  public SelectAllRequiredScopes(IResourceScope scope) {
    super(true);
    fScope = scope;
  }

  @Override
  protected IOrderedSet<IResourceScope> doExecuteOn(ISelectable selectable) {
    // The result is copied into an ordered set in the order ScopeUtil yields it.
    return new OrderedSet<IResourceScope>(ScopeUtil.calculateAllRequiredScopes(fScope, new RequiredScopesCache(selectable)));
  }

  @Override
  protected int calculateHashCode() {
    final int prime = 31;
    int result = getClass().hashCode();
    result = prime * result + fScope.hashCode();
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    SelectAllRequiredScopes other = (SelectAllRequiredScopes) obj;
    // Equality depends only on the scope, matching the hash.
    return fScope.equals(other.fScope);
  }

  @Override
  public String toString() {
    return new StringBuilder("SelectAllRequiredScopes [scope=").append(fScope).append("]").toString();
  }

}
