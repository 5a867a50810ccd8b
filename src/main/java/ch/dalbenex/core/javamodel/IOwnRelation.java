package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.INode;

import java.util.List;

/** 
 * Ownership relations include 'Inheritance', 'Association', 'Compositition'
 */
public interface IOwnRelation extends IRelation {

	final INode TYPE_ID = new ch.dalbenex.core.Resource("ec497705-82e5-11da-bec9-79935dcc853f");

	/**
	 * Association means that objects can exist independently of their container. Compositon means that the life cycle of the objects is controlled by the container object.	 */
	public IOwnershipType selectOwnershipType();

	/**
	 * Direct parents of this property. If this property has no parent, then this property is a top level property on this class level.
	 */
	public List<? extends IOwnRelation> selectExtends();

	/**
	 * Defines a default value, it is only defined for proptertes having a Property Range with a Literal type as Range	 */
	public List<? extends IResource> selectDefaultValue();

	/**
	 * Defines what value this property can have.	 */
	public IClass selectRange();



}
