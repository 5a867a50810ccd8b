/*
 * Model type for a referenced interface, exposing its name through one accessor.
 */
package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.INode;

/** 
 * Represents a java/c# interface
 */
public interface IInterfaceReference extends IResource {

	/**
	 * Interface fields are implicitly static and final, so all implementations share this one
	 * type-identifier resource.
	 */
	final INode TYPE_ID = new ch.dalbenex.core.Resource("fea6c48f-94ce-11df-8a10-29fd43bc5634");

	/**
	 * Interface name	 */
	public String selectInterfaceName();



}
