/*
 * Adds write access to the text container block. Text container children can be inserted or
 * removed one at a time or in bulk, and every mutator is typed to return this interface, so calls
 * can be chained. The factory, parent and interface-class getters narrow to modifiable types, and
 * the nested visitors see the modifiable form rather than the read-only one.
 */
package ch.dalbenex.core.selector.element;

import ch.dalbenex.core.selector.metaelement.IChild;
import ch.dalbenex.core.selector.metaelement.IModifiableListChildParentElement;
import ch.dalbenex.core.selector.metaelement.IModifiableParentElement;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeParamVisitor;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeVisitor;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeVoidVisitor;
import ch.dalbenex.core.selector.metaelement.ITextContainer;
import ch.dalbenex.core.selector.metaelement.impl.IElementFactory;

import javax.annotation.CheckForNull;

public interface IModifiableAbstractTextContainerBlock extends IAbstractTextContainerBlock, IModifiableParentElement, IModifiableListChildParentElement {

    public interface IVisitor<R> extends IModifiableTypeVisitor<R> {

        public R visit(IModifiableAbstractTextContainerBlock element);

    }

    public interface IVoidVisitor extends IModifiableTypeVoidVisitor {

        public void visit(IModifiableAbstractTextContainerBlock element);

    }

    public interface IParamVisitor<P, R> extends IModifiableTypeParamVisitor<P, R> {

        public R visit(IModifiableAbstractTextContainerBlock element, P param);

    }

    /**
     * The factory is bounded to produce this modifiable type or a subtype of it.
     */
    @Override
    public IElementFactory<? extends IModifiableAbstractTextContainerBlock> getFactory();

    @Override
    public Class<? extends IModifiableAbstractTextContainerBlock> getModifiableInterface();

    @Override
    public IModifiableParentElement getParent();

    @Override
    @CheckForNull
    public IModifiableParentElement getParentOrNull();

    /**
     * The position is any existing child, not only a text container, and the annotation allows it
     * to be null.
     */
    public IModifiableAbstractTextContainerBlock insert(final ITextContainer child, @CheckForNull final IChild position);

    /**
     * The bulk form takes any Iterable of text containers with the same nullable position as the
     * single insert.
     */
    public IModifiableAbstractTextContainerBlock insertAllTextContainer(final Iterable<? extends ITextContainer> children, @CheckForNull final IChild position);

    /**
     * Removal takes the child by the same text container type that insert accepts.
     */
    public IModifiableAbstractTextContainerBlock remove(final ITextContainer child);

    /**
     * The bulk removal mirrors the bulk insert and also takes any Iterable of text containers.
     */
    public IModifiableAbstractTextContainerBlock removeAllTextContainer(final Iterable<? extends ITextContainer> children);

}
