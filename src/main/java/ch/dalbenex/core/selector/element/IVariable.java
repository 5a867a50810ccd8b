/*
 * Describes a read-only model element that holds an optional code token inside a text container
 * block. Like the text element, it offers visitors in three shapes, and clone or toModifiable
 * yield a modifiable variable.
 */
package ch.dalbenex.core.selector.element;

import ch.dalbenex.core.selector.metaelement.ICloneContext;
import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.core.selector.metaelement.IModifiableModel;
import ch.dalbenex.core.selector.metaelement.ITextContainer;
import ch.dalbenex.core.selector.metaelement.ITypeParamVisitor;
import ch.dalbenex.core.selector.metaelement.ITypeVisitor;
import ch.dalbenex.core.selector.metaelement.ITypeVoidVisitor;
import ch.dalbenex.core.selector.token.ICode;

import javax.annotation.CheckForNull;

public interface IVariable extends ITextContainer {

	public static interface IParamVisitor<P, R> extends ITypeParamVisitor<P, R> {

		R visit(IVariable element, P param);

	}

	public static interface IVisitor<R> extends ITypeVisitor<R> {

		R visit(IVariable element);

	}

	public static interface IVoidVisitor extends ITypeVoidVisitor {

		void visit(IVariable element);

	}

	/**
	 * May return null, so callers must check it before using the code token.
	 */
	@CheckForNull
	ICode getCode();

	@Override
	IAbstractTextContainerBlock getParent();

	@Override
	@CheckForNull
	IAbstractTextContainerBlock getParentOrNull();

	IModifiableVariable clone(ICloneContext context, boolean includeChildren);

	/**
	 * The parent argument may be null, as its annotation allows.
	 */
	IModifiableVariable clone(ICloneContext context, @CheckForNull IModifiableElement parent, boolean includeChildren);

	IModifiableVariable toModifiable(IModifiableModel model);

	/**
	 * Both overloads return the modifiable variable type, taking either a modifiable model or a
	 * modifiable element as context.
	 */
	IModifiableVariable toModifiable(IModifiableElement element);

	@Override
	Class<? extends IVariable> getInterface();

}
