package ch.dalbenex.core.selector.type.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.javamodel.INamedResource;

import java.util.List;

/** A function space without implementation of the methods. All methods are implemented by implementing function context
 * or used another function space. */
public interface IAbstractFunctionSpace extends INamedResource {

	INode TYPE_ID = new Resource("e1227474-b4b7-11de-9ed6-bb77a9768f55");

	/** reference to other function spaces */
	public List<? extends IAbstractFunctionSpace> selectExtends();

	/** reference to the meta model */
	public IMetaModel selectMetaModel();

	/** reference to the function contexts implementing the meta model */
	public List<? extends IFunctionContext> selectFunctionContext();
}
