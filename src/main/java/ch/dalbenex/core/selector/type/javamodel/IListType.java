/*
 * Type describing a list, whose element type is read through selectInnerTypeRef and may be any
 * IAbstractType.
 */
package ch.dalbenex.core.selector.type.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.javamodel.IAbstractType;

public interface IListType extends IType {

	INode TYPE_ID = new Resource("6d7f221e-dbd8-11dd-a1f1-6dea6bac942f");

	public IAbstractType selectInnerTypeRef();
}
