/*
 * Parameterised visitor over the three simple type kinds; each visit receives the caller's
 * parameter and may return null.
 */
package ch.dalbenex.core.selector.typesystem;

import javax.annotation.Nullable;

public interface ISimpleTypeParamVisitor<P, R> {

  @Nullable R visit(IRangeType rangeType, P param);
  
  @Nullable R visit(IClassType classType, P param);
  
  @Nullable R visit(ILiteralType literalType, P param);
  
}
