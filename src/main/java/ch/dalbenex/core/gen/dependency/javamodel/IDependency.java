/*
 * Named dependency model with two argument lists: the regular arguments and a separate list from
 * selectCheckReadOnly.
 */
package ch.dalbenex.core.gen.dependency.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.javamodel.INamedResource;

import java.util.List;

public interface IDependency extends INamedResource {

  INode TYPE_ID = new Resource("873348ea-d66d-11e1-a72c-6d62dfcfcf88");

  /**
   * Argument
   */
  List<? extends IArgument> selectArgument();

  List<? extends IArgument> selectCheckReadOnly();

}
