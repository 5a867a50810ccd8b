/*
 * Marks a range class as a class under a fixed type identifier.
 */
package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.INode;

/**
 * Range class
 */
public interface IRangeClass extends IClass {

	public static final INode TYPE_ID = new ch.dalbenex.core.Resource("d89d76b5-ae49-11e2-ab49-6721d4c156af");
	
}
