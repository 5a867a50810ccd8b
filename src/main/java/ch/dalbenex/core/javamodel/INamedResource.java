package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.INode;

/** 
 * A type that has a name
 */
public interface INamedResource extends IResource {

	final INode TYPE_ID = new ch.dalbenex.core.Resource("270595db-f91f-11d9-bb45-5fabdff7c7da");

	/**
	 * Name without the package part.
	 */
	public String selectName();



}
