package ch.dalbenex.core.selector.token;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeParamVisitor;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeVisitor;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeVoidVisitor;
import ch.dalbenex.core.selector.metaelement.impl.IElementFactory;

import javax.annotation.CheckForNull;

/**
 * <p>
 * Modifiable Data-Token for an occurrence of a literal (provides the referenced literal).
 * </p>
 */
public interface IModifiableLiteralToken extends ILiteralToken, IModifiableElement, IModifiableSimpleTypeToken, IModifiableIdToken {

  public IModifiableLiteralToken setOccurrence(@CheckForNull Integer occurrence);
  public IModifiableLiteralToken setIdAttr(@CheckForNull String idAttr);

  @Override
  public INode getLiteralRef();
  public IModifiableLiteralToken setLiteralRef(@CheckForNull INode literalRef);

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
  public IElementFactory<? extends IModifiableLiteralToken> getFactory();

  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="getModifiableInterface">

  @Override
  public Class<? extends IModifiableLiteralToken> getModifiableInterface();

  // </editor-fold>

  /**
   * Visitor that can return values.
   */
  public interface IVisitor<R> extends IModifiableTypeVisitor<R> {

    /**
     * Entry point, invoked for every non abstract type.
     */
    public R visit(IModifiableLiteralToken element);

  }

  /**
   * Visitor with a parameter that can return values.
   */
  public interface IParamVisitor<P,R> extends IModifiableTypeParamVisitor<P,R> {

    /**
     * Entry point, invoked for every non abstract type.
     */
    public R visit(IModifiableLiteralToken element, P p);

  }

  /**
   * Visitor without return values.
   */
  public interface IVoidVisitor extends IModifiableTypeVoidVisitor {

    /**
     * Entry point, invoked for every non abstract type.
     */
    public void visit(IModifiableLiteralToken element);

  }

}
