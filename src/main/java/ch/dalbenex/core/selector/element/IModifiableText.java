/*
 * Declares the writable text leaf. It is a child whose parent is typed as a modifiable text
 * container block. Its setText returns the element typed as this interface, so edits can be
 * chained, and the nested visitors dispatch on this modifiable type.
 */
package ch.dalbenex.core.selector.element;

import ch.dalbenex.core.selector.metaelement.IModifiableChild;
import ch.dalbenex.core.selector.metaelement.IModifiableTextContainer;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeParamVisitor;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeVisitor;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeVoidVisitor;
import ch.dalbenex.core.selector.metaelement.impl.IElementFactory;

import javax.annotation.CheckForNull;

public interface IModifiableText extends IText, IModifiableChild, IModifiableTextContainer {

    public interface IVisitor<R> extends IModifiableTypeVisitor<R> {

        public R visit(IModifiableText element);

    }

    public interface IVoidVisitor extends IModifiableTypeVoidVisitor {

        public void visit(IModifiableText element);

    }

    public interface IParamVisitor<P, R> extends IModifiableTypeParamVisitor<P, R> {

        public R visit(IModifiableText element, P param);

    }

    /**
     * The factory is bounded to produce this modifiable text type or a subtype of it.
     */
    @Override
    public IElementFactory<? extends IModifiableText> getFactory();

    @Override
    public Class<? extends IModifiableText> getModifiableInterface();

    /**
     * Narrowing the parent to the block type means a text node can only report a text container
     * block as its parent.
     */
    @Override
    public IModifiableAbstractTextContainerBlock getParent();

    @Override
    @CheckForNull
    public IModifiableAbstractTextContainerBlock getParentOrNull();

    /**
     * The return type is this interface, which allows chained edits.
     */
    public IModifiableText setText(final String value);

}
