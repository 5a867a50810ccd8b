/*
 * Declares a base editable token that pairs the read-only token contract with the modifiable
 * element contract. It narrows parent, factory and interface lookups to modifiable types without
 * adding any setters of its own. The nested visitor interfaces let dispatching code receive a
 * token typed at this level.
 */
package ch.dalbenex.core.selector.token;

import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeParamVisitor;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeVisitor;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeVoidVisitor;
import ch.dalbenex.core.selector.metaelement.impl.IElementFactory;

import javax.annotation.CheckForNull;

public interface IModifiableToken extends IToken, IModifiableElement {

  IModifiableElement getParent();
  @CheckForNull IModifiableElement getParentOrNull();

  IElementFactory<? extends IModifiableToken> getFactory();

  Class<? extends IModifiableToken> getModifiableInterface();

  public interface IParamVisitor<P, R> extends IModifiableTypeParamVisitor<P, R> {

    R visit(IModifiableToken tyoe, P param);

  }

  public interface IVisitor<R> extends IModifiableTypeVisitor<R> {

    R visit(IModifiableToken type);

  }

  public interface IVoidVisitor extends IModifiableTypeVoidVisitor {

    void visit(IModifiableToken type);

  }

}
