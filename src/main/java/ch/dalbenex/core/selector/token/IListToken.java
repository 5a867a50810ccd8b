package ch.dalbenex.core.selector.token;

import ch.dalbenex.core.selector.metaelement.ICloneContext;
import ch.dalbenex.core.selector.metaelement.IElement;
import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.core.selector.metaelement.IModifiableModel;
import ch.dalbenex.core.selector.metaelement.ITypeParamVisitor;
import ch.dalbenex.core.selector.metaelement.ITypeVisitor;
import ch.dalbenex.core.selector.metaelement.ITypeVoidVisitor;

import javax.annotation.CheckForNull;

/**
 * <p>
 * Data-Token for an occurrence of a list (provides the token for inner content)
 * </p>
 */
public interface IListToken extends ITypeToken {

  /**
   * Token for the content of the list. It may be null, so callers must check before use. The
   * modifiable subtype narrows the type to IModifiableInstanceToken. Any instance token can stand
   * here, and the modifiable InstanceToken visitor union includes list tokens. So a list token can
   * hold another list token, and nested lists form a chain that ends in a non-list token or in
   * null.
   */
  @CheckForNull
  public IInstanceToken getInnerToken();

  // <editor-fold defaultstate="collapsed" desc="parent">

  /**
   * Get the Parent as IElement.
   */
  @Override
  public IElement getParent();
  
  /**
   * Get the Parent as IElement, or null for top-level elements.
   */
  @Override
  @CheckForNull
  public IElement getParentOrNull();

  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="clone">

  /**
   * Clone Modifiable
   */
  public IModifiableListToken clone(ICloneContext context, boolean deep);

  /**
   * Clone Modifiable with new parent.
   */
  public IModifiableListToken clone(ICloneContext context, @CheckForNull IModifiableElement newParent, boolean deep);

  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="toModifiable">

  /**
   * <p>
   * Translates the current node into the given model.
   * </p>
   *
   * @param model
   *          the target model
   * @return the modifiable instance in the given model
   */
  public IModifiableListToken toModifiable(IModifiableModel model);

  /**
   * <p>
   * Translates the current node below the already translated parent.
   * </p>
   *
   * @param parent
   *          the already translated parent
   * @return the modifiable instance below the given parent
   */
  public IModifiableListToken toModifiable(IModifiableElement parent);
  
  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="getInterface">

  @Override
  public Class<? extends IListToken> getInterface();

  // </editor-fold>

  /**
   * Visitor that can return values.
   */
  public interface IVisitor<R> extends ITypeVisitor<R> {

    /**
     * Entry point, invoked for every non abstract type.
     */
    public R visit(IListToken element);

  }

  /**
   * Visitor with a parameter that can return values.
   */
  public interface IParamVisitor<P,R> extends ITypeParamVisitor<P,R> {

    /**
     * Entry point, invoked for every non abstract type.
     */
    public R visit(IListToken element, P p);

  }

  /**
   * Visitor without return values.
   */
  public interface IVoidVisitor extends ITypeVoidVisitor {

    /**
     * Entry point, invoked for every non abstract type.
     */
    public void visit(IListToken element);

  }

}
