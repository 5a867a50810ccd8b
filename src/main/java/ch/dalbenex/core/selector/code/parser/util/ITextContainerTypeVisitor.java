/*
 * Merges the text and variable visitors into one visitor type that returns R.
 */
package ch.dalbenex.core.selector.code.parser.util;

import ch.dalbenex.core.selector.element.IText;
import ch.dalbenex.core.selector.element.IVariable;

public interface ITextContainerTypeVisitor<R> extends IText.IVisitor<R>, IVariable.IVisitor<R> {

}
