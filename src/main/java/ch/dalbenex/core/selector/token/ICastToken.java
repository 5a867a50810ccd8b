/*
 * Declares the read-only view of a cast token, an instance token whose inner instance and target
 * type token are both nullable, so either may be absent and each needs a check. Copy and
 * conversion methods return IModifiableCastToken, getInterface narrows to ICastToken subtypes, and
 * the nested visitors add a visit overload for this type.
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

public interface ICastToken extends IInstanceToken{

		@CheckForNull
		public IInstanceToken getInstance();

		@CheckForNull
		public ITypeToken getTargetTypeToken();

		public IElement getParent();

		@CheckForNull
		public IElement getParentOrNull();

		public IModifiableCastToken clone(ICloneContext context, boolean deep);

		/**
		 * The parent argument may be null, per its annotation.
		 */
		public IModifiableCastToken clone(ICloneContext context, @CheckForNull IModifiableElement parent, boolean deep);

		public IModifiableCastToken toModifiable(IModifiableModel model);

		public IModifiableCastToken toModifiable(IModifiableElement parent);

		public Class<? extends ICastToken> getInterface();

	public interface IParamVisitor <P, R> extends ITypeParamVisitor <P, R> {

			public R visit(ICastToken param, P context);

	}

	public interface IVisitor <R> extends ITypeVisitor <R> {

			public R visit(ICastToken param);

	}

	public interface IVoidVisitor  extends ITypeVoidVisitor {

			public void visit(ICastToken param);

	}

}
