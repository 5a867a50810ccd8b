/*
 * Common supertype of the concrete types such as list and simple types.
 */
package ch.dalbenex.core.selector.type.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;

public interface IType extends ITypeOrTypeReference {

	INode TYPE_ID = new Resource("4d4cf215-dbd8-11dd-a1f1-6dea6bac942f");

}
