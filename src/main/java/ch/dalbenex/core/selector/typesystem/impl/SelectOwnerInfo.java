/*
 * Finds the single class that owns a class type and the relation through which it owns it, as a
 * read job that may return null. getOwnRelation looks for an own relation whose range is one of
 * the classes Select.superclasses yields for the type. The filter keeps only relations with an
 * object minimum cardinality of exactly one. getOwnerType then takes the one class that declares
 * that relation as a property. Any missing, ambiguous or non-class step yields null instead of an
 * error, and equality and hashing use the type and the type system.
 */
package ch.dalbenex.core.selector.typesystem.impl;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.ReadJobCheckForNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.selector.typesystem.IClassType;
import ch.dalbenex.core.selector.typesystem.IType;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.OwnerInfo;
import ch.dalbenex.core.set.INodeList;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.util.collection.CollectionUtil;
import ch.dalbenex.util.filter.IFilter;

import java.util.Iterator;

import javax.annotation.CheckForNull;

public class SelectOwnerInfo extends ReadJobCheckForNull<OwnerInfo> {

  private final IClassType fType;
  private final ITypeSystem fTypeSystem;

  public SelectOwnerInfo(IClassType type, ITypeSystem metaModel) {
    fType = type;
    fTypeSystem = metaModel;
  }

  @Override
  @CheckForNull
  protected OwnerInfo doExecuteOn(ISelectable selectable) {
    INode ownRelation = getOwnRelation(selectable, fType);
    if (ownRelation == null) {
      return null;
    }
    // The relation alone is not enough; exactly one class must declare it as its property.
    INode owner = getOwnerType(selectable, ownRelation);
    if (owner == null) {
      return null;
    }
    // An owner node that is not a Class in the core model is treated as having no owner.
    if (!Select.isTypeOf(selectable, owner, CorePackage.Class)) {
      return null;
    }
    IType ownerType = fTypeSystem.resolveClassType(owner);
    // Both the owner and the relation are resolved through the same type system that this job was
    // created with.
    return new OwnerInfo(ownerType, fTypeSystem.resolveRelation(ownRelation));
  }

  @CheckForNull
  private static INode getOwnerType(ISelectable selectable, INode ownRelation) {
    INodeList owners = Select.subjectsForRelation(selectable, CorePackage.Class_property, ownRelation);
    // Zero declaring classes and several declaring classes both give null, so an OwnerInfo is only
    // built for a unique owner.
    if (owners.size() != 1) {
      return null;
    }
    return owners.getFirst();
  }

  @CheckForNull
  private static INode getOwnRelation(ISelectable selectable, IType type) {
    // The cast holds for the calls made here, because doExecuteOn passes the IClassType field.
    // Relations whose range is an inherited class count as well.
    INodeSet superTypes = Select.superclasses(selectable, ((IClassType) type).getId());
    Iterable<INode> relations = Select.subjectsForRelation(selectable, CorePackage.OwnRelation_range, superTypes);
    Iterator<INode> itOwnRelations = filterOwnRelation(selectable, relations).iterator();
    if (!itOwnRelations.hasNext()) {
      return null;
    }
    INode firstOwnRelation = itOwnRelations.next();
    if (itOwnRelations.hasNext()) {
      // more than one ownRelation: the owner is ambiguous
      return null;
    }

    return firstOwnRelation;
  }

  private static Iterable<INode> filterOwnRelation(ISelectable selectable, Iterable<INode> relations) {
    return CollectionUtil.filter(relations, createOwnRelationFilter(selectable));
  }

  /**
   * Relations with a minimum cardinality of 0, or of more than 1, are dropped, so only owners that
   * each instance must have are considered.
   */
  private static IFilter<INode> createOwnRelationFilter(final ISelectable selectable) {
    return new IFilter<INode>() {

      @Override
      public boolean include(INode relation) {
        // must be an ownRelation
        if (!Select.isTypeOf(selectable, relation, CorePackage.OwnRelation)) {
          return false;
        }
        // objectMinCard is 1
        if (Select.objectMinCard(selectable, relation) != 1) {
          return false;
        }
        return true;
      }
    };
  }

  @Override
  protected int calculateHashCode() {
    final int prime = 31;
    int result = getClass().hashCode();
    result = result * prime + fTypeSystem.hashCode();
    result = result * prime + fType.hashCode();
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    SelectOwnerInfo other = (SelectOwnerInfo) obj;
    if (!fTypeSystem.equals(other.fTypeSystem)) {
      return false;
    }
    if (!fType.equals(other.fType)) {
      return false;
    }
    return true;
  }
}
