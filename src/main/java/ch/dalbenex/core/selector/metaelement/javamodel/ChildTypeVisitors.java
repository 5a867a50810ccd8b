/*
 * Dynamic resource of type IChildTypeVisitors.TYPE_ID with two properties, a name attribute and a
 * typeOf reference to an IClass. Its getters and setters read and write those properties through
 * DynamicResource helpers keyed by CorePackage constants. accept visits the same two properties.
 * FACTORY lets a repository create instances, either empty or bound to a repository and an
 * existing resource.
 */
package ch.dalbenex.core.selector.metaelement.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.core.javamodel.IClass;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class ChildTypeVisitors extends DynamicResource implements IChildTypeVisitors {
  
  /**
   * Factory handed to the dynamic resource machinery; the no-argument create gives a fresh unbound
   * instance, and the two-argument one wraps the given resource in the given repository.
   */
  public static final IDynamicResource.IFactory<IChildTypeVisitors> FACTORY = new IDynamicResource.IFactory<IChildTypeVisitors>() {
    
    @Override
    public IChildTypeVisitors create() {
      return new ChildTypeVisitors();
    }
    
    @Override
    public IChildTypeVisitors create(final IDynamicResourceRepository resourceRepository, final Resource resource) {
      return new ChildTypeVisitors(resourceRepository, resource);
    }
  };
  
  public ChildTypeVisitors() {
    super(IChildTypeVisitors.TYPE_ID);
  }
  
  public ChildTypeVisitors(final IDynamicResourceRepository resourceRepository, final Resource resource) {
    super(resourceRepository, resource, IChildTypeVisitors.TYPE_ID);
  }
  
  @Override
  public String selectName() {
    // Stored under the shared NamedResource_name key, so it is the same slot that setName writes.
    return _getSingleAttribute(String.class, CorePackage.NamedResource_name);
  }
  
  public void setName(final String name) {
    _setSingleAttribute(CorePackage.NamedResource_name, name);
  }
  
  @Override
  public IClass selectTypeOf() {
    return _getSingle(IClass.class, CorePackage.Resource_typeOf);
  }
  
  /**
   * Returns this so calls can be chained, unlike setName, which returns nothing.
   */
  public ChildTypeVisitors setTypeOf(final IClass typeOf) {
    _setSingle(CorePackage.Resource_typeOf, typeOf);
    return this;
  }
  
  @Override
  public void accept(final DynamicResource.IPropertyValueVisitor visitor) {
    _acceptSingleAttribute(String.class, CorePackage.NamedResource_name, visitor);
    _acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
  }
  
}
