package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.INode;

import java.util.List;

/** 
 * This type can have sub types, can be the range of a relation or can be the type of a property. A type can have subtypes.
 */
public interface IAbstractType extends IPredicate {

	final INode TYPE_ID = new ch.dalbenex.core.Resource("d566f6c8-b3de-11de-8e84-e77115e27229");

	/**
	 * Direct super types of this type
	 */
	public List<? extends IAbstractType> selectExtends();



}
