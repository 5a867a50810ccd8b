package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.INode;

import java.util.List;

/**
 * Use relation
 */
public interface IUseRelation extends IRelation {

	public static final INode TYPE_ID = new ch.dalbenex.core.Resource("ec497706-82e5-11da-bec9-79935dcc853f");
	
	/**
	 * @return sub-package name 
	 */	
 	public String selectSubpackage();

  	/**
	 * @return default value 
	 */	
 	public List<? extends IResource> selectDefaultValue();

  	/**
	 * @return display name strategy 
	 */	
 	public IDisplayNameStrategy selectDisplayStrategy();

  	/**
	 * @return range 
	 */	
 	@Override	public IAbstractType selectRange();

  	/**
	 * @return extended relations 
	 */	
 	@Override	public List<? extends IUseRelation> selectExtends();

}
