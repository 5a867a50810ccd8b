/*
 * Declares the editable view of a relation token, layering setters for the id attribute and the
 * referenced relation node onto IRelationToken and the modifiable property-token contract. Parent,
 * factory and modifiable-interface lookups are narrowed to modifiable return types. Three nested
 * visitor interfaces give dispatch hooks for this concrete token type.
 */
package ch.dalbenex.core.selector.token;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeParamVisitor;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeVisitor;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeVoidVisitor;
import ch.dalbenex.core.selector.metaelement.impl.IElementFactory;

import javax.annotation.CheckForNull;

public interface IModifiableRelationToken extends IRelationToken, IModifiableElement, IModifiablePropertyToken {

  IModifiableRelationToken setIdAttr(@CheckForNull String idAttr);
  INode getRelationRef();
  /**
   * The parameter is annotated as nullable, so null is an accepted argument here.
   */
  IModifiableRelationToken setRelationRef(@CheckForNull INode relationRef);
  IModifiableElement getParent();
  @CheckForNull IModifiableElement getParentOrNull();

  IElementFactory<? extends IModifiableRelationToken> getFactory();

  Class<? extends IModifiableRelationToken> getModifiableInterface();

  public interface IParamVisitor<P, R> extends IModifiableTypeParamVisitor<P, R> {

    R visit(IModifiableRelationToken tyoe, P param);

  }

  public interface IVisitor<R> extends IModifiableTypeVisitor<R> {

    R visit(IModifiableRelationToken type);

  }

  public interface IVoidVisitor extends IModifiableTypeVoidVisitor {

    void visit(IModifiableRelationToken type);

  }

}
