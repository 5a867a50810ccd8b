/*
 * Marker for built-in simple types, sharing one TYPE_ID under the IType hierarchy.
 */
package ch.dalbenex.core.selector.type.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;

/** Simple builtIn type */
public interface ISimpleType extends IType {

	INode TYPE_ID = new Resource("73b80c13-9a9d-11e1-a0a3-c5fc23d7fe59");
}
