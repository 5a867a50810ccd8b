/*
 * Gathers dependencies in a builder until the collector is either closed or cleaned up; both paths
 * turn the builder into an immutable set and then null the field, which is the state isClosed
 * reports. close passes that set to the subclass's internalClose, while cleanup disposes each
 * collected dependency instead. After either call, add throws, except for the dummy dependency,
 * which is ignored before any closed check.
 */
package ch.dalbenex.core.dependency;

import ch.dalbenex.util.Assert;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.collection.immutable.IImmutableUnOrderedSet;
import ch.dalbenex.util.collection.immutable.ImmutableUnOrderedSet;
import ch.dalbenex.util.log.Logger;

import javax.annotation.Nullable;

import net.jcip.annotations.NotThreadSafe;

@NotThreadSafe
public abstract class AbstractDependencyCollector implements IDependencyCollector {

  @Nullable
  private ImmutableUnOrderedSet.Builder<IDependency> fDependencies = new ImmutableUnOrderedSet.Builder<IDependency>();

  @Override
  public void add(IDependency dependency) {
    if (IDependency.DUMMY.equals(dependency)) {
      return;
    } else {
      checkNotClosed();
      // The builder is handed to the dependency, so what ends up collected is decided by its
      // addTo.
      dependency.addTo(fDependencies);
    }
  }

  @Override
  public final void close(IDependencyFactory dependencyFactory) {
    if (isClosed()) {
      return;
    }
    IImmutableUnOrderedSet<IDependency> dependencies = fDependencies.createCollection();
    debugValidate(dependencies);
    internalClose(dependencyFactory, dependencies);
    // Nulling comes last, so internalClose still sees an open collector; a second close or cleanup
    // then returns at once.
    fDependencies = null;
  }

  private static void debugValidate(Iterable<IDependency> dependencies) {
    if (!Logger.instance().inDebugMode()) {
      return;
    }
    for (IDependency dependency : dependencies) {
      Assert.assertFalse("dependency are not allowed to disposed during dependency collection", dependency.isDisposed());
    }
  }

  protected abstract void internalClose(IDependencyFactory dependencyFactory, IImmutableUnOrderedSet<IDependency> dependencies);

  public final boolean isClosed() {
    return fDependencies == null;
  }

  public void cleanup() {
    if (isClosed()) {
      return;
    }
    IImmutableUnOrderedSet<IDependency> dependencies = fDependencies.createCollection();
    for (IDependency dependency : dependencies) {
      dependency.dispose();
    }
    fDependencies = null;
  }

  private void checkNotClosed() {
    if (!isClosed()) {
      return;
    }
    throw new IllegalStateException(ObjectUtil.getSimpleName(this.getClass()) + " already closed!");
  }

}
