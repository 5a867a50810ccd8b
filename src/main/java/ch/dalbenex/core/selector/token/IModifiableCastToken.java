package ch.dalbenex.core.selector.token;

import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeParamVisitor;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeVisitor;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeVoidVisitor;
import ch.dalbenex.core.selector.metaelement.impl.IElementFactory;

import javax.annotation.CheckForNull;

/**
 * <p>
 * Modifiable token casting an instance to a target type.
 * </p>
 */
public interface IModifiableCastToken extends ICastToken, IModifiableElement, IModifiableInstanceToken {

  public IModifiableInstanceToken getInstance();
  public IModifiableCastToken setInstance(IInstanceToken instance);

  public IModifiableTypeToken getTargetTypeToken();
  public IModifiableCastToken setTargetTypeToken(ITypeToken targetTypeToken);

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
  public IElementFactory<? extends IModifiableCastToken> getFactory();

  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="getModifiableInterface">

  @Override
  public Class<? extends IModifiableCastToken> getModifiableInterface();

  // </editor-fold>

  /**
   * Visitor that can return values.
   */
  public interface IVisitor<R> extends IModifiableTypeVisitor<R> {

    /**
     * Entry point, invoked for every non abstract type.
     */
    public R visit(IModifiableCastToken element);

  }

  /**
   * Visitor with a parameter that can return values.
   */
  public interface IParamVisitor<P,R> extends IModifiableTypeParamVisitor<P,R> {

    /**
     * Entry point, invoked for every non abstract type.
     */
    public R visit(IModifiableCastToken element, P p);

  }

  /**
   * Visitor without return values.
   */
  public interface IVoidVisitor extends IModifiableTypeVoidVisitor {

    /**
     * Entry point, invoked for every non abstract type.
     */
    public void visit(IModifiableCastToken element);

  }

}
