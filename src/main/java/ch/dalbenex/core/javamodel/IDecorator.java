package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.INode;

/** 
 * Every Type with this property is able to add additional functionality to an existing type
 */
public interface IDecorator extends IResource {

	final INode TYPE_ID = new ch.dalbenex.core.Resource("118e9dc4-1b6c-11dd-af33-07ccc9113053");

	/**
	 * Target of the decoration	 */
	public IResource selectTarget();



}
