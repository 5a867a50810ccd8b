/*
 * Declares a reference that exposes the node which identifies a resource.
 */
package ch.dalbenex.core.dynamic;

import ch.dalbenex.core.INode;

public interface IResourceRef {

	public INode getGuid();

}
