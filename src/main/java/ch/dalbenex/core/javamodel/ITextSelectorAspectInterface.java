package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.INode;

/**
 * Aspect interface for text selectors
 */
public interface ITextSelectorAspectInterface extends IAspectInterface {

	public static final INode TYPE_ID = new ch.dalbenex.core.Resource("f016b6e0-b471-11e1-8107-93c930a749c9");
	
	/**
	 * @return base class 
	 */	
 	public String selectBaseclass();

}
