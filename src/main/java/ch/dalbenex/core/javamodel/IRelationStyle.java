package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.INode;

/**
 * Style of a relation
 */
public interface IRelationStyle extends IResource {

	public static final INode TYPE_ID = new ch.dalbenex.core.Resource("3efe12ea-c002-11df-9a67-25517ac4e28b");
	
	/**
	 * @return factory class 
	 */	
 	public String selectFactoryClass();

  	/**
	 * @return line color 
	 */	
 	public IColor selectLineColor();

}
