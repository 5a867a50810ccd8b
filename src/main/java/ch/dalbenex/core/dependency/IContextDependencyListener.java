package ch.dalbenex.core.dependency;

import net.jcip.annotations.NotThreadSafe;

/**
 * A context dependency listener. See {@link IDependency} for informations about implementation requirements
 * <p>
 * This is the internal listener to keep track of dependencies
 */
@NotThreadSafe
public interface IContextDependencyListener
{
  /**
   * called when a dependency was notified changed.
   * <p>
   * All listener must be notified. Do not throw exceptions in this method! Otherwise some listener will be skipped, which may cause inconsistency in cached data! TODO
   * This method is called synchronously in the thread that notifies the resource pool changed, so implementations should not take long.
   */
  public void dependencyChanged();

  /**
   * called when a dependency is become invalid.
   * <p>
   * All listener are notified. Do not throw exceptions in this method! Otherwise some listener will be skipped, which may cause inconsistency in cached data! TODO
   * This method is called synchronously in the thread that notifies the resource pool changed, so implementations should not take long.
   */
  public void dependencyInvalid(final IInvalidationPath pInvalidationPath);
}
