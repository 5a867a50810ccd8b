/*
 * Merges the text, variable and parent-element visitors into one visitor that returns R.
 */
package ch.dalbenex.core.selector.element;

import ch.dalbenex.core.selector.metaelement.IParentElement;

public interface IChildTypeVisitor<R> extends IText.IVisitor<R>, IVariable.IVisitor<R>, IParentElement.IVisitor<R> {

}
