package ch.dalbenex.core.dependency;

import net.jcip.annotations.NotThreadSafe;

/**
 * A context dependency listener.
 * <p>
 * This is the Listener seen from outside
 */
@NotThreadSafe
public interface IDependencyListener
{
  /**
   * called when a dependency was notified changed or became invalid.
   * <p>
   * All listener must be notified. Do not throw exceptions in this method! Otherwise some listener will be skipped, which may cause inconsistency in cached data! TODO
   * This method is called synchronously in the thread that notifies the resource pool changed, so implementations should not take long.
   */
  public void dependencyChanged();
}
