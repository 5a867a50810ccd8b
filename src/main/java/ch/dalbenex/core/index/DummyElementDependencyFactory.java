/*
 * Element dependency factory that tracks nothing: every read-element dependency is the shared
 * IDependency.DUMMY, and both invalidation notices are ignored, so the lists passed to them are
 * left untouched.
 */
package ch.dalbenex.core.index;

import ch.dalbenex.core.dependency.IDependency;
import ch.dalbenex.core.dependency.INotifiableDependency;
import ch.dalbenex.core.notification.NotifyIndexChanged;
import ch.dalbenex.core.selector.metaelement.IElement;

import java.util.List;

public class DummyElementDependencyFactory implements IElementDependencyFactory {

  public static DummyElementDependencyFactory INSTANCE = new DummyElementDependencyFactory();

  /**
   * Private, so callers share INSTANCE rather than creating their own.
   */
  private DummyElementDependencyFactory () {

  }

  @Override
  public IDependency createReadElementDependency ( IElement element ) {
    return IDependency.DUMMY;
  }

  @Override
  public void notifyAllDependenciesInvalid ( List<INotifiableDependency> invalidDependencies ) {
  }

  @Override
  public void notifyDependenciesInvalid ( NotifyIndexChanged<?> notifyIndexChanged, List<INotifiableDependency> invalidDependencies ) {
  }

}
