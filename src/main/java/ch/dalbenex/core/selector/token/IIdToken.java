/*
 * Declares the read-only view of an id token: a nullable id attribute string and a nullable node
 * reference, plus parent access and copy and conversion methods that return IModifiableIdToken.
 * IClassToken extends this interface and narrows the same methods further to its own types.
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

public interface IIdToken extends IToken{

		@CheckForNull
		public String getIdAttr();

		@CheckForNull
		public INode getIdRef();

		public IElement getParent();

		@CheckForNull
		public IElement getParentOrNull();

		public IModifiableIdToken clone(ICloneContext context, boolean deep);

		public IModifiableIdToken clone(ICloneContext context, @CheckForNull IModifiableElement parent, boolean deep);

		public IModifiableIdToken toModifiable(IModifiableModel model);

		public IModifiableIdToken toModifiable(IModifiableElement parent);

		public Class<? extends IIdToken> getInterface();

	/**
	 * The three nested visitors differ only in shape: one takes a context of type P and returns R,
	 * one returns R, and one returns nothing.
	 */
	public interface IParamVisitor <P, R> extends ITypeParamVisitor <P, R> {

			public R visit(IIdToken param, P context);

	}

	public interface IVisitor <R> extends ITypeVisitor <R> {

			public R visit(IIdToken param);

	}

	public interface IVoidVisitor  extends ITypeVoidVisitor {

			public void visit(IIdToken param);

	}

}
