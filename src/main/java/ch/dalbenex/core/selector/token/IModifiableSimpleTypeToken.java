/*
 * Declares the editable view of a simple type token, which sits between the modifiable type token
 * and more specific tokens such as the modifiable range token. It adds a nullable occurrence
 * setter and narrows parent, factory and interface lookups to modifiable types. The nested visitor
 * interfaces let dispatching code receive a token typed at this level.
 */
package ch.dalbenex.core.selector.token;

import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeParamVisitor;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeVisitor;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeVoidVisitor;
import ch.dalbenex.core.selector.metaelement.impl.IElementFactory;

import javax.annotation.CheckForNull;

public interface IModifiableSimpleTypeToken extends ISimpleTypeToken, IModifiableElement, IModifiableTypeToken {

  IModifiableSimpleTypeToken setOccurrence(@CheckForNull Integer occurrence);

  IModifiableElement getParent();
  @CheckForNull IModifiableElement getParentOrNull();

  IElementFactory<? extends IModifiableSimpleTypeToken> getFactory();

  Class<? extends IModifiableSimpleTypeToken> getModifiableInterface();

  public interface IParamVisitor<P, R> extends IModifiableTypeParamVisitor<P, R> {

    R visit(IModifiableSimpleTypeToken tyoe, P param);

  }

  public interface IVisitor<R> extends IModifiableTypeVisitor<R> {

    R visit(IModifiableSimpleTypeToken type);

  }

  public interface IVoidVisitor extends IModifiableTypeVoidVisitor {

    void visit(IModifiableSimpleTypeToken type);

  }

}
