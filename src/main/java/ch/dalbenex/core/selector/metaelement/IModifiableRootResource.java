/*
 * Declares the writable root resource, joining IRootResource with the modifiable parent and
 * modifiable root contracts. Parent getters return IModifiableParentElement, and the factory and
 * interface class are typed to root resources. The nested visitors target the modifiable visitor
 * overloads of accept.
 */
package ch.dalbenex.core.selector.metaelement;

import ch.dalbenex.core.selector.metaelement.impl.IElementFactory;

import javax.annotation.CheckForNull;

/**
 * Inherits getParent from several interfaces, so the override below states the common return type.
 */
public interface IModifiableRootResource extends IRootResource, IModifiableParentElement, IModifiableRootElement {

    @Override
    IModifiableParentElement getParent();

    @Override
    @CheckForNull
    IModifiableParentElement getParentOrNull();

    @Override
    IElementFactory<? extends IModifiableRootResource> getFactory();
    
    @Override
    Class<? extends IModifiableRootResource> getModifiableInterface();
    
    public interface IParamVisitor<P, R> extends IModifiableTypeParamVisitor<P, R> {
    	
    		R visit(
    			 IModifiableRootResource element,
    			 P param);

    }

    public interface IVisitor<R> extends IModifiableTypeVisitor<R> {
    	
    		R visit( IModifiableRootResource element);

    }

    public interface IVoidVisitor extends IModifiableTypeVoidVisitor {
    	
    		void visit( IModifiableRootResource element);

    }
    
}
