/*
 * Checks a type node against five kinds in a fixed order: literal, class, list, generic context
 * and generic context list. For the first kind that matches, TypeUtil selects the referenced id
 * and the type system resolves it. Both list kinds wrap their resolved element in resolveListType.
 * The result is null when the node matches no kind or its reference is missing, and equality and
 * hashing use the node and the type system.
 */
package ch.dalbenex.core.selector.typesystem.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.ReadJobCheckForNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.selector.type.TypePackage;
import ch.dalbenex.core.selector.type.TypeUtil;
import ch.dalbenex.core.selector.typesystem.IType;
import ch.dalbenex.core.selector.typesystem.ITypeOrTypeVariable;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.ITypeVariable;

import javax.annotation.CheckForNull;

/**
 * Resolves a type node to a type or type variable of the type system.
 */
public class SelectType extends ReadJobCheckForNull<ITypeOrTypeVariable> {

  private final INode fType;
  private final ITypeSystem fTypeSystem;

  public SelectType(INode type, ITypeSystem typeSystem) {
    super(true);
    fType = type;
    fTypeSystem = typeSystem;
  }

  @Override
  @CheckForNull
  protected ITypeOrTypeVariable doExecuteOn(ISelectable selectable) {
    // Each branch returns or ends the chain, so only the first matching kind is ever resolved.
    if (Select.isTypeOf(selectable, fType, TypePackage.LiteralType)) {
      INode id = TypeUtil.selectLiteralTypeId(selectable, fType);
      // A missing reference gives null rather than an exception, which callers must handle under
      // @CheckForNull.
      if (id == null) {
        return null;
      }
      return fTypeSystem.resolveLiteralType(id);
    } else if (Select.isTypeOf(selectable, fType, TypePackage.ClassType)) {
      INode id = TypeUtil.selectClassTypeId(selectable, fType);
      if (id == null) {
        return null;
      }
      return fTypeSystem.resolveClassType(id);
    } else if (Select.isTypeOf(selectable, fType, TypePackage.ListType)) {
      INode innerTypeId = TypeUtil.selectListTypeId(selectable, fType);
      if (innerTypeId == null) {
        return null;
      }
      // A plain list's element is resolved as a simple type, while a generic context list's
      // element below is a type variable.
      IType inner = fTypeSystem.resolveSimpleType(innerTypeId);
      return fTypeSystem.resolveListType(inner);
    } else if (Select.isTypeOf(selectable, fType, TypePackage.GenericContextType)) {
      INode id = TypeUtil.selectContextTypeId(selectable, fType);
      if (id == null) {
        return null;
      }
      return fTypeSystem.resolveTypeVariable(id);
    } else if (Select.isTypeOf(selectable, fType, TypePackage.GenericContextListType)) {
      INode id = TypeUtil.selectContextListTypeId(selectable, fType);
      if (id == null) {
        return null;
      }
      ITypeVariable inner = fTypeSystem.resolveTypeVariable(id);
      return fTypeSystem.resolveListType(inner);
    }
    // A node of none of the five kinds also yields null, for example one whose type is not in
    // TypePackage.
    return null;
  }

  @Override
  protected int calculateHashCode() {
    final int prime = 31;
    int result = getClass().hashCode();
    result = prime * result + fType.hashCode();
    result = prime * result + fTypeSystem.hashCode();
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
    SelectType other = (SelectType) obj;
    if (!fTypeSystem.equals(other.fTypeSystem)) {
      return false;
    }
    if (!fType.equals(other.fType)) {
      return false;
    }
    return true;
  }
}
