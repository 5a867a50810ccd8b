package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.INode;

/**
 * Provider of a range
 */
public interface IRangeProvider extends IAbstractType {

	public static final INode TYPE_ID = new ch.dalbenex.core.Resource("bde40407-acae-11e2-8d60-dfe22b3481b5");
	
	/**
	 * @return base type 
	 */	
 	public IAbstractType selectBase();

}
