/*
 * Declares the writable parent element. It is a modifiable child itself, reports a modifiable
 * children base type and list, and narrows its parent to another modifiable parent. The factory
 * and interface class are typed to parents, and the visitors suit IModifiableElement.accept.
 */
package ch.dalbenex.core.selector.metaelement;

import ch.dalbenex.core.selector.metaelement.impl.IElementFactory;

import java.util.List;

import javax.annotation.CheckForNull;

public interface IModifiableParentElement extends IParentElement, IModifiableChild {

    /**
     * Writable counterpart of getChildrenBaseType, bounded to IModifiableChild.
     */
    public Class<? extends IModifiableChild> getModifiableChildrenBaseType();

    @Override
    List<? extends IModifiableChild> getChildren();

    @Override
    IModifiableParentElement getParent();

    @Override
    @CheckForNull
    IModifiableParentElement getParentOrNull();

    @Override
    IElementFactory<? extends IModifiableParentElement> getFactory();
    
    @Override
    Class<? extends IModifiableParentElement> getModifiableInterface();
    
    public interface IParamVisitor<P, R> extends IModifiableTypeParamVisitor<P, R> {
    	
    		R visit(
    			 IModifiableParentElement element,
    			 P param);

    }

    public interface IVisitor<R> extends IModifiableTypeVisitor<R> {
    	
    		R visit( IModifiableParentElement element);

    }

    public interface IVoidVisitor extends IModifiableTypeVoidVisitor {
    	
    		void visit( IModifiableParentElement element);

    }
    
}
