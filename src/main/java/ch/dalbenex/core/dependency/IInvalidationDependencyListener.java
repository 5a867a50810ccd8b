/*
 * Listener told when a dependency changes or turns invalid; the invalid callback also gets the
 * invalidation path.
 */
package ch.dalbenex.core.dependency;

public interface IInvalidationDependencyListener {

   public void dependencyChanged ();

   public void dependencyInvalid (IInvalidationPath anInvalidationPath);
   
}
