/*
 * Declares the read-only range token, a simple type token and id token that exposes a nullable
 * occurrence value, a nullable id attribute and a nullable referenced range node. Both clone and
 * toModifiable yield an IModifiableRangeToken. A caller can clone with a context, an optional
 * parent and a shallow flag, or convert under a modifiable model or element.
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

public interface IRangeToken extends ISimpleTypeToken, IIdToken {

  @CheckForNull Integer getOccurrence();
  @CheckForNull String getIdAttr();
  @CheckForNull INode getRangeRef();
  IElement getParent();
  @CheckForNull IElement getParentOrNull();

  IModifiableRangeToken clone(ICloneContext cloneContext, boolean shallow);

  IModifiableRangeToken clone(ICloneContext cloneContext, @CheckForNull IModifiableElement newParent, boolean shallow);

  IModifiableRangeToken toModifiable(IModifiableModel newParent);

  IModifiableRangeToken toModifiable(IModifiableElement newParent);

  Class<? extends IRangeToken> getInterface();

  public interface IParamVisitor<P, R> extends ITypeParamVisitor<P, R> {

    R visit(IRangeToken extension, P param);

  }

  public interface IVisitor<R> extends ITypeVisitor<R> {

    R visit(IRangeToken token);

  }

  public interface IVoidVisitor extends ITypeVoidVisitor {

    void visit(IRangeToken token);

  }

}
