package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.dynamic.IDynamicResource;

/**
 * Base of any kind of resource
 */
public interface IResource extends IDynamicResource {

	public static final INode TYPE_ID = new ch.dalbenex.core.Resource("220da015-34a4-11da-bd6c-87efd979775d");
	
	/**
	 * @return the type 
	 */	
 	public IClass selectTypeOf();

}
