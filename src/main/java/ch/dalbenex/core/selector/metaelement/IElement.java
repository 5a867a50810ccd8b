/*
 * Declares the read-only contract shared by every element in the metaelement tree. It covers
 * identity through an element id, links, child and element listing, the owning model, and parent
 * access. It also covers copying through clone and toModifiable, the three visitor accept
 * overloads, and comparison through isSame and subTreeEquals.
 */
package ch.dalbenex.core.selector.metaelement;

import java.util.List;

import javax.annotation.CheckForNull;

public interface IElement {

    /**
     * Shared constant node naming the parent property, built once as a literal.
     */
    ch.dalbenex.core.INode PARENT_PROPERTY_ID =
        new ch.dalbenex.core.Literal("parent");

    ch.dalbenex.core.INode getElementId();

    ch.dalbenex.core.selector.metaelement.IInternalElement getInternal();

    void collectLinks(
    		List<ch.dalbenex.core.selector.metaelement.link.ILink> collectedLinks
    );

    boolean hasLinks();

    List<? extends IElement> getAllElements();

    List<? extends IChild> getAllChildren();

    ch.dalbenex.core.selector.metaelement.IModel getModel();

    boolean hasParent();

    ch.dalbenex.core.selector.metaelement.IElement getParent();

    /**
     * Nullable twin of getParent; hasParent can be tested before calling the non-annotated getter.
     */
    @CheckForNull
    ch.dalbenex.core.selector.metaelement.IElement getParentOrNull();

    /**
     * Both clone overloads take an ICloneContext; the second adds a newParent that may be null.
     */
    IModifiableElement clone(
        ch.dalbenex.core.selector.metaelement.ICloneContext context,
        boolean recursive);

    IModifiableElement clone(
        ch.dalbenex.core.selector.metaelement.ICloneContext context,
        @CheckForNull ch.dalbenex.core.selector.metaelement.IModifiableElement newParent,
        boolean recursive);

    IModifiableElement toModifiable(ch.dalbenex.core.selector.metaelement.IModifiableModel model);

    IModifiableElement toModifiable(
        ch.dalbenex.core.selector.metaelement.IModifiableElement context
    );

    <R> R accept(ITypeVisitor<R> visitor);

    <P, R> R accept(ITypeParamVisitor<P, R> visitor, P param);

    void accept(ITypeVoidVisitor visitor);

    /**
     * Both isSame and subTreeEquals accept null per their annotations, and they are separate
     * checks on this element.
     */
    boolean isSame(@CheckForNull IElement element);

    void acceptDiffVisitor(IElementDiffVisitor visitor);

    boolean subTreeEquals(@CheckForNull IElement other);

    Class<? extends ch.dalbenex.core.selector.metaelement.IElement> getInterface();
    
}
