package ch.dalbenex.core.gen.dependency.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.javamodel.INamedResource;

import java.util.List;

/**
 * Can be an instance of one of following types:
 * <ul>
 *   <li>{@link Index}</li>
 * </ul>
 */
public interface IIndex extends INamedResource {

  INode TYPE_ID = new Resource("b60bfa9c-d6f7-11e1-97b5-e116ca3b5dca");

  String selectPackage();

  String selectChangeClass();

  IDependencyFactory selectDependencyFactory();

  List<? extends IQuery> selectQuery();

  List<? extends IIndexProperty> selectIndexProperty();

}
