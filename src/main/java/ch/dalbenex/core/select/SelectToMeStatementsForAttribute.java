/*
 * Collects the statements that use one attribute relation and point at any of the given objects,
 * into a single package set. Each object is queried in turn with selectToMeStatements.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.IPackageSet;
import ch.dalbenex.core.set.PackageSet;
import ch.dalbenex.core.set.SingleNodeSet;

public class SelectToMeStatementsForAttribute extends NodeReadJobNonNull<IPackageSet> {

  private final INodeSet fObjects;

  public SelectToMeStatementsForAttribute(INode attribute, INodeSet objects) {
    super(attribute, true);
    this.fObjects = objects;
  }

  public SelectToMeStatementsForAttribute(INode attribute, INode object) {
    this(attribute, new SingleNodeSet(object));
  }

  @Override
  public IPackageSet doExecuteOn(ISelectable selectable) {
    PackageSet result = new PackageSet();
    // Each object adds to the same result, so statements that point at several objects all collect
    // in one set.
    for (INode object : this.fObjects.asUnmodifiableList()) {
      selectable.selectToMeStatements(getNode(), object, result);
    }
    return result;
  }

  /**
   * The node hash from the superclass is combined with the hash of the object set.
   */
  @Override
  protected int calculateHashCode() {
    return super.calculateHashCode() * 31 + this.fObjects.hashCode();
  }

  /**
   * The attribute node is compared by the superclass; the object set is compared here.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) { return true; }
    if (!super.equals(obj)) { return false; }
    SelectToMeStatementsForAttribute other = (SelectToMeStatementsForAttribute)obj;
    if (!this.fObjects.equals(other.fObjects)) { return false; }
    return true;
  }

}
