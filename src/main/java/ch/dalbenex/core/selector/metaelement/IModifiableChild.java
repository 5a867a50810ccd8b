/*
 * Narrows the child element contract so that the parent lookups, the factory and the modifiable
 * interface all return modifiable types.
 */
package ch.dalbenex.core.selector.metaelement;

import ch.dalbenex.core.selector.metaelement.impl.IElementFactory;

import javax.annotation.CheckForNull;

public interface IModifiableChild extends IChild, IModifiableElement {

    IModifiableParentElement getParent();

    /**
     * Unlike getParent, this may return null, so callers must check the result.
     */
    @CheckForNull
    IModifiableParentElement getParentOrNull();

    @Override
    IElementFactory<? extends IModifiableChild> getFactory();
    
    @Override
    Class<? extends IModifiableChild> getModifiableInterface();
    
}
