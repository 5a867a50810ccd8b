/*
 * Gives typed access to an aspect-interface resource that also records a base class name. Four
 * properties are plain attributes: base class name, instances flag, interface name and name. Two
 * are references: the merge strategy and the type-of class. Each select and set pair delegates to
 * the DynamicResource helpers with a CorePackage key. FACTORY creates instances for the
 * repository, and accept presents all six properties to a visitor.
 */
package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class ResourceSelectorAspectInterface extends DynamicResource implements IResourceSelectorAspectInterface {

  /**
   * Detached creation carries only the type id. The two-argument form wraps a resource that
   * already lives in the repository.
   */
  public static final IDynamicResource.IFactory<IResourceSelectorAspectInterface> FACTORY = new IDynamicResource.IFactory<IResourceSelectorAspectInterface>() {

    @Override
    public IResourceSelectorAspectInterface create() {
      return new ResourceSelectorAspectInterface();
    }

    @Override
    public IResourceSelectorAspectInterface create(IDynamicResourceRepository resourceRepository, ch.dalbenex.core.Resource _resource) {
      return new ResourceSelectorAspectInterface(resourceRepository, _resource);
    }
  };

  public ResourceSelectorAspectInterface() {
    super(IResourceSelectorAspectInterface.TYPE_ID);
  }

  public ResourceSelectorAspectInterface(IDynamicResourceRepository _repository, ch.dalbenex.core.Resource _resource) {
    super(_repository, _resource, IResourceSelectorAspectInterface.TYPE_ID);
  }

  @Override
  public java.lang.String selectBaseclass() {
    return _getSingleAttribute(java.lang.String.class, CorePackage.ResourceSelectorAspectInterface_baseclass);
  }

  public void setBaseclass(java.lang.String _value) {
    _setSingleAttribute(CorePackage.ResourceSelectorAspectInterface_baseclass, _value);
  }

  /**
   * Returned as a boxed Boolean, so unboxing it directly would throw if the helper yields null.
   */
  @Override
  public java.lang.Boolean selectForInstances() {
    return _getSingleAttribute(java.lang.Boolean.class, CorePackage.AspectInterface_forInstances);
  }

  public void setForInstances(java.lang.Boolean _value) {
    _setSingleAttribute(CorePackage.AspectInterface_forInstances, _value);
  }

  @Override
  public java.lang.String selectInterfaceName() {
    return _getSingleAttribute(java.lang.String.class, CorePackage.InterfaceReference_interfaceName);
  }

  public void setInterfaceName(java.lang.String _value) {
    _setSingleAttribute(CorePackage.InterfaceReference_interfaceName, _value);
  }

  @Override
  public java.lang.String selectName() {
    return _getSingleAttribute(java.lang.String.class, CorePackage.NamedResource_name);
  }

  public void setName(java.lang.String _value) {
    _setSingleAttribute(CorePackage.NamedResource_name, _value);
  }

  @Override
  public ch.dalbenex.core.javamodel.IAspectMergeStrategy selectMergeStrategy() {
    return _getSingle(ch.dalbenex.core.javamodel.IAspectMergeStrategy.class, CorePackage.AspectInterface_mergeStrategy);
  }

  /**
   * Reference setters return this for chaining, while the attribute setters above return void.
   */
  public ResourceSelectorAspectInterface setMergeStrategy(ch.dalbenex.core.javamodel.IAspectMergeStrategy _value) {
    _setSingle(CorePackage.AspectInterface_mergeStrategy, _value);
    return this;
  }

  @Override
  public ch.dalbenex.core.javamodel.IClass selectTypeOf() {
    return _getSingle(ch.dalbenex.core.javamodel.IClass.class, CorePackage.Resource_typeOf);
  }

  public ResourceSelectorAspectInterface setTypeOf(ch.dalbenex.core.javamodel.IClass _value) {
    _setSingle(CorePackage.Resource_typeOf, _value);
    return this;
  }

  /**
   * Reports the four attributes first and then the two references, in this fixed order.
   */
  @Override
  public void accept(IPropertyValueVisitor _visitor) {
    _acceptSingleAttribute(java.lang.String.class, CorePackage.ResourceSelectorAspectInterface_baseclass, _visitor);
    _acceptSingleAttribute(java.lang.Boolean.class, CorePackage.AspectInterface_forInstances, _visitor);
    _acceptSingleAttribute(java.lang.String.class, CorePackage.InterfaceReference_interfaceName, _visitor);
    _acceptSingleAttribute(java.lang.String.class, CorePackage.NamedResource_name, _visitor);
    _acceptSingle(ch.dalbenex.core.javamodel.IAspectMergeStrategy.class, CorePackage.AspectInterface_mergeStrategy, _visitor);
    _acceptSingle(ch.dalbenex.core.javamodel.IClass.class, CorePackage.Resource_typeOf, _visitor);
  }
}
