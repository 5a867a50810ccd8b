package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.INode;

import java.util.List;

/**
 * Base class for properties and relations
 */
public interface IPredicate extends INamedResource, ICommentable, IExtendable, IAspectProvider {

	public static final INode TYPE_ID = new ch.dalbenex.core.Resource("533e0d1a-c764-11e4-93f0-e17ad0915575");
	
	/**
	 * @return extended predicates 
	 */	
 	@Override	public List<? extends IPredicate> selectExtends();

}
