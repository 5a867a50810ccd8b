/*
 * Merges the text and variable void visitors so one object can handle both element kinds.
 */
package ch.dalbenex.core.selector.code.parser.util;

import ch.dalbenex.core.selector.element.IText;
import ch.dalbenex.core.selector.element.IVariable;

public interface ITextContainerTypeVoidVisitor extends IText.IVoidVisitor, IVariable.IVoidVisitor {

}
