package ch.dalbenex.core.select;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.NodeSet;
import ch.dalbenex.util.collection.MultiMapOrdered;

import javax.annotation.Nonnull;

/**
 * Selects all properties that are defined either directly or indirectly by the given types and have a property type. The returned node set is ordered by the rootRelation order.
 */
public class SelectAllPropertiesSortedByRootRelationOrder extends ReadJobNonNull<INodeSet> {

  /**
   * The starting points to select all properties from the direct type and all super types.
   */
  private final INodeSet fTypes;

  /**
   * The type or sub type the selected properties must have.
   */
  private final INode fPropertyType;

  public SelectAllPropertiesSortedByRootRelationOrder(INodeSet types, INode propertyType) {
    super(true);
    fTypes = types;
    fPropertyType = propertyType;
  }

  @Override
  protected @Nonnull INodeSet doExecuteOn(ISelectable selectable) {
    // 1) group each property by its root property relation
    final MultiMapOrdered<INode, INode> rootPropertyGroups = new MultiMapOrdered<>();
    for (INode property : Select.objectsForRelation(selectable, CorePackage.Class_property, fTypes)) {
      if (!Select.isTypeOf(selectable, property, fPropertyType)) {
        continue;
      }
      final INode rootProperty = Select.rootProperty(selectable, property);
      rootPropertyGroups.put(rootProperty, property);
    }

    // 2) collect properties within each group in the correct order
    final NodeSet result = new NodeSet();
    for (INode rootProperty : rootPropertyGroups.keyIterable()) {
      result.addAll(rootPropertyGroups.get(rootProperty));
    }
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null || !getClass().equals(obj.getClass()))
      return false;
    SelectAllPropertiesSortedByRootRelationOrder other = (SelectAllPropertiesSortedByRootRelationOrder) obj;
    if (!fTypes.equals(other.fTypes))
      return false;
    if (!fPropertyType.equals(other.fPropertyType))
      return false;
    return true;
  }

  @Override
  protected int calculateHashCode() {
    final int prime = 31;
    int result = getClass().hashCode();
    result = prime * result + fPropertyType.hashCode();
    result = prime * result + fTypes.hashCode();
    return result;
  }
}
