package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.INode;

/** 
 * Abstract base type of every aspect implementation
 */
public interface IAbstractAspectImplementation extends IDecorator {

	final INode TYPE_ID = new ch.dalbenex.core.Resource("59ab1f56-0a5c-11df-9b74-a101fe3c08db");

	public IAspectInterface selectImplements();



}
