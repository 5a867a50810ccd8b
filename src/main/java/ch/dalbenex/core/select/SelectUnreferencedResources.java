/*
 * Lists the resources in one scope that no statement points to. Each resource from
 * Select.allResourcesInScope is checked with Select.toMeStatements. Those with an empty result are
 * appended to an ordered set, which is compacted before it is returned. Only the scope takes part
 * in equals and hashCode.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.util.collection.IOrderedSet;
import ch.dalbenex.util.collection.IUnOrderedSet;
import ch.dalbenex.util.collection.OrderedSet;

public class SelectUnreferencedResources extends ReadJobNonNull<IOrderedSet<PackagedResource>> {

   private final IResourceScope fScope;

   public SelectUnreferencedResources(IResourceScope scope) {
      fScope = scope;
   }

   @Override
   protected IOrderedSet<PackagedResource> doExecuteOn(ISelectable selectable) {
      OrderedSet<PackagedResource> result = new OrderedSet<>();
      IUnOrderedSet<PackagedResource> resources = Select.allResourcesInScope(selectable, fScope);
      for (PackagedResource resource : resources) {
         // A single incoming statement is enough to skip the resource, and this check is made
         // against the whole selectable, not only fScope.
         if (!Select.toMeStatements(selectable, resource.getResource()).isEmpty()) {
            continue;
         }
         // Resources are appended in the order the unordered resource set is iterated.
         result.add(resource);
      }
      result.compact();
      return result;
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
      if (this == obj) {
         return true;
      }
      if ((obj == null) || !getClass().equals(obj.getClass())) {
         return false;
      }
      SelectUnreferencedResources other = (SelectUnreferencedResources)obj;
      if (!fScope.equals(other.fScope)) {
         return false;
      }
      return true;
   }

}
