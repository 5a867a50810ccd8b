/*
 * Declares the read-only view of an attribute token, a property token with a nullable id attribute
 * and a nullable node reference, plus parent access and ways to copy it or turn it into its
 * modifiable form. Return types narrow to this token's own types, and three nested visitors add a
 * visit overload for it in context-taking, value-returning and void forms.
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

public interface IAttributeToken extends IPropertyToken{

		@CheckForNull
		public String getIdAttr();

		@CheckForNull
		public INode getAttributeRef();

		/**
		 * Has no CheckForNull, unlike getParentOrNull, whose result may be null.
		 */
		public IElement getParent();

		@CheckForNull
		public IElement getParentOrNull();

		/**
		 * Of the two clone overloads only the second names a parent for the copy, and that parent
		 * may be null.
		 */
		public IModifiableAttributeToken clone(ICloneContext context, boolean deep);

		public IModifiableAttributeToken clone(ICloneContext context, @CheckForNull IModifiableElement parent, boolean deep);

		public IModifiableAttributeToken toModifiable(IModifiableModel model);

		public IModifiableAttributeToken toModifiable(IModifiableElement parent);

		public Class<? extends IAttributeToken> getInterface();

	public interface IParamVisitor <P, R> extends ITypeParamVisitor <P, R> {

			public R visit(IAttributeToken param, P context);

	}

	public interface IVisitor <R> extends ITypeVisitor <R> {

			public R visit(IAttributeToken param);

	}

	public interface IVoidVisitor  extends ITypeVoidVisitor {

			public void visit(IAttributeToken param);

	}

}
