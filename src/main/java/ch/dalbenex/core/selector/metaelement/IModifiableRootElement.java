/*
 * Declares the writable root element, joining IRootElement with IModifiableParentElement. Parent
 * getters are narrowed to IModifiableParentElement, and the factory and interface class are typed
 * to roots. Its nested visitors extend the modifiable type-visitor interfaces.
 */
package ch.dalbenex.core.selector.metaelement;

import ch.dalbenex.core.selector.metaelement.impl.IElementFactory;

import javax.annotation.CheckForNull;

public interface IModifiableRootElement extends IRootElement, IModifiableParentElement {

    @Override
    IModifiableParentElement getParent();

    @Override
    @CheckForNull
    IModifiableParentElement getParentOrNull();

    /**
     * Subtypes such as IModifiableRootResource narrow this factory bound further.
     */
    @Override
    IElementFactory<? extends IModifiableRootElement> getFactory();
    
    @Override
    Class<? extends IModifiableRootElement> getModifiableInterface();
    
    public interface IParamVisitor<P, R> extends IModifiableTypeParamVisitor<P, R> {
    	
    		R visit(
    			 IModifiableRootElement element,
    			 P param);

    }

    public interface IVisitor<R> extends IModifiableTypeVisitor<R> {
    	
    		R visit( IModifiableRootElement element);

    }

    public interface IVoidVisitor extends IModifiableTypeVoidVisitor {
    	
    		void visit( IModifiableRootElement element);

    }
    
}
