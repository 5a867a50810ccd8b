/*
 * Declares the editable view of a type token, joining the read-only type token contract with the
 * modifiable element and modifiable instance token contracts. Parent, factory and interface
 * lookups are narrowed to modifiable types. The nested visitor interfaces let dispatch code
 * receive a token typed at this level.
 */
package ch.dalbenex.core.selector.token;

import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeParamVisitor;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeVisitor;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeVoidVisitor;
import ch.dalbenex.core.selector.metaelement.impl.IElementFactory;

import javax.annotation.CheckForNull;

public interface IModifiableTypeToken extends ITypeToken, IModifiableElement, IModifiableInstanceToken {

  IModifiableElement getParent();
  @CheckForNull IModifiableElement getParentOrNull();

  IElementFactory<? extends IModifiableTypeToken> getFactory();

  Class<? extends IModifiableTypeToken> getModifiableInterface();

  public interface IParamVisitor<P, R> extends IModifiableTypeParamVisitor<P, R> {

    R visit(IModifiableTypeToken tyoe, P param);

  }

  public interface IVisitor<R> extends IModifiableTypeVisitor<R> {

    R visit(IModifiableTypeToken type);

  }

  public interface IVoidVisitor extends IModifiableTypeVoidVisitor {

    void visit(IModifiableTypeToken type);

  }

}
