package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.INode;

/**
 * Aspect interface for resource selectors
 */
public interface IResourceSelectorAspectInterface extends IAspectInterface {

	public static final INode TYPE_ID = new ch.dalbenex.core.Resource("a4465b4a-0a5b-11df-9994-97971ff65706");
	
	/**
	 * @return base class 
	 */	
 	public String selectBaseclass();

}
