package ch.dalbenex.core.selector.type.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.javamodel.IAspectProvider;
import ch.dalbenex.core.javamodel.IClass;
import ch.dalbenex.core.javamodel.INamedResource;

/** A class factory which constructs a class implementation of a function space type */
public interface ITypeClassFactory extends INamedResource, IAspectProvider {

	INode TYPE_ID = new Resource("d3d67ce2-ff71-11de-85cf-c17219cc19f5");

	/** reference to the type */
	public IClass selectType();
}
