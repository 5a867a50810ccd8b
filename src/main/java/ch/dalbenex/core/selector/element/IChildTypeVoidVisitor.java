/*
 * This void form handles text, variable and parent-element nodes in a single visitor.
 */
package ch.dalbenex.core.selector.element;

import ch.dalbenex.core.selector.metaelement.IParentElement;

public interface IChildTypeVoidVisitor extends IText.IVoidVisitor, IVariable.IVoidVisitor, IParentElement.IVoidVisitor {

}
