/*
 * Declares the writable form of an abstract context. It joins IAbstractContext with
 * IModifiableParentElement, narrows parent getters to IModifiableParentElement, and exposes a
 * typed factory and modifiable interface class. Its visitors extend the modifiable type-visitor
 * interfaces used by IModifiableElement.accept.
 */
package ch.dalbenex.core.selector.metaelement;

import ch.dalbenex.core.selector.metaelement.impl.IElementFactory;

import javax.annotation.CheckForNull;

public interface IModifiableAbstractContext extends IAbstractContext, IModifiableParentElement {

    @Override
    IModifiableParentElement getParent();

    @Override
    @CheckForNull
    IModifiableParentElement getParentOrNull();

    /**
     * The factory type is bounded to produce IModifiableAbstractContext subtypes.
     */
    @Override
    IElementFactory<? extends IModifiableAbstractContext> getFactory();
    
    @Override
    Class<? extends IModifiableAbstractContext> getModifiableInterface();
    
    public interface IParamVisitor<P, R> extends IModifiableTypeParamVisitor<P, R> {
    	
    		R visit(
    			 IModifiableAbstractContext element,
    			 P param);

    }

    public interface IVisitor<R> extends IModifiableTypeVisitor<R> {
    	
    		R visit( IModifiableAbstractContext element);

    }

    public interface IVoidVisitor extends IModifiableTypeVoidVisitor {
    	
    		void visit( IModifiableAbstractContext element);

    }
    
}
