/*
 * Gathers the scopes affected by an update. It starts from the updated scope, and changed adds the
 * source of each reported change. collectScopes returns those scopes plus, transitively, every
 * scope that references them via getDirectlyReferencingScopes.
 */
package ch.dalbenex.core.resourcepool;

import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.util.collection.ISet;
import ch.dalbenex.util.collection.LinearHashSet;

import java.util.HashSet;
import java.util.Set;

//----------------------------------------------------------------------------

public class ScopeUpdateCollector implements ScopeDependencyManager.IChangeListener {

   private final LinearHashSet<IResourceScope> fScopes = new LinearHashSet<IResourceScope>();

   //----------------------------------------------------------------------------

   public ScopeUpdateCollector(IResourceScope updatedScope) {
      fScopes.add(updatedScope);
   }

   //----------------------------------------------------------------------------

   @Override
   public void changed(IResourceScope from, IResourceScope to) {
      // Only the from side of a change is kept; to is not used.
      fScopes.add(from);
   }

   //----------------------------------------------------------------------------

   public Set<IResourceScope> collectScopes(ScopeDependencyManager manager) {
      Set<IResourceScope> result = new HashSet<IResourceScope>();
      collect(manager, fScopes, result);
      return result;
   }

   //----------------------------------------------------------------------------

   private static void collect(ScopeDependencyManager manager, ISet<IResourceScope> scopes,
         Set<IResourceScope> result) {
      for (IResourceScope scope : scopes) {
         // A scope already in result was expanded before, so it is skipped. This also ends
         // recursion on cycles: if A and B reference each other, the walk stops once both are
         // added.
         if (!result.add(scope)) {
            continue;
         }
         collect(manager, manager.getDirectlyReferencingScopes(scope), result);
      }
   }
}
