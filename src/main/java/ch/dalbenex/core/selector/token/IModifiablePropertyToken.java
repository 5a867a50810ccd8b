package ch.dalbenex.core.selector.token;

import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeParamVisitor;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeVisitor;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeVoidVisitor;
import ch.dalbenex.core.selector.metaelement.impl.IElementFactory;

import javax.annotation.CheckForNull;

/**
 * <p>
 * Modifiable token for a property (attribute or relation).
 * </p>
 */
public interface IModifiablePropertyToken extends IPropertyToken, IModifiableElement, IModifiableIdToken {

  /**
   * Sits between IModifiableIdToken and IModifiableAttributeToken. It narrows the return type to
   * IModifiablePropertyToken, and the attribute token narrows it further. A null id is accepted.
   * The PropertyToken union covers relation, attribute and to-me-relation tokens.
   */
  public IModifiablePropertyToken setIdAttr(@CheckForNull String idAttr);

  // <editor-fold defaultstate="collapsed" desc="parent">

  /**
   * Modifiable Parent as IModifiableElement.
   */
  @Override
  public IModifiableElement getParent();

  /**
   * Modifiable Parent as IModifiableElement, or null for top-level elements.
   */
  @Override
  @CheckForNull
  public IModifiableElement getParentOrNull();

  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="factory">

  /**
   * {@inheritDoc}
   */
  @Override
  public IElementFactory<? extends IModifiablePropertyToken> getFactory();

  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="getModifiableInterface">

  @Override
  public Class<? extends IModifiablePropertyToken> getModifiableInterface();

  // </editor-fold>

  /**
   * Visitor that can return values.
   */
  public interface IVisitor<R> extends IModifiableTypeVisitor<R> {

    /**
     * Entry point, invoked for every non abstract type.
     */
    public R visit(IModifiablePropertyToken element);

  }

  /**
   * Visitor with a parameter that can return values.
   */
  public interface IParamVisitor<P,R> extends IModifiableTypeParamVisitor<P,R> {

    /**
     * Entry point, invoked for every non abstract type.
     */
    public R visit(IModifiablePropertyToken element, P p);

  }

  /**
   * Visitor without return values.
   */
  public interface IVoidVisitor extends IModifiableTypeVoidVisitor {

    /**
     * Entry point, invoked for every non abstract type.
     */
    public void visit(IModifiablePropertyToken element);

  }

}
