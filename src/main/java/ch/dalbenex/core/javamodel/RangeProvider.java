/*
 * Gives typed access to a range-provider resource kept by the dynamic resource layer. Each select
 * and set method reads or writes one property of the underlying resource, keyed by a CorePackage
 * constant, through the DynamicResource helpers. Properties come in three shapes: plain
 * attributes, single or list references to other model resources, and an ordered multimap of
 * aspects. FACTORY builds instances for the repository, accept walks all seven properties for a
 * visitor, and selectToMeBase goes the other way, from a type to the providers linked to it as
 * base.
 */
package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;

import java.util.List;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class RangeProvider extends DynamicResource implements IRangeProvider {

  /**
   * Either creates an unbound instance that carries only the type id, or wraps a resource that
   * already exists in a repository. Both paths pass IRangeProvider.TYPE_ID so the base class knows
   * which type it holds.
   */
  public static final IDynamicResource.IFactory<IRangeProvider> FACTORY = new IDynamicResource.IFactory<IRangeProvider>() {

    @Override
    public IRangeProvider create() {
      return new RangeProvider();
    }

    @Override
    public IRangeProvider create(IDynamicResourceRepository resourceRepository, ch.dalbenex.core.Resource _resource) {
      return new RangeProvider(resourceRepository, _resource);
    }
  };

  /**
   * Detached instance with no repository or resource. The no-argument factory path uses it.
   */
  public RangeProvider() {
    super(IRangeProvider.TYPE_ID);
  }

  public RangeProvider(IDynamicResourceRepository _repository, ch.dalbenex.core.Resource _resource) {
    super(_repository, _resource, IRangeProvider.TYPE_ID);
  }

  @Override
  public java.lang.String selectComment() {
    return _getSingleAttribute(java.lang.String.class, CorePackage.Commentable_comment);
  }

  /**
   * Attribute setters return nothing. The reference setters below return this, so their calls can
   * be chained.
   */
  public void setComment(java.lang.String _value) {
    _setSingleAttribute(CorePackage.Commentable_comment, _value);
  }

  @Override
  public java.lang.String selectName() {
    return _getSingleAttribute(java.lang.String.class, CorePackage.NamedResource_name);
  }

  public void setName(java.lang.String _value) {
    _setSingleAttribute(CorePackage.NamedResource_name, _value);
  }

  /**
   * Aspects come back as an ordered multimap keyed by Resource, so one key may carry several
   * aspect implementations in a kept order.
   */
  @Override
  public ch.dalbenex.util.collection.IMultiMapOrdered<ch.dalbenex.core.Resource, ? extends ch.dalbenex.core.javamodel.IAbstractAspectImplementation> selectAspect() {
    return _getMultiMap(ch.dalbenex.core.javamodel.IAbstractAspectImplementation.class, CorePackage.AspectProvider_aspect);
  }

  public RangeProvider setAspect(ch.dalbenex.util.collection.IMultiMapOrdered<ch.dalbenex.core.Resource, ? extends ch.dalbenex.core.javamodel.IAbstractAspectImplementation> _value) {
    _setMultiMap(CorePackage.AspectProvider_aspect, _value);
    return this;
  }

  @Override
  public ch.dalbenex.core.javamodel.IAbstractType selectBase() {
    return _getSingle(ch.dalbenex.core.javamodel.IAbstractType.class, CorePackage.RangeProvider_base);
  }

  public RangeProvider setBase(ch.dalbenex.core.javamodel.IAbstractType _value) {
    _setSingle(CorePackage.RangeProvider_base, _value);
    return this;
  }

  @Override
  public java.util.List<? extends ch.dalbenex.core.javamodel.IAbstractType> selectExtends() {
    return _getList(ch.dalbenex.core.javamodel.IAbstractType.class, CorePackage.AbstractType_extends);
  }

  public RangeProvider setExtends(java.util.List<? extends ch.dalbenex.core.javamodel.IAbstractType> _value) {
    _setList(CorePackage.AbstractType_extends, _value);
    return this;
  }

  @Override
  public ch.dalbenex.core.javamodel.IInheritanceModifier selectModifier() {
    return _getSingle(ch.dalbenex.core.javamodel.IInheritanceModifier.class, CorePackage.Extendable_modifier);
  }

  public RangeProvider setModifier(ch.dalbenex.core.javamodel.IInheritanceModifier _value) {
    _setSingle(CorePackage.Extendable_modifier, _value);
    return this;
  }

  @Override
  public ch.dalbenex.core.javamodel.IClass selectTypeOf() {
    return _getSingle(ch.dalbenex.core.javamodel.IClass.class, CorePackage.Resource_typeOf);
  }

  public RangeProvider setTypeOf(ch.dalbenex.core.javamodel.IClass _value) {
    _setSingle(CorePackage.Resource_typeOf, _value);
    return this;
  }

  /**
   * Hands each of the seven properties to the visitor in this fixed order, using the accept helper
   * that matches the property's shape. A new property needs a line here as well as its getter and
   * setter, or visitors will not see it.
   */
  @Override
  public void accept(IPropertyValueVisitor _visitor) {
    _acceptSingleAttribute(java.lang.String.class, CorePackage.Commentable_comment, _visitor);
    _acceptSingleAttribute(java.lang.String.class, CorePackage.NamedResource_name, _visitor);
    _acceptMultiMap(ch.dalbenex.core.javamodel.IAbstractAspectImplementation.class, CorePackage.AspectProvider_aspect, _visitor);
    _acceptSingle(ch.dalbenex.core.javamodel.IAbstractType.class, CorePackage.RangeProvider_base, _visitor);
    _acceptList(ch.dalbenex.core.javamodel.IAbstractType.class, CorePackage.AbstractType_extends, _visitor);
    _acceptSingle(ch.dalbenex.core.javamodel.IInheritanceModifier.class, CorePackage.Extendable_modifier, _visitor);
    _acceptSingle(ch.dalbenex.core.javamodel.IClass.class, CorePackage.Resource_typeOf, _visitor);
  }

  /**
   * Asks the repository of the given type for IRangeProvider resources linked to that type's
   * resource through the RangeProvider_base key. The result is a list, so more than one provider
   * may share a base.
   */
  public static List<IRangeProvider> selectToMeBase(IAbstractType _object) {
    return DynamicResource._getToMeList(_object.getRepository(), IRangeProvider.class, CorePackage.RangeProvider_base, _object.getResource());
  }
}
