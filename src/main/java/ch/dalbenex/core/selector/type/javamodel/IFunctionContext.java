package ch.dalbenex.core.selector.type.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.javamodel.IAbstractType;
import ch.dalbenex.core.javamodel.IResource;

import java.util.List;

/** A function context which implements functions of a type */
public interface IFunctionContext extends IResource {

	INode TYPE_ID = new Resource("e116e593-db55-11dd-b397-2dd4c5d32cb3");

	/** reference to the implementation of the abstract base class */
	public IAbstractType selectTypeRef();

	/** contains all implementations of the contained functions */
	public List<? extends IFunction> selectFunction();
}
