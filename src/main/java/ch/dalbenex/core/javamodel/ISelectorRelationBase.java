/*
 * Groups selector relations under a fixed type identifier, as a kind of own relation.
 */
package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.INode;

/**
 * Base class for selector relations
 */
public interface ISelectorRelationBase extends IOwnRelation {

	public static final INode TYPE_ID = new ch.dalbenex.core.Resource("566d4f03-0086-11e5-bb10-9dc93519ff08");
	
}
