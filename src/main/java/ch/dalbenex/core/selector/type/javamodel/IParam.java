package ch.dalbenex.core.selector.type.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.javamodel.INamedResource;

/** a parameter of the function */
public interface IParam extends INamedResource {

	INode TYPE_ID = new Resource("3af61f0a-dbd8-11dd-a1f1-6dea6bac942f");

	/** reference to the type of the parameter */
	public ISimpleType selectType();
}
