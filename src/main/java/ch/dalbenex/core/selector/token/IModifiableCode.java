package ch.dalbenex.core.selector.token;

import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeParamVisitor;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeVisitor;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeVoidVisitor;
import ch.dalbenex.core.selector.metaelement.impl.IElementFactory;

import javax.annotation.CheckForNull;

/**
 * <p>
 * Modifiable entry point holding a statement token.
 * </p>
 */
public interface IModifiableCode extends ICode, IModifiableElement {

  public IModifiableInstanceToken getStatementToken();
  public IModifiableCode setStatementToken(IInstanceToken statementToken);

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
  public IElementFactory<? extends IModifiableCode> getFactory();

  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="getModifiableInterface">

  @Override
  public Class<? extends IModifiableCode> getModifiableInterface();

  // </editor-fold>

  /**
   * Visitor that can return values.
   */
  public interface IVisitor<R> extends IModifiableTypeVisitor<R> {

    /**
     * Entry point, invoked for every non abstract type.
     */
    public R visit(IModifiableCode element);

  }

  /**
   * Visitor with a parameter that can return values.
   */
  public interface IParamVisitor<P,R> extends IModifiableTypeParamVisitor<P,R> {

    /**
     * Entry point, invoked for every non abstract type.
     */
    public R visit(IModifiableCode element, P p);

  }

  /**
   * Visitor without return values.
   */
  public interface IVoidVisitor extends IModifiableTypeVoidVisitor {

    /**
     * Entry point, invoked for every non abstract type.
     */
    public void visit(IModifiableCode element);

  }

}
