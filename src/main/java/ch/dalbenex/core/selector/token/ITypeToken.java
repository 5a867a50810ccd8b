/*
 * Read-side contract for type tokens, a kind of instance token that declares no getters of its own
 * beyond its overrides. Its methods narrow parent access, cloning, conversion to a modifiable
 * model and getInterface to the type-token types. Three nested visitors allow dispatch on this
 * type with a result, with an extra argument, or with neither.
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

public interface ITypeToken extends IInstanceToken {
  
  @Override
  public IElement getParent();
  
  @Override
  public @CheckForNull IElement getParentOrNull();
  
  public IModifiableTypeToken clone(final ICloneContext cloneContext, final boolean recursive);
  
  public IModifiableTypeToken clone(final ICloneContext cloneContext, final @CheckForNull IModifiableElement forceClonedParent, final boolean recursive);
  
  public IModifiableTypeToken toModifiable(final IModifiableModel targetModel);
  
  public IModifiableTypeToken toModifiable(final IModifiableElement elementInModifiableModel);

  /**
   * The return type is narrowed so that the returned class is always a subtype of ITypeToken.
   */
  @Override
  public Class<? extends ITypeToken> getInterface();
  
  public interface IVisitor<R> extends ITypeVisitor<R> {
    public R visit(ITypeToken i);
  }
  
  public interface IParamVisitor<P, R> extends ITypeParamVisitor<P, R> {
    public R visit(ITypeToken i, P p);
  }
  
  public interface IVoidVisitor extends ITypeVoidVisitor {
    public void visit(ITypeToken i);
  }
  
}
