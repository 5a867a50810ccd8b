/*
 * Wraps a repository resource of the dependency-factory type and exposes it through typed
 * accessors. The accessors cover a name, a package string, a list of IDependency references and a
 * typeOf class. Each accessor hands a key from CorePackage or DependencyPackage to a
 * DynamicResource helper; the class declares no instance fields. FACTORY builds instances, and
 * accept walks the same properties for a visitor. The static method runs the other way, from a
 * dependency back to a factory.
 */
package ch.dalbenex.core.gen.dependency.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.core.gen.dependency.DependencyPackage;
import ch.dalbenex.core.javamodel.IClass;

import java.util.List;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class DependencyFactory extends DynamicResource implements IDependencyFactory {

  /**
   * The no-argument create gives an instance carrying only TYPE_ID; the two-argument form wraps
   * the given resource in the given repository.
   */
  public static final IDynamicResource.IFactory<IDependencyFactory> FACTORY = new IDynamicResource.IFactory<IDependencyFactory>() {

    @Override
    public IDependencyFactory create() {
      return new DependencyFactory();
    }

    @Override
    public IDependencyFactory create(final IDynamicResourceRepository resourceRepository,
        final Resource resource) {
      return new DependencyFactory(resourceRepository, resource);
    }
  };

  public DependencyFactory() {
    super(IDependencyFactory.TYPE_ID);
  }

  public DependencyFactory(final IDynamicResourceRepository resourceRepository,
      final Resource resource) {
    super(resourceRepository, resource, IDependencyFactory.TYPE_ID);
  }

  @Override
  public String selectName() {
    // The name uses the shared CorePackage.NamedResource_name key, the same one Index,
    // IndexProperty and Query read.
    return _getSingleAttribute(String.class, CorePackage.NamedResource_name);
  }

  public void setName(final String name) {
    _setSingleAttribute(CorePackage.NamedResource_name, name);
  }

  @Override
  public String selectPackage() {
    return _getSingleAttribute(String.class, DependencyPackage.DependencyFactory_package);
  }

  public void setPackage(final String package_) {
    _setSingleAttribute(DependencyPackage.DependencyFactory_package, package_);
  }

  @Override
  public List<? extends IDependency> selectDependency() {
    return _getList(IDependency.class, DependencyPackage.DependencyFactory_dependency);
  }

  /**
   * Reference and list setters return this for chaining, while the string attribute setters return
   * void.
   */
  public DependencyFactory setDependency(final List<? extends IDependency> dependency) {
    _setList(DependencyPackage.DependencyFactory_dependency, dependency);
    return this;
  }

  @Override
  public IClass selectTypeOf() {
    return _getSingle(IClass.class, CorePackage.Resource_typeOf);
  }

  public DependencyFactory setTypeOf(final IClass typeOf) {
    _setSingle(CorePackage.Resource_typeOf, typeOf);
    return this;
  }

  @Override
  public void accept(final DynamicResource.IPropertyValueVisitor visitor) {
    // Properties are visited in getter order, each with the type its getter uses; a new property
    // needs a line here too.
    _acceptSingleAttribute(String.class, CorePackage.NamedResource_name, visitor);
    _acceptSingleAttribute(String.class, DependencyPackage.DependencyFactory_package, visitor);
    _acceptList(IDependency.class, DependencyPackage.DependencyFactory_dependency, visitor);
    _acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
  }

  /**
   * Searches the dependency's own repository through the DependencyFactory_dependency link and
   * returns one factory rather than a list.
   */
  public static IDependencyFactory selectToMeDependency(final IDependency object) {
    return _getToMeSingle(object.getRepository(), IDependencyFactory.class,
        DependencyPackage.DependencyFactory_dependency, object.getResource());
  }
}
