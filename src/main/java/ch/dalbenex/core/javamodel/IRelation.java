package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.INode;

import java.util.List;

/**
 * Relation between classes
 */
public interface IRelation extends IProperty {

	public static final INode TYPE_ID = new ch.dalbenex.core.Resource("28daa3fd-f91f-11d9-bb45-5fabdff7c7da");
	
	/**
	 * @return inheritance modifier 
	 */	
 	@Override	public IInheritanceModifier selectModifier();

  	/**
	 * @return object cardinality 
	 */	
 	public ICardinality selectObjectCardinality();

  	/**
	 * @return relation styles 
	 */	
 	public List<? extends IRelationStyle> selectStyle();

  	/**
	 * @return range 
	 */	
 	@Override	public IAbstractType selectRange();

  	/**
	 * @return extended relations 
	 */	
 	@Override	public List<? extends IRelation> selectExtends();

}
