/*
 * Read-side contract for a selector token: it exposes an instance token that may be null and a
 * list of property tokens typed with a wildcard, so callers can read the entries but cannot add to
 * the list through that reference. It also provides parent navigation, returns its modifiable
 * counterpart from cloning or model conversion, and nests visitors for dispatch on this type.
 */
package ch.dalbenex.core.selector.token;

import ch.dalbenex.core.selector.metaelement.ICloneContext;
import ch.dalbenex.core.selector.metaelement.IElement;
import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.core.selector.metaelement.IModifiableModel;
import ch.dalbenex.core.selector.metaelement.ITypeParamVisitor;
import ch.dalbenex.core.selector.metaelement.ITypeVisitor;
import ch.dalbenex.core.selector.metaelement.ITypeVoidVisitor;

import java.util.List;

import javax.annotation.CheckForNull;

public interface ISelectorToken extends IInstanceToken {

  /**
   * Property: Instance
   * 
   *    Instance of selector token
   */
  @CheckForNull
  public IInstanceToken getInstance();
  
  /**
   * Property: propertyToken
   * 
   *    list of property tokens
   */
  public List<? extends IPropertyToken> getPropertyTokens();

  @Override
  public IElement getParent();
  
  @Override
  public @CheckForNull IElement getParentOrNull();
  
  public IModifiableSelectorToken clone(final ICloneContext cloneContext, final boolean recursive);
  
  public IModifiableSelectorToken clone(final ICloneContext cloneContext, final @CheckForNull IModifiableElement forceClonedParent, final boolean recursive);
  
  public IModifiableSelectorToken toModifiable(final IModifiableModel targetModel);
  
  public IModifiableSelectorToken toModifiable(final IModifiableElement elementInModifiableModel);

  @Override
  public Class<? extends ISelectorToken> getInterface();
  
  public interface IVisitor<R> extends ITypeVisitor<R> {
    public R visit(ISelectorToken i);
  }
  
  public interface IParamVisitor<P, R> extends ITypeParamVisitor<P, R> {
    public R visit(ISelectorToken i, P p);
  }
  
  public interface IVoidVisitor extends ITypeVoidVisitor {
    public void visit(ISelectorToken i);
  }
  
}
