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
 * Modifiable Data-Token for an occurrence of a class (provides the referenced class).
 * </p>
 */
public interface IModifiableClassToken extends IClassToken, IModifiableElement, IModifiableSimpleTypeToken, IModifiableIdToken {

  public IModifiableClassToken setOccurrence(@CheckForNull Integer occurrence);
  public IModifiableClassToken setIdAttr(@CheckForNull String idAttr);

  @Override
  public INode getClassRef();
  public IModifiableClassToken setClassRef(@CheckForNull INode classRef);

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
  public IElementFactory<? extends IModifiableClassToken> getFactory();

  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="getModifiableInterface">

  @Override
  public Class<? extends IModifiableClassToken> getModifiableInterface();

  // </editor-fold>

  /**
   * Visitor that can return values.
   */
  public interface IVisitor<R> extends IModifiableTypeVisitor<R> {

    /**
     * Entry point, invoked for every non abstract type.
     */
    public R visit(IModifiableClassToken element);

  }

  /**
   * Visitor with a parameter that can return values.
   */
  public interface IParamVisitor<P,R> extends IModifiableTypeParamVisitor<P,R> {

    /**
     * Entry point, invoked for every non abstract type.
     */
    public R visit(IModifiableClassToken element, P p);

  }

  /**
   * Visitor without return values.
   */
  public interface IVoidVisitor extends IModifiableTypeVoidVisitor {

    /**
     * Entry point, invoked for every non abstract type.
     */
    public void visit(IModifiableClassToken element);

  }

}
