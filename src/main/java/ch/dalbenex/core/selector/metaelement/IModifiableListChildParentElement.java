/*
 * Declares the writable form of a list-child parent element. It joins IListChildParentElement with
 * IModifiableParentElement, narrows parent getters to IModifiableParentElement, and types the
 * factory and interface class to this type. Its nested visitors extend the modifiable type-visitor
 * interfaces.
 */
package ch.dalbenex.core.selector.metaelement;

import ch.dalbenex.core.selector.metaelement.impl.IElementFactory;

import javax.annotation.CheckForNull;

public interface IModifiableListChildParentElement extends IListChildParentElement, IModifiableParentElement {

    @Override
    IModifiableParentElement getParent();

    @Override
    @CheckForNull
    IModifiableParentElement getParentOrNull();

    /**
     * The bounded wildcard lets subtypes such as IModifiableAbstractLine narrow the factory
     * further.
     */
    @Override
    IElementFactory<? extends IModifiableListChildParentElement> getFactory();
    
    @Override
    Class<? extends IModifiableListChildParentElement> getModifiableInterface();
    
    public interface IParamVisitor<P, R> extends IModifiableTypeParamVisitor<P, R> {
    	
    		R visit(
    			 IModifiableListChildParentElement element,
    			 P param);

    }

    public interface IVisitor<R> extends IModifiableTypeVisitor<R> {
    	
    		R visit( IModifiableListChildParentElement element);

    }

    public interface IVoidVisitor extends IModifiableTypeVoidVisitor {
    	
    		void visit( IModifiableListChildParentElement element);

    }
    
}
