package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.INode;

/** 
 * Reference by fully qualified classname, ie com.acme.xyz.Order
 */
public interface IClassReference extends IResource {

	final INode TYPE_ID = new ch.dalbenex.core.Resource("77185cce-febe-11de-b623-05edcc99ed4a");

	/**
	 * ClassName	 */
	public String selectClassName();



}
