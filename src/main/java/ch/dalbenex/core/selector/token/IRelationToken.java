/*
 * Declares the read-only relation token, a property token that adds a nullable relation node
 * reference and keeps the nullable id attribute. The clone overloads, with or without a new parent
 * and each with a shallow flag, return an IModifiableRelationToken. The toModifiable overloads for
 * a model or element parent do the same. The nested visitor interfaces let type-dispatching code
 * handle this token specifically.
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

public interface IRelationToken extends IPropertyToken {

  @CheckForNull String getIdAttr();
  @CheckForNull INode getRelationRef();
  IElement getParent();
  @CheckForNull IElement getParentOrNull();

  IModifiableRelationToken clone(ICloneContext cloneContext, boolean shallow);

  IModifiableRelationToken clone(ICloneContext cloneContext, @CheckForNull IModifiableElement newParent, boolean shallow);

  IModifiableRelationToken toModifiable(IModifiableModel newParent);

  IModifiableRelationToken toModifiable(IModifiableElement newParent);

  Class<? extends IRelationToken> getInterface();

  public interface IParamVisitor<P, R> extends ITypeParamVisitor<P, R> {

    R visit(IRelationToken extension, P param);

  }

  public interface IVisitor<R> extends ITypeVisitor<R> {

    R visit(IRelationToken token);

  }

  public interface IVoidVisitor extends ITypeVoidVisitor {

    void visit(IRelationToken token);

  }

}
