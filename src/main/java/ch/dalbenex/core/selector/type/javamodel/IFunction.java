package ch.dalbenex.core.selector.type.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.javamodel.ICommentable;
import ch.dalbenex.core.javamodel.INamedResource;

import java.util.List;

/** a function in a linear space */
public interface IFunction extends INamedResource, ICommentable {

	INode TYPE_ID = new Resource("83afbec1-0f62-11e1-8761-19aacb91a518");

	/** list of parameters */
	public List<? extends IParam> selectParam();
}
