package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.INode;

/** 
 * This is an entry point to implement specific code generation functionality for an aspect of a 'class' or a 'property'
 */
public interface IAspectInterface extends INamedResource, IInterfaceReference {

	final INode TYPE_ID = new ch.dalbenex.core.Resource("378537f6-f91f-11d9-bb45-5fabdff7c7da");

	/**
	 * If set to true, this aspect is available for instances ([[Instance]], [[AssociationInstance]], [[AttributeInstance]]).	 * If false, this apsect can be used as metadata for 'class' or 'property'.	 */
	public Boolean selectForInstances();

	/**
	 * Defines how the merge process should behave in case of conflicts, i.e an inherited value and an overriden valuefrom another aspect are existing or two inherited values from different parents with the same aspectare existing. Defaultsis 'Unique'.	 */
	public IAspectMergeStrategy selectMergeStrategy();



}
