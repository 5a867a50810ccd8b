/*
 * Simple type that is limited to a range, which selectRangeRef returns.
 */
package ch.dalbenex.core.selector.type.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.javamodel.IRange;

public interface IRangeType extends ISimpleType {

	INode TYPE_ID = new Resource("5b6ec369-b28b-11e2-be8a-d181e2b613d4");

	public IRange selectRangeRef();
}
