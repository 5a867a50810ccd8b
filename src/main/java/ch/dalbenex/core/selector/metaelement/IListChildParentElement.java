/*
 * Declares the read-only contract for a parent element that lives in a list of children. Parent
 * getters return IParentElement, and clone and toModifiable yield
 * IModifiableListChildParentElement. IAbstractLine extends it, and its nested visitors extend the
 * generic type-visitor interfaces so they can go to the IElement.accept overloads.
 */
package ch.dalbenex.core.selector.metaelement;

import javax.annotation.CheckForNull;

public interface IListChildParentElement extends IParentElement {

    @Override
    IParentElement getParent();

    @Override
    @CheckForNull
    IParentElement getParentOrNull();

    IModifiableListChildParentElement clone(
        ch.dalbenex.core.selector.metaelement.ICloneContext context,
        boolean recursive);

    /**
     * This clone variant also takes a newParent, which the annotation allows to be null.
     */
    IModifiableListChildParentElement clone(
        ch.dalbenex.core.selector.metaelement.ICloneContext context,
        @CheckForNull ch.dalbenex.core.selector.metaelement.IModifiableElement newParent,
        boolean recursive);

    IModifiableListChildParentElement toModifiable(
    		ch.dalbenex.core.selector.metaelement.IModifiableModel model
    );

    IModifiableListChildParentElement toModifiable(ch.dalbenex.core.selector.metaelement.IModifiableElement context);

    @Override
    Class<? extends ch.dalbenex.core.selector.metaelement.IListChildParentElement> getInterface();

    /**
     * Parameterized visitor: each visit gets the element plus a caller-supplied value of type P
     * and returns R.
     */
    public interface IParamVisitor<P, R> extends ITypeParamVisitor<P, R> {
    	
    		R visit(
    			 ch.dalbenex.core.selector.metaelement.IListChildParentElement element,
    			 P param);

    }

    public interface IVisitor<R> extends ITypeVisitor<R> {
    	
    		R visit( ch.dalbenex.core.selector.metaelement.IListChildParentElement element);

    }

    public interface IVoidVisitor extends ITypeVoidVisitor {
    	
    		void visit( ch.dalbenex.core.selector.metaelement.IListChildParentElement element);

    }
    
}
