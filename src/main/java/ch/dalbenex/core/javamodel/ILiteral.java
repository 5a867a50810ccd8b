package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.INode;

import java.util.List;

/** 
 * Predefined value range. Literals are the topmost nodes in the tree below 'DataType'. All other nodes are ranges.
 */
public interface ILiteral extends IAbstractType {

	final INode TYPE_ID = new ch.dalbenex.core.Resource("cf0752a5-0785-11db-af79-437b1ec5a51d");

	/**
	 * Direct super types of this type	 */
	public List<? extends ILiteral> selectExtends();



}
