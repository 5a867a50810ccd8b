/*
 * Job that, when executed on a selectable container, adds the one dependency given at construction
 * to that container and returns the shared no-result marker.
 */
package ch.dalbenex.core.index;

import ch.dalbenex.core.dependency.IDependency;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.util.NoResult;

public class AddDependency extends ReadJobNonNull<NoResult> {

  private final IDependency fDependency;

  public AddDependency ( IDependency dependency ) {
    super( false );
    fDependency = dependency;
  }

  @Override
  protected NoResult doExecuteOn ( ISelectable dependencyContainer ) {
    dependencyContainer.addDependency( fDependency );
    return NoResult.NO_RESULT;
  }

  /**
   * Equal only to itself, even against another job carrying the same dependency; the identity hash
   * below keeps the hash code consistent with this.
   */
  @Override
  public boolean equals ( Object obj ) {
    // identity comparison
    if ( obj == this ) {
      return true;
    }
    return false;
  }

  @Override
  protected int calculateHashCode () {
    return System.identityHashCode( this );
  }

}
