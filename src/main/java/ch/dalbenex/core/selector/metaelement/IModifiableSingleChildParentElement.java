/*
 * Declares the writable single-child parent element, joining ISingleChildParentElement with
 * IModifiableParentElement. Parent getters are narrowed to IModifiableParentElement, and the
 * factory and interface class are typed to this element. Its nested visitors extend the modifiable
 * type-visitor interfaces.
 */
package ch.dalbenex.core.selector.metaelement;

import ch.dalbenex.core.selector.metaelement.impl.IElementFactory;

import javax.annotation.CheckForNull;

public interface IModifiableSingleChildParentElement extends ISingleChildParentElement, IModifiableParentElement {

    @Override
    IModifiableParentElement getParent();

    @Override
    @CheckForNull
    IModifiableParentElement getParentOrNull();

    @Override
    IElementFactory<? extends IModifiableSingleChildParentElement> getFactory();
    
    @Override
    Class<? extends IModifiableSingleChildParentElement> getModifiableInterface();
    
    /**
     * Parameterized visitor: each visit receives the element and a P value and yields R.
     */
    public interface IParamVisitor<P, R> extends IModifiableTypeParamVisitor<P, R> {
    	
    		R visit(
    			 IModifiableSingleChildParentElement element,
    			 P param);

    }

    public interface IVisitor<R> extends IModifiableTypeVisitor<R> {
    	
    		R visit( IModifiableSingleChildParentElement element);

    }

    public interface IVoidVisitor extends IModifiableTypeVoidVisitor {
    	
    		void visit( IModifiableSingleChildParentElement element);

    }
    
}
