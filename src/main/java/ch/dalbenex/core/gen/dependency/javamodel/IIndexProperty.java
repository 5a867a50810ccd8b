package ch.dalbenex.core.gen.dependency.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.javamodel.ICommentable;
import ch.dalbenex.core.javamodel.INamedResource;

/**
 * Can be an instance of one of following types:
 * <ul>
 *   <li>{@link IndexProperty}</li>
 * </ul>
 */
public interface IIndexProperty extends INamedResource, ICommentable {

  INode TYPE_ID = new Resource("721df8b1-dc95-11e1-9013-c39fbb29a902");

  IArgumentType selectReturnType();

}
