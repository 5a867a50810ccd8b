/*
 * Declares the editable view of a range token by adding setters for the occurrence, id attribute
 * and referenced node to the read-only IRangeToken contract. It narrows parent, factory and
 * interface lookups to modifiable types. Each setter's return type is the token interface itself,
 * so edits can be chained. The three nested visitor interfaces let type-dispatching code receive
 * this token with a parameter, a result or neither.
 */
package ch.dalbenex.core.selector.token;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeParamVisitor;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeVisitor;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeVoidVisitor;
import ch.dalbenex.core.selector.metaelement.impl.IElementFactory;

import javax.annotation.CheckForNull;

public interface IModifiableRangeToken extends IRangeToken, IModifiableElement, IModifiableSimpleTypeToken, IModifiableIdToken {

  IModifiableRangeToken setOccurrence(@CheckForNull Integer occurrence);
  IModifiableRangeToken setIdAttr(@CheckForNull String idAttr);
  INode getRangeRef();
  IModifiableRangeToken setRangeRef(@CheckForNull INode rangeRef);
  IModifiableElement getParent();
  /**
   * Unlike getParent, this variant is annotated as possibly null, so callers must check its
   * result.
   */
  @CheckForNull IModifiableElement getParentOrNull();

  IElementFactory<? extends IModifiableRangeToken> getFactory();

  Class<? extends IModifiableRangeToken> getModifiableInterface();

  public interface IParamVisitor<P, R> extends IModifiableTypeParamVisitor<P, R> {

    R visit(IModifiableRangeToken tyoe, P param);

  }

  public interface IVisitor<R> extends IModifiableTypeVisitor<R> {

    R visit(IModifiableRangeToken type);

  }

  public interface IVoidVisitor extends IModifiableTypeVoidVisitor {

    void visit(IModifiableRangeToken type);

  }

}
