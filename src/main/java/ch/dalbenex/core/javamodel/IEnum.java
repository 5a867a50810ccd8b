/*
 * Enumeration type: an IClass that adds the ordered list of its values, each an IEnumValue.
 */
package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.INode;

import java.util.List;

/** 
 * Enumeration definition
 */
public interface IEnum extends IClass {

	final INode TYPE_ID = new ch.dalbenex.core.Resource("7238c27b-bce0-11db-8f71-f36774f9949e");

	/**
	 * Values of this enumeration	 */
	public List<? extends IEnumValue> selectValue();



}
