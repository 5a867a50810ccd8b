/*
 * Simple type whose values are tied to a literal, which selectLiteralRef returns.
 */
package ch.dalbenex.core.selector.type.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.javamodel.ILiteral;

public interface ILiteralType extends ISimpleType {

	INode TYPE_ID = new Resource("736795a2-dbd8-11dd-a1f1-6dea6bac942f");

	public ILiteral selectLiteralRef();
}
