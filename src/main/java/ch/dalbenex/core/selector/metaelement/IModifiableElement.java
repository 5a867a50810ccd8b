/*
 * Declares the writable element contract. It narrows the element and child lists and the parent
 * getters to modifiable types, adds a modification root and conversion of any element to a given
 * modifiable type, and offers accept overloads for modifiable visitors. It also exposes its
 * factory and modifiable interface class.
 */
package ch.dalbenex.core.selector.metaelement;

import ch.dalbenex.core.selector.metaelement.impl.IElementFactory;

import java.util.List;

import javax.annotation.CheckForNull;

public interface IModifiableElement extends IElement {
	
	@Override
	List<? extends IModifiableElement> getAllElements();
	
	@Override
	List<? extends IModifiableChild> getAllChildren();
	
    IModifiableElement getModificationRoot();

    IModifiableElement getParent();
    
    <T extends IModifiableElement> T toModifiable(@CheckForNull IElement element, Class<T> cls);
    
    @CheckForNull
    IModifiableElement getParentOrNull();
    
    <R> R accept(IModifiableTypeVisitor<R> visitor);

    <P, R> R accept(IModifiableTypeParamVisitor<P, R> visitor, P param);
    
    void accept(IModifiableTypeVoidVisitor visitor);
    
    IElementFactory<? extends IModifiableElement> getFactory();
    
    Class<? extends IModifiableElement> getModifiableInterface();
}
