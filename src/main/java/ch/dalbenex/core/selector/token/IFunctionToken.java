/*
 * Declares the read-only view of a function token, an instance token carrying a nullable function
 * id, a nullable virtual flag, a nullable inner instance token and a nullable node reference. Copy
 * and conversion return IModifiableFunctionToken, getInterface narrows to IFunctionToken subtypes,
 * and the nested visitors add a visit overload for this type.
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

public interface IFunctionToken extends IInstanceToken{

		@CheckForNull
		public String getFunctionId();

		/**
		 * A Boolean object, not a primitive, so null is a third state besides true and false, and
		 * unboxing it unchecked throws NullPointerException.
		 */
		@CheckForNull
		public Boolean getVirtual();

		@CheckForNull
		public IInstanceToken getInstance();

		@CheckForNull
		public INode getFunctionRef();

		public IElement getParent();

		@CheckForNull
		public IElement getParentOrNull();

		public IModifiableFunctionToken clone(ICloneContext context, boolean deep);

		public IModifiableFunctionToken clone(ICloneContext context, @CheckForNull IModifiableElement parent, boolean deep);

		public IModifiableFunctionToken toModifiable(IModifiableModel model);

		public IModifiableFunctionToken toModifiable(IModifiableElement parent);

		public Class<? extends IFunctionToken> getInterface();

	public interface IParamVisitor <P, R> extends ITypeParamVisitor <P, R> {

			public R visit(IFunctionToken param, P context);

	}

	public interface IVisitor <R> extends ITypeVisitor <R> {

			public R visit(IFunctionToken param);

	}

	public interface IVoidVisitor  extends ITypeVoidVisitor {

			public void visit(IFunctionToken param);

	}

}
