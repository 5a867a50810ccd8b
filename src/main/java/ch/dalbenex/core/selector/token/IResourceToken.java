/*
 * Declares the read-only resource token, an instance token and id token that exposes a nullable id
 * attribute, a nullable referenced resource node and its parent element, with getParentOrNull as
 * the nullable variant. Both clone overloads and both toModifiable overloads return
 * IModifiableResourceToken, so any route to an editable token yields the resource-specific
 * modifiable type. The nested visitors dispatch on this exact type.
 */
package ch.dalbenex.core.selector.token;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.selector.metaelement.ICloneContext;
import ch.dalbenex.core.selector.metaelement.IElement;
import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.core.selector.metaelement.IModifiableModel;
import ch.dalbenex.core.selector.metaelement.ITypeParamVisitor;
import ch.dalbenex.core.selector.metaelement.ITypeVisitor;
import ch.dalbenex.core.selector.metaelement.ITypeVoidVisitor;

import javax.annotation.CheckForNull;

public interface IResourceToken extends IInstanceToken, IIdToken {

  @CheckForNull String getIdAttr();
  @CheckForNull INode getResourceRef();
  IElement getParent();
  @CheckForNull IElement getParentOrNull();

  IModifiableResourceToken clone(ICloneContext cloneContext, boolean shallow);

  IModifiableResourceToken clone(ICloneContext cloneContext, @CheckForNull IModifiableElement newParent, boolean shallow);

  IModifiableResourceToken toModifiable(IModifiableModel newParent);

  IModifiableResourceToken toModifiable(IModifiableElement newParent);

  Class<? extends IResourceToken> getInterface();

  public interface IParamVisitor<P, R> extends ITypeParamVisitor<P, R> {

    R visit(IResourceToken extension, P param);

  }

  public interface IVisitor<R> extends ITypeVisitor<R> {

    R visit(IResourceToken token);

  }

  public interface IVoidVisitor extends ITypeVoidVisitor {

    void visit(IResourceToken token);

  }

}
