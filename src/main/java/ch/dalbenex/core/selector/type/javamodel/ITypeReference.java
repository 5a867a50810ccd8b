/*
 * The reference branch of ITypeOrTypeReference, alongside the concrete IType branch.
 */
package ch.dalbenex.core.selector.type.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;

public interface ITypeReference extends ITypeOrTypeReference {

	INode TYPE_ID = new Resource("cf07c1f7-9d64-11e4-9f4f-f92df88355e2");

}
