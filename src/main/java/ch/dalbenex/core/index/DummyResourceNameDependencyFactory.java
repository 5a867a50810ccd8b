/*
 * Resource name dependency factory that tracks nothing: all four create methods return
 * IDependency.DUMMY whatever resource or name they get, and both invalidation methods do nothing,
 * so no dependency is ever added to the lists they receive.
 */
package ch.dalbenex.core.index;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.dependency.IDependency;
import ch.dalbenex.core.dependency.INotifiableDependency;
import ch.dalbenex.core.notification.NotifyIndexChanged;

import java.util.List;

public class DummyResourceNameDependencyFactory implements IResourceNameDependencyFactory {

  public static DummyResourceNameDependencyFactory INSTANCE = new DummyResourceNameDependencyFactory();

  /**
   * Private, so the shared INSTANCE is the way to obtain one.
   */
  private DummyResourceNameDependencyFactory () {

  }

  @Override
  public IDependency createSimpleNameDependency ( INode resource ) {
    return IDependency.DUMMY;
  }

  @Override
  public IDependency createFullNameDependency ( PackagedResource resource ) {
    return IDependency.DUMMY;
  }

  @Override
  public IDependency createNameDependency ( String name ) {
    // A null or empty name still yields DUMMY, because the argument is never read.
    return IDependency.DUMMY;
  }

  @Override
  public IDependency createAllNamedResourcesDependency () {
    return IDependency.DUMMY;
  }

  @Override
  public void notifyAllDependenciesInvalid ( List<INotifiableDependency> invalidDependencies ) {
  }

  @Override
  public void notifyDependenciesInvalid ( NotifyIndexChanged<?> notifyIndexChanged, List<INotifiableDependency> invalidDependencies ) {
  }

}
