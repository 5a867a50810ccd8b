/*
 * A serializable path that resolves to a child item within a given root resource, or to null when
 * none is found.
 */
package ch.dalbenex.core.selector.metaelement.util;

import ch.dalbenex.core.selector.metaelement.IChild;
import ch.dalbenex.core.selector.metaelement.IRootResource;

import java.io.Serializable;

import javax.annotation.CheckForNull;

public interface IModelItemPath extends Serializable {

	@CheckForNull
	IChild getItem(IRootResource fieldParent);

}
