/*
 * An instance token that references an instance and returns its property tokens as a List through
 * selectPropertyToken.
 */
package ch.dalbenex.core.selector.token.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;

import java.util.List;

public interface ISelectorToken extends IInstanceToken, IInstanceReference {

	INode TYPE_ID = new Resource("20042c6a-c94e-11de-95d0-4912b8dc029a");

	List<? extends IPropertyToken> selectPropertyToken();

}
