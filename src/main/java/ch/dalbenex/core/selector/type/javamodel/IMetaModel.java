package ch.dalbenex.core.selector.type.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.javamodel.IAspectProvider;
import ch.dalbenex.core.javamodel.INamedResource;

/** a meta model is a collection of interfaces */
public interface IMetaModel extends INamedResource, IAspectProvider {

	INode TYPE_ID = new Resource("350107a4-f004-11e0-863f-21a4ef4e7e70");
}
