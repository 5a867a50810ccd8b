/*
 * Returns the superclasses of one or more types in topological order by handing them, with the
 * Class_extends relation, to TopoSelectObjects. The job marks itself as permanent, and its
 * identity rests on the type set alone.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.SingleNodeSet;

public class SelectSuperclasses extends ReadJobNonNull<INodeSet> {

  private final INodeSet fTypes;

  /**
   * A single type is wrapped in a one-element set, so both constructors produce the same kind of
   * job.
   */
  public SelectSuperclasses(INode type) {
    this(new SingleNodeSet(type));
  }

  public SelectSuperclasses(INodeSet types) {
    super(true);
    this.fTypes = types;
  }

  @Override
  public boolean isPermanent() {
    return true;
  }

  /**
   * All the types are passed to one TopoSelectObjects job together, so the result is a single
   * combined ordering rather than one ordering per type.
   */
  @Override
  protected INodeSet doExecuteOn(ISelectable selectable) {
    return selectable.execute(new TopoSelectObjects(CorePackage.Class_extends, this.fTypes));
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) { return true; }
    if ((obj == null) || (!getClass().equals(obj.getClass()))) { return false; }
    SelectSuperclasses other = (SelectSuperclasses)obj;
    // Equality depends on how INodeSet.equals compares the two type sets.
    return this.fTypes.equals(other.fTypes);
  }

  @Override
  protected int calculateHashCode() {
    final int prime = 31;
    int result = getClass().hashCode();
    result = prime * result + this.fTypes.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return "SelectSuperclasses [fTypes="
     + this.fTypes
     + "]";
  }
}
