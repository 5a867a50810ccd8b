/*
 * Read-side contract for a property token that carries an id attribute and a reference to a node
 * from the core package; both values may be null. Its other methods narrow parent navigation,
 * cloning and conversion to a modifiable model so that they return the modifiable to-me-relation
 * type. Three nested visitors allow dispatch on this type with a result, with an extra argument,
 * or with neither.
 */
package ch.dalbenex.core.selector.token;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.selector.metaelement.ICloneContext;
import ch.dalbenex.core.selector.metaelement.IElement;
import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.core.selector.metaelement.IModifiableModel;
import ch.dalbenex.core.selector.metaelement.ITypeParamVisitor;
import ch.dalbenex.core.selector.metaelement.ITypeVisitor;
import ch.dalbenex.core.selector.metaelement.ITypeVoidVisitor;

import javax.annotation.CheckForNull;

public interface IToMeRelationToken extends IPropertyToken {

  @Override
  public @CheckForNull String getIdAttr();
  
  /**
   * Property: relation
   * 
   *    The relations
   */
  public @CheckForNull INode getRelationRef();
  
  @Override
  public IElement getParent();
  
  @Override
  public @CheckForNull IElement getParentOrNull();
  
  public IModifiableToMeRelationToken clone(final ICloneContext cloneContext, final boolean recursive);
  
  public IModifiableToMeRelationToken clone(final ICloneContext cloneContext, final @CheckForNull IModifiableElement forceClonedParent, final boolean recursive);
  
  public IModifiableToMeRelationToken toModifiable(final IModifiableModel targetModel);
  
  public IModifiableToMeRelationToken toModifiable(final IModifiableElement elementInModifiableModel);

  @Override
  public Class<? extends IToMeRelationToken> getInterface();
  
  public interface IVisitor<R> extends ITypeVisitor<R> {
    public R visit(IToMeRelationToken i);
  }
  
  public interface IParamVisitor<P, R> extends ITypeParamVisitor<P, R> {
    public R visit(IToMeRelationToken i, P p);
  }
  
  public interface IVoidVisitor extends ITypeVoidVisitor {
    public void visit(IToMeRelationToken i);
  }
  
}
