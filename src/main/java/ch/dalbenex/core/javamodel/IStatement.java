/*
 * Marks a statement as a resource under a fixed type identifier.
 */
package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.INode;

/**
 * Statement
 */
public interface IStatement extends IResource {

	public static final INode TYPE_ID = new ch.dalbenex.core.Resource("298effdf-f91f-11d9-bb45-5fabdff7c7da");
	
}
