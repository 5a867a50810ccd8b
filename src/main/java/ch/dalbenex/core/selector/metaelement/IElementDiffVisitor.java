/*
 * Declares the callbacks fed by IElement.acceptDiffVisitor: one for each child, link, attribute
 * and property value. Each value callback also receives the element and a method name.
 */
package ch.dalbenex.core.selector.metaelement;

import javax.annotation.CheckForNull;

public interface IElementDiffVisitor {

    void visitChild(IChild child);
	
	void visitLink(ch.dalbenex.core.selector.metaelement.link.ILink link);
	
	void visitAttribute(
			IElement element,
			String methodName,
			@CheckForNull Object value);
	
	/**
	 * Three visitProperty overloads differ only in value type, so the argument's static type picks
	 * the callback, and a bare null literal would not compile as ambiguous.
	 */
	void visitProperty(
			IElement element,
	        String methodName,
			@CheckForNull ch.dalbenex.core.INode value);
	
	void visitProperty(
			IElement element,
	        String methodName,
			@CheckForNull IElement value);
	
	void visitProperty(
			IElement element,
			String methodName,
			@CheckForNull ch.dalbenex.core.selector.metaelement.IElementEnum<?> value);
}
