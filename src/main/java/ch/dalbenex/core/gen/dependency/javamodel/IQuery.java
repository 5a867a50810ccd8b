package ch.dalbenex.core.gen.dependency.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.javamodel.ICommentable;
import ch.dalbenex.core.javamodel.INamedResource;

import java.util.List;

/**
 * Can be an instance of one of following types:
 * <ul>
 *   <li>{@link Query}</li>
 * </ul>
 */
public interface IQuery extends INamedResource, ICommentable {

  INode TYPE_ID = new Resource("ca365576-d6f7-11e1-97b5-e116ca3b5dca");

  Boolean selectCanReturnNull();

  List<? extends IArgument> selectArgument();

  IArgumentType selectReturnType();

  IDependency selectDependency();

}
