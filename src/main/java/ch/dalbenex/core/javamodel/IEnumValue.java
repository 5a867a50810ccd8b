/*
 * Named resource type for one enumeration value, adding only its TYPE_ID.
 */
package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.INode;

/** 
 * Enumeration value
 */
public interface IEnumValue extends INamedResource {

	final INode TYPE_ID = new ch.dalbenex.core.Resource("5aefee5c-bcfe-11db-8f71-f36774f9949e");


}
