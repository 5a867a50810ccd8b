/*
 * Wraps a dynamic resource of the type-class-factory type, exposing its name, aspect multimap,
 * target type and typeOf through the inherited property helpers. FACTORY creates instances, accept
 * passes each property to a visitor, and selectToMeType maps a class back to the factory whose
 * type property names it.
 */
package ch.dalbenex.core.selector.type.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.core.javamodel.IAbstractAspectImplementation;
import ch.dalbenex.core.javamodel.IClass;
import ch.dalbenex.core.selector.type.TypePackage;
import ch.dalbenex.util.collection.IMultiMapOrdered;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class TypeClassFactory extends DynamicResource implements ITypeClassFactory {

  /**
   * The no-argument create supplies only the type id; the other binds the new object to the given
   * repository and resource.
   */
  public static final IDynamicResource.IFactory<ITypeClassFactory> FACTORY = new IDynamicResource.IFactory<ITypeClassFactory>() {

    @Override
    public ITypeClassFactory create() {
      return new TypeClassFactory();
    }

    @Override
    public ITypeClassFactory create(IDynamicResourceRepository resourceRepository, Resource resource) {
      return new TypeClassFactory(resourceRepository, resource);

    }

  };

  public TypeClassFactory() {
    super(ITypeClassFactory.TYPE_ID);
  }

  public TypeClassFactory(IDynamicResourceRepository resourceRepository, Resource resource) {
    super(resourceRepository, resource, ITypeClassFactory.TYPE_ID);
  }


  @Override
  public String selectName() {
    return _getSingleAttribute(String.class, CorePackage.NamedResource_name);
  }

  public void setName(String name) {
    _setSingleAttribute(CorePackage.NamedResource_name, name);
  }

  /**
   * Aspects are read as an ordered multimap keyed by Resource, so one key can hold several
   * IAbstractAspectImplementation values.
   */
  @Override
  public IMultiMapOrdered<Resource, ? extends IAbstractAspectImplementation> selectAspect() {
    return _getMultiMap(IAbstractAspectImplementation.class, CorePackage.AspectProvider_aspect);
  }

  /**
   * Stores the whole multimap under AspectProvider_aspect and returns this for chaining.
   */
  public TypeClassFactory setAspect(IMultiMapOrdered<Resource, ? extends IAbstractAspectImplementation> aspect) {
    _setMultiMap(CorePackage.AspectProvider_aspect, aspect);
    return this;
  }

  @Override
  public IClass selectType() {
    return _getSingle(IClass.class, TypePackage.TypeClassFactory_type);
  }

  public TypeClassFactory setType(IClass type) {
    _setSingle(TypePackage.TypeClassFactory_type, type);
    return this;
  }

  @Override
  public IClass selectTypeOf() {
    return _getSingle(IClass.class, CorePackage.Resource_typeOf);
  }

  public TypeClassFactory setTypeOf(IClass typeOf) {
    _setSingle(CorePackage.Resource_typeOf, typeOf);
    return this;
  }

  /**
   * Visits name, aspects, type and typeOf in that order.
   */
  @Override
  public void accept(IPropertyValueVisitor visitor) {
    _acceptSingleAttribute(String.class, CorePackage.NamedResource_name, visitor);
    _acceptMultiMap(IAbstractAspectImplementation.class, CorePackage.AspectProvider_aspect, visitor);
    _acceptSingle(IClass.class, TypePackage.TypeClassFactory_type, visitor);
    _acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
  }

  /**
   * Reverse lookup in the class's own repository for the single ITypeClassFactory whose type
   * property refers to the class's resource; a null argument fails at getRepository.
   */
  public static ITypeClassFactory selectToMeType(IClass object) {
    return _getToMeSingle(object.getRepository(), ITypeClassFactory.class, TypePackage.TypeClassFactory_type, object.getResource());
  }

}
