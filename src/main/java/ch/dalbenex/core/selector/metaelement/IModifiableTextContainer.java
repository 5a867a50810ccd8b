/*
 * Declares the writable text container, a modifiable child whose parent getters return
 * IModifiableAbstractTextContainerBlock instead of a generic parent. Its factory and interface
 * class are typed to text containers. The nested visitors extend the modifiable type-visitor
 * interfaces.
 */
package ch.dalbenex.core.selector.metaelement;

import ch.dalbenex.core.selector.element.IModifiableAbstractTextContainerBlock;
import ch.dalbenex.core.selector.metaelement.impl.IElementFactory;

import javax.annotation.CheckForNull;

public interface IModifiableTextContainer extends ITextContainer, IModifiableChild {

    /**
     * Narrowing the parent to a text container block means a container's parent is typed to that
     * block interface.
     */
    @Override
    IModifiableAbstractTextContainerBlock getParent();

    @Override
    @CheckForNull
    IModifiableAbstractTextContainerBlock getParentOrNull();

    @Override
    IElementFactory<? extends IModifiableTextContainer> getFactory();
    
    @Override
    Class<? extends IModifiableTextContainer> getModifiableInterface();
    
    public interface IParamVisitor<P, R> extends IModifiableTypeParamVisitor<P, R> {
    	
    		R visit(
    			 IModifiableTextContainer element,
    			 P param);

    }

    public interface IVisitor<R> extends IModifiableTypeVisitor<R> {
    	
    		R visit( IModifiableTextContainer element);

    }

    public interface IVoidVisitor extends IModifiableTypeVoidVisitor {
    	
    		void visit( IModifiableTextContainer element);

    }
    
}
