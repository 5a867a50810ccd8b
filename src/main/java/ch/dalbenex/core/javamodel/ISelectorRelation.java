/*
 * Extends the selector relation base with a target-range query that returns a resource, under its
 * own type identifier.
 */
package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.INode;

/**
 * Selector relation
 */
public interface ISelectorRelation extends ISelectorRelationBase {

	public static final INode TYPE_ID = new ch.dalbenex.core.Resource("2152d727-14b4-11df-899f-8d70bb9bbe1a");
	
	/**
	 * @return target range 
	 */	
 	public IResource selectTargetRange();

}
