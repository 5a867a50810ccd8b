package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.INode;

import java.util.List;

/**
 * Property of a class
 */
public interface IProperty extends IPredicate {

	public static final INode TYPE_ID = new ch.dalbenex.core.Resource("34697fff-1d5c-11df-861e-770c449e25c9");
	
	/**
	 * @return extended properties 
	 */	
 	@Override	public List<? extends IProperty> selectExtends();

  	/**
	 * @return subject cardinality 
	 */	
 	public ICardinality selectSubjectCardinality();

  	/**
	 * @return range 
	 */	
 	public IAbstractType selectRange();

}
