/*
 * Mutable counterpart of the persistent resource repository: create and dispose change this object
 * in place rather than returning a new one.
 */
package ch.dalbenex.core.container;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.select.IResourceSelectable;

public interface IResourceModifiable extends IResourceSelectable {

	void create(Package aPackage2,
	            INode aResource);

	void dispose(Package aPackage2,
	             INode aResource);

}
