/*
 * Declares the read-only contract of an abstract line. It is a parent element that also sits in a
 * list of children, with parent getters typed as IParentElement. Its clone and toModifiable calls
 * yield IModifiableAbstractLine. The nested returning, parameterized and void visitors extend the
 * generic type-visitor interfaces, so they fit the IElement.accept overloads.
 */
package ch.dalbenex.core.selector.metaelement;

import javax.annotation.CheckForNull;

public interface IAbstractLine extends IListChildParentElement {

    @Override
    IParentElement getParent();

    @Override
    @CheckForNull
    IParentElement getParentOrNull();

    IModifiableAbstractLine clone(
        ch.dalbenex.core.selector.metaelement.ICloneContext context,
        boolean recursive);

    /**
     * This clone overload adds a newParent argument that may be null, as the annotation marks.
     */
    IModifiableAbstractLine clone(
        ch.dalbenex.core.selector.metaelement.ICloneContext context,
        @CheckForNull ch.dalbenex.core.selector.metaelement.IModifiableElement newParent,
        boolean recursive);

    /**
     * The model-based and element-based overloads both return the line as an
     * IModifiableAbstractLine.
     */
    IModifiableAbstractLine toModifiable(
    		ch.dalbenex.core.selector.metaelement.IModifiableModel model
    );

    IModifiableAbstractLine toModifiable(ch.dalbenex.core.selector.metaelement.IModifiableElement context);

    @Override
    Class<? extends ch.dalbenex.core.selector.metaelement.IAbstractLine> getInterface();

    public interface IParamVisitor<P, R> extends ITypeParamVisitor<P, R> {
    	
    		R visit(
    			 ch.dalbenex.core.selector.metaelement.IAbstractLine element,
    			 P param);

    }

    public interface IVisitor<R> extends ITypeVisitor<R> {
    	
    		R visit( ch.dalbenex.core.selector.metaelement.IAbstractLine element);

    }

    public interface IVoidVisitor extends ITypeVoidVisitor {
    	
    		void visit( ch.dalbenex.core.selector.metaelement.IAbstractLine element);

    }
    
}
