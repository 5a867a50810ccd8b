/*
 * Declares the writable form of an abstract line. It joins IAbstractLine with the modifiable
 * parent and list-child parent contracts. Parent getters return IModifiableParentElement, and the
 * factory and interface class are typed to this line. The nested visitors work with
 * IModifiableElement.accept.
 */
package ch.dalbenex.core.selector.metaelement;

import ch.dalbenex.core.selector.metaelement.impl.IElementFactory;

import javax.annotation.CheckForNull;

/**
 * Three parents declare getParent with different return types; the override below fixes the
 * narrowest one.
 */
public interface IModifiableAbstractLine extends IAbstractLine, IModifiableParentElement, IModifiableListChildParentElement {

    @Override
    IModifiableParentElement getParent();

    @Override
    @CheckForNull
    IModifiableParentElement getParentOrNull();

    @Override
    IElementFactory<? extends IModifiableAbstractLine> getFactory();
    
    @Override
    Class<? extends IModifiableAbstractLine> getModifiableInterface();
    
    public interface IParamVisitor<P, R> extends IModifiableTypeParamVisitor<P, R> {
    	
    		R visit(
    			 IModifiableAbstractLine element,
    			 P param);

    }

    public interface IVisitor<R> extends IModifiableTypeVisitor<R> {
    	
    		R visit( IModifiableAbstractLine element);

    }

    public interface IVoidVisitor extends IModifiableTypeVoidVisitor {
    	
    		void visit( IModifiableAbstractLine element);

    }
    
}
