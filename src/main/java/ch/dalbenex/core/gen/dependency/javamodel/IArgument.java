/*
 * Model of a named argument whose value kind is an IArgumentType, tagged by TYPE_ID.
 */
package ch.dalbenex.core.gen.dependency.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.javamodel.INamedResource;

public interface IArgument extends INamedResource {

  INode TYPE_ID = new Resource("b2457052-d66d-11e1-a72c-6d62dfcfcf88");

  IArgumentType selectType();

}
