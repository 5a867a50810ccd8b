/*
 * Root that lets a place expecting a type hold either a concrete type or a type reference.
 */
package ch.dalbenex.core.selector.type.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.javamodel.IResource;

public interface ITypeOrTypeReference extends IResource {

	INode TYPE_ID = new Resource("b87cfe87-9d63-11e4-9f4f-f92df88355e2");

}
