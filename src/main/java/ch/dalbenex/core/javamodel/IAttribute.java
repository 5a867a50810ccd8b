package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.INode;

import java.util.List;

/** 
 * Attribute (no relation, attribute)
 */
public interface IAttribute extends IProperty {

	final INode TYPE_ID = new ch.dalbenex.core.Resource("2936588e-f91f-11d9-bb45-5fabdff7c7da");

	/**
	 * Defines a default value, it is only defined for proptertes having a Property Range with a Literal type as Range
	 */
	public String selectDefaultValue();

	/**
	 * Direct parents of this property. If this property has no parent, then this property is a top level property on this class level.
	 */
	public List<? extends IAttribute> selectExtends();

	/**
	 * Defines what value this property can have.	 */
	public ILiteral selectRange();



}
