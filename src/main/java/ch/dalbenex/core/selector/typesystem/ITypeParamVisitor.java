/*
 * Extends the parameterised simple-type visitor with a case for list types.
 */
package ch.dalbenex.core.selector.typesystem;

import javax.annotation.Nullable;

public interface ITypeParamVisitor<P, R> extends ISimpleTypeParamVisitor<P, R> {
  @Nullable R visit(IListType listType, P param);

  /**
   * Base for visitors that treat every simple kind alike: the range, literal and class visits each
   * forward to visitSimpleType with the same parameter, so a subclass only implements that hook
   * and the list case.
   */
  public abstract class TypeParamVisitorStub<P, R> implements ITypeParamVisitor<P, R>  
  { 
    @Override 
    public @Nullable R visit(IRangeType rangeType, P param) {
      return visitSimpleType(rangeType, param);
    }
    
    @Override 
    public @Nullable R visit(ILiteralType literalType, P param) {
      return visitSimpleType(literalType, param);
    }

    @Override 
    public @Nullable R visit(IClassType classType, P param) {
      return visitSimpleType(classType, param);
    }

    protected abstract @Nullable R visitSimpleType(ISimpleType type, P param);
    

  }


}
