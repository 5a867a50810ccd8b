/*
 * Declares the editable view of a resource token, adding setters for the id attribute and the
 * referenced resource node to IResourceToken while also being a modifiable instance token and id
 * token. Lookups for parent, factory and modifiable interface return modifiable types. The nested
 * param, result and void visitor interfaces each take this exact token type, so visitors can
 * dispatch on it.
 */
package ch.dalbenex.core.selector.token;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeParamVisitor;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeVisitor;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeVoidVisitor;
import ch.dalbenex.core.selector.metaelement.impl.IElementFactory;

import javax.annotation.CheckForNull;

public interface IModifiableResourceToken extends IResourceToken, IModifiableElement, IModifiableInstanceToken,
    IModifiableIdToken {

  IModifiableResourceToken setIdAttr(@CheckForNull String idAttr);
  INode getResourceRef();
  IModifiableResourceToken setResourceRef(INode resourceRef);
  IModifiableElement getParent();
  @CheckForNull IModifiableElement getParentOrNull();

  IElementFactory<? extends IModifiableResourceToken> getFactory();

  Class<? extends IModifiableResourceToken> getModifiableInterface();

  public interface IParamVisitor<P, R> extends IModifiableTypeParamVisitor<P, R> {

    R visit(IModifiableResourceToken tyoe, P param);

  }

  public interface IVisitor<R> extends IModifiableTypeVisitor<R> {

    R visit(IModifiableResourceToken type);

  }

  public interface IVoidVisitor extends IModifiableTypeVoidVisitor {

    void visit(IModifiableResourceToken type);

  }

}
