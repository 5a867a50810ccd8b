/*
 * Writable form of the search-line selector. It has the same shape as the modifiable link
 * selector: the insert and remove methods are redeclared so each returns this interface, and
 * chained edits keep the specific type. Children narrow to modifiable text containers, parent
 * lookups return modifiable parents, and the nested visitors dispatch on this modifiable type.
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

public interface IModifiableSearchLineSelector extends ISearchLineSelector, IModifiableParentElement, IModifiableSelectorBase {

    public interface IVisitor<R> extends IModifiableTypeVisitor<R> {

        public R visit(IModifiableSearchLineSelector element);

    }

    public interface IVoidVisitor extends IModifiableTypeVoidVisitor {

        public void visit(IModifiableSearchLineSelector element);

    }

    public interface IParamVisitor<P, R> extends IModifiableTypeParamVisitor<P, R> {

        public R visit(IModifiableSearchLineSelector element, P param);

    }

    /**
     * The factory is bounded to produce this modifiable search-line selector or a subtype of it.
     */
    @Override
    public IElementFactory<? extends IModifiableSearchLineSelector> getFactory();

    @Override
    public Class<? extends IModifiableSearchLineSelector> getModifiableInterface();

    @Override
    public IModifiableParentElement getParent();

    @Override
    @CheckForNull
    public IModifiableParentElement getParentOrNull();

    /**
     * This is redeclared only to narrow the return type, and the position may still be null.
     */
    public IModifiableSearchLineSelector insert(final ITextContainer child, @CheckForNull final IChild position);

    public IModifiableSearchLineSelector insertAllTextContainer(final Iterable<? extends ITextContainer> children, @CheckForNull final IChild position);

    public IModifiableSearchLineSelector remove(final ITextContainer child);

    public IModifiableSearchLineSelector removeAllTextContainer(final Iterable<? extends ITextContainer> children);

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
