/*
 * Declares the read-only property token, an id token that exposes a nullable id attribute, a
 * nullable referenced property node and its parent element. An editable form is obtained through
 * clone or toModifiable. Clone takes a clone context, an optional new parent and a shallow flag,
 * while toModifiable takes a modifiable model or element as the new parent. Both return the
 * modifiable property token type.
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

public interface IPropertyToken extends IIdToken {

  @CheckForNull String getIdAttr();
  @CheckForNull INode getPropertyRef();
  IElement getParent();
  @CheckForNull IElement getParentOrNull();

  IModifiablePropertyToken clone(ICloneContext cloneContext, boolean shallow);

  IModifiablePropertyToken clone(ICloneContext cloneContext, @CheckForNull IModifiableElement newParent, boolean shallow);

  IModifiablePropertyToken toModifiable(IModifiableModel newParent);

  IModifiablePropertyToken toModifiable(IModifiableElement newParent);

  Class<? extends IPropertyToken> getInterface();

  public interface IParamVisitor<P, R> extends ITypeParamVisitor<P, R> {

    R visit(IPropertyToken extension, P param);

  }

  public interface IVisitor<R> extends ITypeVisitor<R> {

    R visit(IPropertyToken token);

  }

  public interface IVoidVisitor extends ITypeVoidVisitor {

    void visit(IPropertyToken token);

  }

}
