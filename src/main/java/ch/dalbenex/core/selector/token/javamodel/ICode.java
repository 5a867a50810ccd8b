/*
 * A resource whose one query returns an instance token; Code implements it with this TYPE_ID.
 */
package ch.dalbenex.core.selector.token.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.javamodel.IResource;

public interface ICode extends IResource {

	INode TYPE_ID = new Resource("b8489977-c947-11de-95d0-4912b8dc029a");

	IInstanceToken selectStatementToken();

}
