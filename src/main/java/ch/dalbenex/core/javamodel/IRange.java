/*
 * Marks a range as a range provider under a fixed type identifier.
 */
package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.INode;

/**
 * Range
 */
public interface IRange extends IRangeProvider {

	public static final INode TYPE_ID = new ch.dalbenex.core.Resource("f04f6bba-ae41-11e2-ab49-6721d4c156af");
	
}
