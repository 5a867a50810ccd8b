/*
 * Declares the read-only view of a class token, which is both a simple type token and an id token,
 * so it can stand wherever either is expected. Occurrence, id attribute and class node reference
 * are all nullable. Copy and conversion return IModifiableClassToken, getInterface narrows to
 * IClassToken subtypes, and the nested visitors add a visit overload for this type.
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

public interface IClassToken extends ISimpleTypeToken, IIdToken{

		/**
		 * An Integer object, so null is possible besides any number, and unboxing it unchecked
		 * throws NullPointerException.
		 */
		@CheckForNull
		public Integer getOccurrence();

		/**
		 * Also declared in IIdToken with the same nullable contract.
		 */
		@CheckForNull
		public String getIdAttr();

		@CheckForNull
		public INode getClassRef();

		public IElement getParent();

		@CheckForNull
		public IElement getParentOrNull();

		public IModifiableClassToken clone(ICloneContext context, boolean deep);

		public IModifiableClassToken clone(ICloneContext context, @CheckForNull IModifiableElement parent, boolean deep);

		public IModifiableClassToken toModifiable(IModifiableModel model);

		public IModifiableClassToken toModifiable(IModifiableElement parent);

		public Class<? extends IClassToken> getInterface();

	public interface IParamVisitor <P, R> extends ITypeParamVisitor <P, R> {

			public R visit(IClassToken param, P context);

	}

	public interface IVisitor <R> extends ITypeVisitor <R> {

			public R visit(IClassToken param);

	}

	public interface IVoidVisitor  extends ITypeVoidVisitor {

			public void visit(IClassToken param);

	}

}
