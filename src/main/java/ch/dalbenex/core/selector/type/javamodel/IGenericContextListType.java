package ch.dalbenex.core.selector.type.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;

/** Reference to a type that is implemented by the function space of the generic context. */
public interface IGenericContextListType extends ITypeReference {

	INode TYPE_ID = new Resource("27552634-8510-11e4-be04-618e8da9f46b");

}
