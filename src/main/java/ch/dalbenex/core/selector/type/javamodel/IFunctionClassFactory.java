package ch.dalbenex.core.selector.type.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.javamodel.IAspectProvider;
import ch.dalbenex.core.javamodel.IClass;
import ch.dalbenex.core.javamodel.INamedResource;

/** A class factory which constructs a class implementation of a function space type */
public interface IFunctionClassFactory extends INamedResource, IAspectProvider {

	INode TYPE_ID = new Resource("0313d269-74c7-11e1-b843-b5569fca3924");

	/** reference to the function space type */
	public IClass selectType();
}
