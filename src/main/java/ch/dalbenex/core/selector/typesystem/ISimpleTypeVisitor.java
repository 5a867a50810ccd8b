/*
 * Visitor with one method for each simple type kind (range, class and literal), whose results may
 * be null.
 */
package ch.dalbenex.core.selector.typesystem;

import javax.annotation.Nullable;

public interface ISimpleTypeVisitor<R> {

  @Nullable R visit(IRangeType rangeType);
  
  @Nullable R visit(IClassType classType);
  
  @Nullable R visit(ILiteralType literalType);
  
}
