/*
 * An id token that also refers to a property; attribute, relation and to-me relation tokens extend
 * it.
 */
package ch.dalbenex.core.selector.token.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.javamodel.IProperty;

public interface IPropertyToken extends IIdToken {

	INode TYPE_ID = new Resource("c3678d6a-cd1e-11de-9f09-f31fded4c28c");

	IProperty selectPropertyRef();

}
