/*
 * Declares the read-only view of a code element, a plain element rather than a token, holding one
 * nullable statement typed as an instance token. Copy and conversion return IModifiableCode,
 * getInterface narrows to ICode subtypes, and the nested visitors add a visit overload for it.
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

public interface ICode extends IElement{

		@CheckForNull
		public IInstanceToken getStatementToken();

		public IElement getParent();

		@CheckForNull
		public IElement getParentOrNull();

		public IModifiableCode clone(ICloneContext context, boolean deep);

		public IModifiableCode clone(ICloneContext context, @CheckForNull IModifiableElement parent, boolean deep);

		/**
		 * The two toModifiable overloads differ only in taking a modifiable model or a modifiable
		 * parent element as their context.
		 */
		public IModifiableCode toModifiable(IModifiableModel model);

		public IModifiableCode toModifiable(IModifiableElement parent);

		public Class<? extends ICode> getInterface();

	public interface IParamVisitor <P, R> extends ITypeParamVisitor <P, R> {

			public R visit(ICode param, P context);

	}

	public interface IVisitor <R> extends ITypeVisitor <R> {

			public R visit(ICode param);

	}

	public interface IVoidVisitor  extends ITypeVoidVisitor {

			public void visit(ICode param);

	}

}
