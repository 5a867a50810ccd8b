/*
 * Declares the read-only view of a list-style parent element, whose modifiable form inserts and
 * removes text containers. Each clone and toModifiable overload returns the modifiable block type,
 * so a caller gets a writable copy without a cast. Three nested visitor shapes let code dispatch
 * on the block with a result, without one, or with an extra parameter.
 */
package ch.dalbenex.core.selector.element;

import ch.dalbenex.core.selector.metaelement.ICloneContext;
import ch.dalbenex.core.selector.metaelement.IListChildParentElement;
import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.core.selector.metaelement.IModifiableModel;
import ch.dalbenex.core.selector.metaelement.IParentElement;
import ch.dalbenex.core.selector.metaelement.ITypeParamVisitor;
import ch.dalbenex.core.selector.metaelement.ITypeVisitor;
import ch.dalbenex.core.selector.metaelement.ITypeVoidVisitor;

import javax.annotation.CheckForNull;

public interface IAbstractTextContainerBlock extends IListChildParentElement {

    /**
     * The return type narrows to the modifiable block, so callers can edit the copy directly.
     */
    public IModifiableAbstractTextContainerBlock clone(final ICloneContext context, final boolean propagate);

    /**
     * Only the factory argument may be null, as its annotation states.
     */
    public IModifiableAbstractTextContainerBlock clone(final ICloneContext context, @CheckForNull final IModifiableElement factory, final boolean propagate);

    public IModifiableAbstractTextContainerBlock toModifiable(final IModifiableModel model);

    public IModifiableAbstractTextContainerBlock toModifiable(final IModifiableElement context);

    /**
     * Each of the three visitor shapes adds one visit overload for this type to its generic base.
     */
    public interface IVisitor<R> extends ITypeVisitor<R> {

        public R visit(IAbstractTextContainerBlock element);

    }

    public interface IVoidVisitor extends ITypeVoidVisitor {

        public void visit(IAbstractTextContainerBlock element);

    }

    public interface IParamVisitor<P, R> extends ITypeParamVisitor<P, R> {

        public R visit(IAbstractTextContainerBlock element, P param);

    }

    @Override
    public IParentElement getParent();

    /**
     * This is the null-tolerant counterpart of getParent, so callers must check the result before
     * use.
     */
    @Override
    @CheckForNull
    public IParentElement getParentOrNull();

    /**
     * The wildcard bound lets subtypes report their own interface class.
     */
    @Override
    public Class<? extends IAbstractTextContainerBlock> getInterface();

}
