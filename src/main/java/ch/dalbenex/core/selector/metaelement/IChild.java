/*
 * Declares the base contract for an element that can have a parent, narrowing the parent getters
 * to IParentElement and the clone and toModifiable results to IModifiableChild.
 */
package ch.dalbenex.core.selector.metaelement;

import javax.annotation.CheckForNull;

public interface IChild extends IElement {

    /**
     * Unlike getParentOrNull, this getter carries no CheckForNull mark, so a caller unsure whether
     * a parent exists should use the other getter.
     */
    IParentElement getParent();

    @CheckForNull
    IParentElement getParentOrNull();

    IModifiableChild clone(
        ch.dalbenex.core.selector.metaelement.ICloneContext context,
        boolean recursive);

    IModifiableChild clone(
        ch.dalbenex.core.selector.metaelement.ICloneContext context,
        @CheckForNull ch.dalbenex.core.selector.metaelement.IModifiableElement newParent,
        boolean recursive);

    IModifiableChild toModifiable(
    		ch.dalbenex.core.selector.metaelement.IModifiableModel model
    );

    IModifiableChild toModifiable(ch.dalbenex.core.selector.metaelement.IModifiableElement context);

    @Override
    Class<? extends ch.dalbenex.core.selector.metaelement.IChild> getInterface();
    
}
