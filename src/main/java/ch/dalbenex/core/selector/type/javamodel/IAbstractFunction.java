package ch.dalbenex.core.selector.type.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;

/** a function in a linear space */
public interface IAbstractFunction extends IFunction {

	INode TYPE_ID = new Resource("45f89b2f-acfd-11e2-badf-b9168768e2dd");

	/** reference to the return type of the function */
	public IType selectReturnType();
}
