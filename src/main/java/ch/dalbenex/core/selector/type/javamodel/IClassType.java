/*
 * Interface for a simple type that points at a class, reached through selectClassRef and tagged
 * with its own TYPE_ID resource.
 */
package ch.dalbenex.core.selector.type.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.javamodel.IClass;

public interface IClassType extends ISimpleType {

	INode TYPE_ID = new Resource("6788089a-dbd8-11dd-a1f1-6dea6bac942f");

	public IClass selectClassRef();
}
