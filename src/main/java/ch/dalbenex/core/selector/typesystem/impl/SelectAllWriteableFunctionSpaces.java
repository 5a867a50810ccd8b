/*
 * Read job that lists the function spaces a caller may write to. It finds the instances of
 * TypePackage.AbstractFunctionSpace together with their packages. It skips those whose package
 * scope is not modifiable and resolves the rest through the type system, in the order the query
 * returns them.
 */
package ch.dalbenex.core.selector.typesystem.impl;

import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.selector.type.TypePackage;
import ch.dalbenex.core.selector.typesystem.IFunctionSpace;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.util.collection.immutable.IImmutableList;
import ch.dalbenex.util.collection.immutable.ImmutableArrayList;

public class SelectAllWriteableFunctionSpaces extends ReadJobNonNull<IImmutableList<IFunctionSpace>> {

  private final ITypeSystem fTypeSystem;

  public SelectAllWriteableFunctionSpaces(ITypeSystem typeSystem) {
    super(true);
    this.fTypeSystem = typeSystem;
  }

  @Override
  protected IImmutableList<IFunctionSpace> doExecuteOn(ISelectable selectable) {
    Iterable<PackagedResource> functionSpaces = Select.instancesWithPackage(selectable, TypePackage.AbstractFunctionSpace);
    ImmutableArrayList.Builder<IFunctionSpace> builder = ImmutableArrayList.builder();
    for (PackagedResource functionSpace : functionSpaces) {
      // Read-only packages are skipped here, so an empty result means no modifiable function space
      // was found.
      if (!functionSpace.getPackage().getScope().isModifiable()) {
        continue;
      }
      builder.add(fTypeSystem.resolveFunctionSpace(functionSpace.getResource()));
    }
    return builder.createCollection();
  }

  /**
   * Hash and equality depend only on the type system, so two jobs for the same type system compare
   * equal.
   */
  @Override
  protected int calculateHashCode() {
    final int prime = 31;
    int result = getClass().hashCode();
    result = prime * result + fTypeSystem.hashCode();
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    SelectAllWriteableFunctionSpaces other = (SelectAllWriteableFunctionSpaces) obj;
    if (!fTypeSystem.equals(other.fTypeSystem))
      return false;
    return true;
  }

}
