/*
 * Describes a read-only model element that carries an optional text string inside a text container
 * block. The three nested visitor types let callers dispatch on it with a parameter and a result,
 * with a result only, or with no result. The clone and toModifiable methods turn it into its
 * modifiable counterpart.
 */
package ch.dalbenex.core.selector.element;

import ch.dalbenex.core.selector.metaelement.ICloneContext;
import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.core.selector.metaelement.IModifiableModel;
import ch.dalbenex.core.selector.metaelement.ITextContainer;
import ch.dalbenex.core.selector.metaelement.ITypeParamVisitor;
import ch.dalbenex.core.selector.metaelement.ITypeVisitor;
import ch.dalbenex.core.selector.metaelement.ITypeVoidVisitor;

import javax.annotation.CheckForNull;

public interface IText extends ITextContainer {

	public static interface IParamVisitor<P, R> extends ITypeParamVisitor<P, R> {

		R visit(IText element, P param);

	}

	public static interface IVisitor<R> extends ITypeVisitor<R> {

		R visit(IText element);

	}

	public static interface IVoidVisitor extends ITypeVoidVisitor {

		void visit(IText element);

	}

	@CheckForNull
	String getText();

	/**
	 * Narrows the inherited parent type, so callers get the enclosing block without a cast.
	 */
	@Override
	IAbstractTextContainerBlock getParent();

	@Override
	@CheckForNull
	IAbstractTextContainerBlock getParentOrNull();

	IModifiableText clone(ICloneContext context, boolean includeChildren);

	IModifiableText clone(ICloneContext context, @CheckForNull IModifiableElement parent, boolean includeChildren);

	IModifiableText toModifiable(IModifiableModel model);

	IModifiableText toModifiable(IModifiableElement element);

	@Override
	Class<? extends IText> getInterface();

}
