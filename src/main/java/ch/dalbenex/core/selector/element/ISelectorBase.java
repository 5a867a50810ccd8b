/*
 * Read-only base shared by the selectors, combining the line, context, text container block and
 * root resource roles. Its clone and toModifiable overloads return the modifiable selector base,
 * which the link selector narrows further. The three nested visitors let code handle any selector
 * through this common type with a result, without one, or with an extra parameter.
 */
package ch.dalbenex.core.selector.element;

import ch.dalbenex.core.selector.metaelement.IAbstractContext;
import ch.dalbenex.core.selector.metaelement.IAbstractLine;
import ch.dalbenex.core.selector.metaelement.ICloneContext;
import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.core.selector.metaelement.IModifiableModel;
import ch.dalbenex.core.selector.metaelement.IParentElement;
import ch.dalbenex.core.selector.metaelement.IRootResource;
import ch.dalbenex.core.selector.metaelement.ITypeParamVisitor;
import ch.dalbenex.core.selector.metaelement.ITypeVisitor;
import ch.dalbenex.core.selector.metaelement.ITypeVoidVisitor;

import javax.annotation.CheckForNull;

/**
 * Several parents declare getParent, getParentOrNull and getInterface, so each is redeclared below
 * with one return type that satisfies every inherited declaration.
 */
public interface ISelectorBase extends IAbstractLine, IAbstractContext, IAbstractTextContainerBlock, IRootResource {

    /**
     * This narrows the block interface's clone return type to the modifiable selector base.
     */
    public IModifiableSelectorBase clone(final ICloneContext context, final boolean propagate);

    /**
     * Only the factory argument may be null, as its annotation states.
     */
    public IModifiableSelectorBase clone(final ICloneContext context, @CheckForNull final IModifiableElement factory, final boolean propagate);

    public IModifiableSelectorBase toModifiable(final IModifiableModel model);

    public IModifiableSelectorBase toModifiable(final IModifiableElement context);

    public interface IVisitor<R> extends ITypeVisitor<R> {

        public R visit(ISelectorBase element);

    }

    public interface IVoidVisitor extends ITypeVoidVisitor {

        public void visit(ISelectorBase element);

    }

    public interface IParamVisitor<P, R> extends ITypeParamVisitor<P, R> {

        public R visit(ISelectorBase element, P param);

    }

    @Override
    public IParentElement getParent();

    @Override
    @CheckForNull
    public IParentElement getParentOrNull();

    /**
     * The wildcard bound lets each concrete selector report its own interface class.
     */
    @Override
    public Class<? extends ISelectorBase> getInterface();

}
