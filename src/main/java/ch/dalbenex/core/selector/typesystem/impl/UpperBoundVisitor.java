/*
 * Maps a type or type variable to the concrete type it stands for. Simple types and list types
 * come back unchanged, and a simple type variable yields its upper bound. A list type variable
 * yields a list type built from the bound of its inner type, found by visiting the inner type with
 * this same visitor.
 */
package ch.dalbenex.core.selector.typesystem.impl;

import ch.dalbenex.core.selector.typesystem.IListType;
import ch.dalbenex.core.selector.typesystem.IListTypeVariable;
import ch.dalbenex.core.selector.typesystem.ISimpleType;
import ch.dalbenex.core.selector.typesystem.ISimpleTypeVariable;
import ch.dalbenex.core.selector.typesystem.IType;
import ch.dalbenex.core.selector.typesystem.ITypeOrTypeVariableVisitor;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.ITypeVisitor;

public final class UpperBoundVisitor extends ITypeVisitor.TypeVisitorStub<IType> implements ITypeOrTypeVariableVisitor<IType> {

  private final ITypeSystem fTypeSystem;

  public UpperBoundVisitor(ITypeSystem typeSystem) {
    fTypeSystem = typeSystem;
  }

  @Override
  public IType visitSimpleType(ISimpleType simpleType) {
    return simpleType;
  }

  @Override
  public IType visit(IListType listType) {
    return listType;
  }

  @Override
  public IType visit(ISimpleTypeVariable simpleTypeVariable) {
    return simpleTypeVariable.getUpperBound();
  }

  @Override
  public IType visit(IListTypeVariable listTypeVariable) {
    return (IListType) fTypeSystem.resolveListType(listTypeVariable.getInnerType().accept(this));
  }

}
