package ch.dalbenex.core.selector.type.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;

/** A function space declares the function. The methods are implemented by function contexts */
public interface IFunctionSpace extends IAbstractFunctionSpace {

	INode TYPE_ID = new Resource("7af34972-b4b8-11de-9ed6-bb77a9768f55");
}
