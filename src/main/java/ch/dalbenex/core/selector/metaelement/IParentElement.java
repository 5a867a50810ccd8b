/*
 * Declares the read-only parent element: a child that holds a list of children with a declared
 * base type. It exposes an internal view with child insert and remove, and answers whether a
 * property node denotes its children list. Clone and toModifiable yield IModifiableParentElement,
 * and its visitors extend the generic type-visitor interfaces.
 */
package ch.dalbenex.core.selector.metaelement;

import java.util.List;

import javax.annotation.CheckForNull;

public interface IParentElement extends IChild {

    /**
     * Narrows getInternal to IInternalParentElement, which adds child insert and remove.
     */
    IInternalParentElement getInternal();

    IModifiableParentElement clone(
        ch.dalbenex.core.selector.metaelement.ICloneContext context,
        boolean recursive);

    IModifiableParentElement clone(
        ch.dalbenex.core.selector.metaelement.ICloneContext context,
        @CheckForNull ch.dalbenex.core.selector.metaelement.IModifiableElement newParent,
        boolean recursive);

    IModifiableParentElement toModifiable(
    		ch.dalbenex.core.selector.metaelement.IModifiableModel model
    );

    IModifiableParentElement toModifiable(ch.dalbenex.core.selector.metaelement.IModifiableElement context);

    List<? extends IChild> getChildren();

    /**
     * The base type bounds what getChildren may contain.
     */
    public Class<? extends IChild> getChildrenBaseType();

    @Override
    IParentElement getParent();

    @Override
    @CheckForNull
    IParentElement getParentOrNull();

    /**
     * Takes a property node and reports whether it is the property holding this element's
     * children.
     */
    boolean isChildrenListProperty(ch.dalbenex.core.INode rdfProperty);

    @Override
    Class<? extends ch.dalbenex.core.selector.metaelement.IParentElement> getInterface();

    public interface IParamVisitor<P, R> extends ITypeParamVisitor<P, R> {
    	
    		R visit(
    			 ch.dalbenex.core.selector.metaelement.IParentElement element,
    			 P param);

    }

    public interface IVisitor<R> extends ITypeVisitor<R> {
    	
    		R visit( ch.dalbenex.core.selector.metaelement.IParentElement element);

    }

    public interface IVoidVisitor extends ITypeVoidVisitor {
    	
    		void visit( ch.dalbenex.core.selector.metaelement.IParentElement element);

    }
    
}
