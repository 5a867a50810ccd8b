package ch.dalbenex.core.selector.type.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.selector.element.javamodel.ILinkSelector;

/** a function which calculates a property value by use a selector  */
public interface ISelectorFunction extends IFunction {

	INode TYPE_ID = new Resource("85bfa202-7746-11e1-ad5d-97109d23eafb");

	/** reference to the selector which calculates the property value */
	public ILinkSelector selectSelector();

	/** reference to the return type of the function. The function return the result of the selector */
	public ITypeOrTypeReference selectReturnType();
}
