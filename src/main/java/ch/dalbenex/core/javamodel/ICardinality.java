package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.INode;

/** 
 * Defines the values in a cardinality representation '[0-1]'
 */
public interface ICardinality extends INamedResource {

	final INode TYPE_ID = new ch.dalbenex.core.Resource("ec497721-82e5-11da-bec9-79935dcc853f");

	/**
	 * minCardinality, -1 represent infinity
	 */
	public Integer selectMinCardinality();

	/**
	 * maxCardinality, -1 represent infinity
	 */
	public Integer selectMaxCardinality();



}
