/*
 * Declares a selector node built on the shared selector base, whose children are typed as text
 * containers. Its clone and toModifiable overloads return the modifiable link selector rather than
 * the base type, so callers can edit a copy without casting. The three nested visitors dispatch on
 * it with a result, without one, or with an extra parameter.
 */
package ch.dalbenex.core.selector.element;

import ch.dalbenex.core.selector.metaelement.ICloneContext;
import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.core.selector.metaelement.IModifiableModel;
import ch.dalbenex.core.selector.metaelement.IParentElement;
import ch.dalbenex.core.selector.metaelement.ITextContainer;
import ch.dalbenex.core.selector.metaelement.ITypeParamVisitor;
import ch.dalbenex.core.selector.metaelement.ITypeVisitor;
import ch.dalbenex.core.selector.metaelement.ITypeVoidVisitor;

import java.util.List;

import javax.annotation.CheckForNull;

public interface ILinkSelector extends ISelectorBase {

    public IModifiableLinkSelector clone(final ICloneContext context, final boolean propagate);

    /**
     * Only the factory argument may be null, as its annotation states.
     */
    public IModifiableLinkSelector clone(final ICloneContext context, @CheckForNull final IModifiableElement factory, final boolean propagate);

    public IModifiableLinkSelector toModifiable(final IModifiableModel model);

    public IModifiableLinkSelector toModifiable(final IModifiableElement context);

    public interface IVisitor<R> extends ITypeVisitor<R> {

        public R visit(ILinkSelector element);

    }

    public interface IVoidVisitor extends ITypeVoidVisitor {

        public void visit(ILinkSelector element);

    }

    public interface IParamVisitor<P, R> extends ITypeParamVisitor<P, R> {

        public R visit(ILinkSelector element, P param);

    }

    /**
     * Narrowing the children to text containers lets readers use them without casting. The
     * wildcard means the compiler rejects adding elements through this list reference.
     */
    @Override
    public List<? extends ITextContainer> getChildren();

    @Override
    public IParentElement getParent();

    @Override
    @CheckForNull
    public IParentElement getParentOrNull();

    /**
     * This reports, as a class object, the same child bound that getChildren declares.
     */
    @Override
    public Class<ITextContainer> getChildrenBaseType();

    /**
     * The wildcard bound lets implementations report a more specific interface class.
     */
    @Override
    public Class<? extends ILinkSelector> getInterface();

}
