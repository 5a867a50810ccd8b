/*
 * Extends the dependency factory with two callbacks taking a resource pool notification: one for
 * invalid dependencies, one for changed ones.
 */
package ch.dalbenex.core.dependency;

import ch.dalbenex.core.notification.IResourcePoolNotification;

public interface IDependencyUpdater extends IDependencyFactory {

   public void notifyDependenciesInvalid (IResourcePoolNotification aResourcePoolNotification);
   
   public void notifyDependenciesChanged (IResourcePoolNotification aResourcePoolNotification);
   
}
