/*
 * Base read-side contract for tokens, extending the general element interface. Cloning and
 * conversion to a modifiable model return IModifiableToken. Parent access comes in two forms:
 * getParent, which carries no nullness mark, and getParentOrNull, which is marked @CheckForNull
 * for elements that may lack a parent. Three nested visitor interfaces allow dispatch on this
 * type.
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

public interface IToken extends IElement {

  @Override
  public IElement getParent();
  
  @Override
  public @CheckForNull IElement getParentOrNull();
  
  public IModifiableToken clone(final ICloneContext cloneContext, final boolean recursive);
  
  public IModifiableToken clone(final ICloneContext cloneContext, final @CheckForNull IModifiableElement forceClonedParent, final boolean recursive);
  
  /**
   * There are two conversion overloads: one takes the target model itself, and the other takes an
   * element that already lives in a modifiable model.
   */
  public IModifiableToken toModifiable(final IModifiableModel targetModel);
  
  public IModifiableToken toModifiable(final IModifiableElement elementInModifiableModel);

  @Override
  public Class<? extends IToken> getInterface();
  
  public interface IVisitor<R> extends ITypeVisitor<R> {
    public R visit(IToken i);
  }
  
  public interface IParamVisitor<P, R> extends ITypeParamVisitor<P, R> {
    public R visit(IToken i, P p);
  }
  
  public interface IVoidVisitor extends ITypeVoidVisitor {
    public void visit(IToken i);
  }
  
}
