/*
 * Selects named instances of a type together with the package of each one. A name index is taken
 * from the selectable, or built from it when none is available. For the root Resource type, every
 * named resource listed by the index is returned, each with its package. For any other type, the
 * named classes are found as in SelectNamedInstances, and each instance is paired with the package
 * of its typeOf statement.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.index.ExecutorBasedResourceNameIndex;
import ch.dalbenex.core.index.IResourceNameIndex;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.util.NodeUtil;
import ch.dalbenex.util.collection.IUnOrderedSet;
import ch.dalbenex.util.collection.immutable.ImmutableUnOrderedSet;

public class SelectNamedInstancesWithPackages extends ReadJobNonNull<IUnOrderedSet<PackagedResource>> {

  private final INode fType;

  public SelectNamedInstancesWithPackages(INode type) {
    super(true);
    fType = type;
  }

  @Override
  protected IUnOrderedSet<PackagedResource> doExecuteOn(ISelectable selectable) {
    IResourceNameIndex nameIndex = selectable.getIndex(IResourceNameIndex.class);
    // The fallback index is built on the same selectable with reverse lookup support.
    if (nameIndex == null) nameIndex = ExecutorBasedResourceNameIndex.createSupportReverseLookup(selectable);
    // Every named resource is an instance of Resource, so the index answers this case directly and
    // the class walk is skipped.
    if (CorePackage.Resource.equals(fType)) return ImmutableUnOrderedSet.of(NodeUtil.includePackage(selectable, nameIndex.getAllNamedResources()));
    INodeSet namedClasses = selectable.execute(new SelectNamedInstances.SelectNamedClasses(fType));
    // Packages come from the typeOf statements, so an instance typed in two packages can appear
    // once per package.
    return ImmutableUnOrderedSet.of(NodeUtil.extractPackagedSubjects(selectable.execute(new SelectToMeStatementsForRelation(CorePackage.Resource_typeOf, namedClasses))));
  }

  @Override
  protected int calculateHashCode() {
    final int prime = 31;
    int result = getClass().hashCode();
    result = prime * result + fType.hashCode();
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;
    SelectNamedInstancesWithPackages other = (SelectNamedInstancesWithPackages) obj;
    if (!fType.equals(other.fType)) return false;
    return true;
  }

}
