/*
 * Declares the editable view of a to-me relation token, with the same members as the modifiable
 * relation token: setters for the id attribute and the referenced relation node, plus modifiable
 * parent, factory and interface lookups. The setters return this token's own interface, so edits
 * can be chained. The nested visitors dispatch on this exact type.
 */
package ch.dalbenex.core.selector.token;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeParamVisitor;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeVisitor;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeVoidVisitor;
import ch.dalbenex.core.selector.metaelement.impl.IElementFactory;

import javax.annotation.CheckForNull;

public interface IModifiableToMeRelationToken extends IToMeRelationToken, IModifiableElement,
    IModifiablePropertyToken {

  IModifiableToMeRelationToken setIdAttr(@CheckForNull String idAttr);
  INode getRelationRef();
  IModifiableToMeRelationToken setRelationRef(@CheckForNull INode relationRef);
  IModifiableElement getParent();
  @CheckForNull IModifiableElement getParentOrNull();

  IElementFactory<? extends IModifiableToMeRelationToken> getFactory();

  Class<? extends IModifiableToMeRelationToken> getModifiableInterface();

  public interface IParamVisitor<P, R> extends IModifiableTypeParamVisitor<P, R> {

    R visit(IModifiableToMeRelationToken tyoe, P param);

  }

  public interface IVisitor<R> extends IModifiableTypeVisitor<R> {

    R visit(IModifiableToMeRelationToken type);

  }

  public interface IVoidVisitor extends IModifiableTypeVoidVisitor {

    void visit(IModifiableToMeRelationToken type);

  }

}
