/*
 * Marker type for border shapes that adds only a TYPE_ID node naming the resource type.
 */
package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.INode;

/** 
 * Abstract border shape
 */
public interface IAbstractBorderShape extends IResource {

	final INode TYPE_ID = new ch.dalbenex.core.Resource("f708868d-042c-11e3-bbfd-8f361ffc2c32");


}
