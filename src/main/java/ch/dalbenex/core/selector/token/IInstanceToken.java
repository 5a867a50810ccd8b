/*
 * Declares the read-only view of an instance token, adding no getters of its own and only
 * narrowing parent access, copy, conversion and getInterface to instance-token types. ICastToken
 * and IFunctionToken extend it, and ICode, ICastToken and IFunctionToken hold nested instance
 * tokens through this type.
 */
package ch.dalbenex.core.selector.token;

import ch.dalbenex.core.selector.metaelement.ICloneContext;
import ch.dalbenex.core.selector.metaelement.IElement;
import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.core.selector.metaelement.IModifiableModel;
import ch.dalbenex.core.selector.metaelement.ITypeParamVisitor;
import ch.dalbenex.core.selector.metaelement.ITypeVisitor;
import ch.dalbenex.core.selector.metaelement.ITypeVoidVisitor;

import javax.annotation.CheckForNull;

public interface IInstanceToken extends IToken{

		/**
		 * Has no CheckForNull; getParentOrNull is the one whose result may be null.
		 */
		public IElement getParent();

		@CheckForNull
		public IElement getParentOrNull();

		public IModifiableInstanceToken clone(ICloneContext context, boolean deep);

		public IModifiableInstanceToken clone(ICloneContext context, @CheckForNull IModifiableElement parent, boolean deep);

		public IModifiableInstanceToken toModifiable(IModifiableModel model);

		public IModifiableInstanceToken toModifiable(IModifiableElement parent);

		public Class<? extends IInstanceToken> getInterface();

	public interface IParamVisitor <P, R> extends ITypeParamVisitor <P, R> {

			public R visit(IInstanceToken param, P context);

	}

	public interface IVisitor <R> extends ITypeVisitor <R> {

			public R visit(IInstanceToken param);

	}

	public interface IVoidVisitor  extends ITypeVoidVisitor {

			public void visit(IInstanceToken param);

	}

}
