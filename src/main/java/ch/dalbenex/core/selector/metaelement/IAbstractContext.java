/*
 * Declares the read-only contract of an abstract context element. It is a parent element whose
 * parent getters return IParentElement and whose clone and toModifiable calls yield
 * IModifiableAbstractContext. Its three nested visitors (returning, parameterized and void) extend
 * the generic type-visitor interfaces, so an instance can be passed to the matching
 * IElement.accept overload.
 */
package ch.dalbenex.core.selector.metaelement;

import javax.annotation.CheckForNull;

public interface IAbstractContext extends IParentElement {

    @Override
    IParentElement getParent();

    @Override
    @CheckForNull
    IParentElement getParentOrNull();

    IModifiableAbstractContext clone(
        ch.dalbenex.core.selector.metaelement.ICloneContext context,
        boolean recursive);

    /**
     * Beyond the clone context, this overload takes a newParent element, which the annotation
     * allows to be null.
     */
    IModifiableAbstractContext clone(
        ch.dalbenex.core.selector.metaelement.ICloneContext context,
        @CheckForNull ch.dalbenex.core.selector.metaelement.IModifiableElement newParent,
        boolean recursive);

    /**
     * One toModifiable overload resolves against a modifiable model and the other against a
     * modifiable element; both yield the modifiable form of this context.
     */
    IModifiableAbstractContext toModifiable(
    		ch.dalbenex.core.selector.metaelement.IModifiableModel model
    );

    IModifiableAbstractContext toModifiable(ch.dalbenex.core.selector.metaelement.IModifiableElement context);

    @Override
    Class<? extends ch.dalbenex.core.selector.metaelement.IAbstractContext> getInterface();

    public interface IParamVisitor<P, R> extends ITypeParamVisitor<P, R> {
    	
    		R visit(
    			 ch.dalbenex.core.selector.metaelement.IAbstractContext element,
    			 P param);

    }

    public interface IVisitor<R> extends ITypeVisitor<R> {
    	
    		R visit( ch.dalbenex.core.selector.metaelement.IAbstractContext element);

    }

    public interface IVoidVisitor extends ITypeVoidVisitor {
    	
    		void visit( ch.dalbenex.core.selector.metaelement.IAbstractContext element);

    }
    
}
