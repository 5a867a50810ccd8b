/*
 * Writable form of the link selector. It redeclares the insert and remove methods of the
 * modifiable selector base so each returns the link selector type, and chained calls keep that
 * type. Children narrow to modifiable text containers, parent lookups return modifiable parents,
 * and the nested visitors dispatch on this modifiable type.
 */
package ch.dalbenex.core.selector.element;

import ch.dalbenex.core.selector.metaelement.IChild;
import ch.dalbenex.core.selector.metaelement.IModifiableParentElement;
import ch.dalbenex.core.selector.metaelement.IModifiableTextContainer;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeParamVisitor;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeVisitor;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeVoidVisitor;
import ch.dalbenex.core.selector.metaelement.ITextContainer;
import ch.dalbenex.core.selector.metaelement.impl.IElementFactory;

import java.util.List;

import javax.annotation.CheckForNull;

public interface IModifiableLinkSelector extends ILinkSelector, IModifiableParentElement, IModifiableSelectorBase {

    public interface IVisitor<R> extends IModifiableTypeVisitor<R> {

        public R visit(IModifiableLinkSelector element);

    }

    public interface IVoidVisitor extends IModifiableTypeVoidVisitor {

        public void visit(IModifiableLinkSelector element);

    }

    public interface IParamVisitor<P, R> extends IModifiableTypeParamVisitor<P, R> {

        public R visit(IModifiableLinkSelector element, P param);

    }

    /**
     * The factory is bounded to produce this modifiable link selector or a subtype of it.
     */
    @Override
    public IElementFactory<? extends IModifiableLinkSelector> getFactory();

    @Override
    public Class<? extends IModifiableLinkSelector> getModifiableInterface();

    @Override
    public IModifiableParentElement getParent();

    @Override
    @CheckForNull
    public IModifiableParentElement getParentOrNull();

    /**
     * This is redeclared only to narrow the return type, and the position may still be null.
     */
    public IModifiableLinkSelector insert(final ITextContainer child, @CheckForNull final IChild position);

    public IModifiableLinkSelector insertAllTextContainer(final Iterable<? extends ITextContainer> children, @CheckForNull final IChild position);

    public IModifiableLinkSelector remove(final ITextContainer child);

    public IModifiableLinkSelector removeAllTextContainer(final Iterable<? extends ITextContainer> children);

    /**
     * Children come back as modifiable text containers, so callers can edit them in place. The
     * wildcard still stops elements from being added through the list.
     */
    @Override
    public List<? extends IModifiableTextContainer> getChildren();

    /**
     * This gives, as a class object, the same modifiable element type that getChildren declares.
     */
    @Override
    public Class<IModifiableTextContainer> getModifiableChildrenBaseType();

}
