/*
 * Common writable base for selectors. It merges the modifiable line, context, text container block
 * and root resource roles with the modifiable parent element. Its insert and remove methods narrow
 * the block's return type to the selector base, and the concrete selector interfaces narrow them
 * again. Through that chain, a series of calls on any selector keeps the most specific type the
 * caller holds.
 */
package ch.dalbenex.core.selector.element;

import ch.dalbenex.core.selector.metaelement.IChild;
import ch.dalbenex.core.selector.metaelement.IModifiableAbstractContext;
import ch.dalbenex.core.selector.metaelement.IModifiableAbstractLine;
import ch.dalbenex.core.selector.metaelement.IModifiableParentElement;
import ch.dalbenex.core.selector.metaelement.IModifiableRootResource;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeParamVisitor;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeVisitor;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeVoidVisitor;
import ch.dalbenex.core.selector.metaelement.ITextContainer;
import ch.dalbenex.core.selector.metaelement.impl.IElementFactory;

import javax.annotation.CheckForNull;

/**
 * Several parents declare getParent, getFactory and getModifiableInterface, so each is redeclared
 * below with one return type that satisfies every inherited declaration.
 */
public interface IModifiableSelectorBase extends ISelectorBase, IModifiableParentElement, IModifiableAbstractLine, IModifiableAbstractContext, IModifiableAbstractTextContainerBlock, IModifiableRootResource {

    public interface IVisitor<R> extends IModifiableTypeVisitor<R> {

        public R visit(IModifiableSelectorBase element);

    }

    public interface IVoidVisitor extends IModifiableTypeVoidVisitor {

        public void visit(IModifiableSelectorBase element);

    }

    public interface IParamVisitor<P, R> extends IModifiableTypeParamVisitor<P, R> {

        public R visit(IModifiableSelectorBase element, P param);

    }

    /**
     * The factory is bounded to produce this selector base or a subtype of it.
     */
    @Override
    public IElementFactory<? extends IModifiableSelectorBase> getFactory();

    @Override
    public Class<? extends IModifiableSelectorBase> getModifiableInterface();

    @Override
    public IModifiableParentElement getParent();

    @Override
    @CheckForNull
    public IModifiableParentElement getParentOrNull();

    /**
     * The position may be null, and the return type is narrowed again by each concrete selector.
     */
    public IModifiableSelectorBase insert(final ITextContainer child, @CheckForNull final IChild position);

    public IModifiableSelectorBase insertAllTextContainer(final Iterable<? extends ITextContainer> children, @CheckForNull final IChild position);

    public IModifiableSelectorBase remove(final ITextContainer child);

    public IModifiableSelectorBase removeAllTextContainer(final Iterable<? extends ITextContainer> children);

}
