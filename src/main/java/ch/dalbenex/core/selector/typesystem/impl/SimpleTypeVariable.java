/*
 * Represents a simple type variable backed by a node. Every accept overload hands the variable to
 * the matching visit method of the given visitor. The upper bound is found through the type job
 * executor and then resolved into a simple type by the type system.
 */
package ch.dalbenex.core.selector.typesystem.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.selector.type.TypeUtil;
import ch.dalbenex.core.selector.typesystem.ISimpleType;
import ch.dalbenex.core.selector.typesystem.ISimpleTypeVariable;
import ch.dalbenex.core.selector.typesystem.ITypeOrTypeVariableParamVisitor;
import ch.dalbenex.core.selector.typesystem.ITypeOrTypeVariableVisitor;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.ITypeVariableParamVisitor;
import ch.dalbenex.core.selector.typesystem.ITypeVariableVisitor;

import javax.annotation.CheckForNull;

public class SimpleTypeVariable extends NodeElementBase implements ISimpleTypeVariable {

  public SimpleTypeVariable(INode node, ITypeSystem typeSystem, IReadJobExecutor typeModelJobExecutor) {
    super(node, typeSystem, typeModelJobExecutor);
  }

  @Override
  public <R> R accept(ITypeVariableVisitor<R> visitor) {
    return visitor.visit(this);
  }

  @Override
  public <P, R> R accept(ITypeVariableParamVisitor<P, R> visitor, P param) {
    return visitor.visit(this, param);
  }

  @Override
  public <R> R accept(ITypeOrTypeVariableVisitor<R> visitor) {
    return visitor.visit(this);
  }

  @Override
  public <P, R> R accept(ITypeOrTypeVariableParamVisitor<P, R> visitor, P param) {
    return visitor.visit(this, param);
  }

  @Override
  @CheckForNull
  public ISimpleType getUpperBound() {
    // Returns null when no upper bound node is selected, so the type system is only asked to
    // resolve a node that exists.
    INode upperBound = TypeUtil.selectTypeVariableUpperBoundId(fTypeJobExecutor, fNode);
    if (upperBound == null) {
      return null;
    }
    return fTypeSystem.resolveSimpleType(upperBound);
  }

}
