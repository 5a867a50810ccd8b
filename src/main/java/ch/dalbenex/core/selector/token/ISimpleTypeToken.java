/*
 * Read-side contract for a simple type token, a kind of type token that adds an occurrence value.
 * The occurrence is a boxed Integer marked @CheckForNull, so null means no value, and unboxing it
 * without a check throws NullPointerException. The other methods narrow parent navigation,
 * cloning, model conversion and getInterface to the simple-type types, and three nested visitors
 * allow dispatch on this type.
 */
package ch.dalbenex.core.selector.token;

import ch.dalbenex.core.selector.metaelement.ICloneContext;
import ch.dalbenex.core.selector.metaelement.IElement;
import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.core.selector.metaelement.IModifiableModel;
import ch.dalbenex.core.selector.metaelement.ITypeParamVisitor;
import ch.dalbenex.core.selector.metaelement.ITypeVisitor;
import ch.dalbenex.core.selector.metaelement.ITypeVoidVisitor;

import javax.annotation.CheckForNull;

public interface ISimpleTypeToken extends ITypeToken {

  /**
   * Property: occurrence
   * 
   *    The occurrence of the property to be fetched.
   */
  @CheckForNull
  public Integer getOccurrence();
  
  @Override
  public IElement getParent();
  
  @Override
  public @CheckForNull IElement getParentOrNull();
  
  public IModifiableSimpleTypeToken clone(final ICloneContext cloneContext, final boolean recursive);
  
  public IModifiableSimpleTypeToken clone(final ICloneContext cloneContext, final @CheckForNull IModifiableElement forceClonedParent, final boolean recursive);
  
  public IModifiableSimpleTypeToken toModifiable(final IModifiableModel targetModel);
  
  public IModifiableSimpleTypeToken toModifiable(final IModifiableElement elementInModifiableModel);

  @Override
  public Class<? extends ISimpleTypeToken> getInterface();
  
  /**
   * Visitor with one overload for this type; R is the type of value it returns.
   */
  public interface IVisitor<R> extends ITypeVisitor<R> {
    public R visit(ISimpleTypeToken i);
  }
  
  public interface IParamVisitor<P, R> extends ITypeParamVisitor<P, R> {
    public R visit(ISimpleTypeToken i, P p);
  }
  
  public interface IVoidVisitor extends ITypeVoidVisitor {
    public void visit(ISimpleTypeToken i);
  }
  
}
