/*
 * Named model of a dependency factory, with a package string and its dependencies;
 * DependencyFactory implements it.
 */
package ch.dalbenex.core.gen.dependency.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.javamodel.INamedResource;

import java.util.List;

public interface IDependencyFactory extends INamedResource {

  INode TYPE_ID = new Resource("59594ef5-d66d-11e1-a72c-6d62dfcfcf88");

  String selectPackage();

  /**
   * Dependency
   */
  List<? extends IDependency> selectDependency();

}
