/*
 * Returns the own-statement map of a package's root resource content by executing
 * SelectRootResourceContent for the job's package and node through the selectable.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;
import ch.dalbenex.util.collection.IMap;

public class SelectOwnerMap extends PackageReadJobNonNull<IMap<INode, Statement>>{

  public SelectOwnerMap(ch.dalbenex.core.Package package_, INode resource_) {
    super(package_, resource_, false);
  }

  @Override
  protected IMap<INode, Statement> doExecuteOn(ISelectable selectable) {
    return selectable.execute(new SelectRootResourceContent(getPackage(), getNode())).getOwnStatementMap();
  }

}
