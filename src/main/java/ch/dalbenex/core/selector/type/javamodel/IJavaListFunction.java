/*
 * Function type whose result is a stream, distinguished from other Java functions only by its
 * TYPE_ID.
 */
package ch.dalbenex.core.selector.type.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;

/** function returning a stream */
public interface IJavaListFunction extends IAbstractJavaFunction {

	INode TYPE_ID = new Resource("dbe3081d-59e1-11e4-93f7-ebb912dff42a");

}
