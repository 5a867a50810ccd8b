/*
 * Runs as a node read job that gathers, into a new package set, whatever a selectable adds through
 * selectToMeStatements for this job's node.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.set.IPackageSet;
import ch.dalbenex.core.set.PackageSet;

public class SelectToMeStatements extends NodeReadJobNonNull<IPackageSet> {

  public SelectToMeStatements(INode object) {
    super(object, false);
  }

  @Override
  public IPackageSet doExecuteOn(ISelectable selectable) {
    // A fresh set per call keeps the result non-null, even when nothing is added, and separate
    // between executions.
    PackageSet result = new PackageSet();
    selectable.selectToMeStatements(getNode(), result);
    return result;
  }

}
