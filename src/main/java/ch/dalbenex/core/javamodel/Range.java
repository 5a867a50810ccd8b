/*
 * Wraps a repository resource of the IRange type, which has a base type, may extend other abstract
 * types and carries aspects. Each select method reads one property through an inherited
 * DynamicResource helper keyed by a CorePackage constant, and the matching set method writes under
 * the same key. FACTORY creates detached or repository-bound instances, and accept walks every
 * property for a visitor.
 */
package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.util.collection.IMultiMapOrdered;

import java.util.List;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class Range extends DynamicResource implements IRange {

  /**
   * The two-argument create binds the wrapper to an existing resource in the given repository; the
   * no-argument one passes only the type id.
   */
  public static final IDynamicResource.IFactory<IRange> FACTORY = new IDynamicResource.IFactory<IRange>() {

    @Override
    public IRange create() {
      return new Range();
    }

    @Override
    public IRange create(final IDynamicResourceRepository resourceRepository, final ch.dalbenex.core.Resource resource) {
      return new Range(resourceRepository, resource);
    }
  };

  public Range() {
    super(IRange.TYPE_ID);
  }

  public Range(final IDynamicResourceRepository resourceRepository, final ch.dalbenex.core.Resource resource) {
    super(resourceRepository, resource, IRange.TYPE_ID);
  }

  @Override
  public String selectComment() {
    return _getSingleAttribute(String.class, CorePackage.Commentable_comment);
  }

  public void setComment(final String comment) {
    _setSingleAttribute(CorePackage.Commentable_comment, comment);
  }

  @Override
  public String selectName() {
    return _getSingleAttribute(String.class, CorePackage.NamedResource_name);
  }

  public void setName(final String name) {
    _setSingleAttribute(CorePackage.NamedResource_name, name);
  }

  @Override
  public IMultiMapOrdered<ch.dalbenex.core.Resource, ? extends IAbstractAspectImplementation> selectAspect() {
    return _getMultiMap(IAbstractAspectImplementation.class, CorePackage.AspectProvider_aspect);
  }

  public Range setAspect(final IMultiMapOrdered<ch.dalbenex.core.Resource, ? extends IAbstractAspectImplementation> value) {
    _setMultiMap(CorePackage.AspectProvider_aspect, value);
    return this;
  }

  @Override
  public IAbstractType selectBase() {
    // Base is the only single-valued type reference here and uses the RangeProvider_base key, so
    // renaming it means changing the getter, setter and accept line together.
    return _getSingle(IAbstractType.class, CorePackage.RangeProvider_base);
  }

  public Range setBase(final IAbstractType value) {
    _setSingle(CorePackage.RangeProvider_base, value);
    return this;
  }

  @Override
  public List<? extends IAbstractType> selectExtends() {
    // Extends is keyed by AbstractType_extends and holds abstract types rather than ranges, so a
    // range can extend any IAbstractType.
    return _getList(IAbstractType.class, CorePackage.AbstractType_extends);
  }

  public Range setExtends(final List<? extends IAbstractType> value) {
    _setList(CorePackage.AbstractType_extends, value);
    return this;
  }

  @Override
  public IInheritanceModifier selectModifier() {
    // Modifier uses the Extendable_modifier key, whereas OwnRelation keeps its modifier under
    // Relation_modifier.
    return _getSingle(IInheritanceModifier.class, CorePackage.Extendable_modifier);
  }

  public Range setModifier(final IInheritanceModifier value) {
    _setSingle(CorePackage.Extendable_modifier, value);
    return this;
  }

  @Override
  public IClass selectTypeOf() {
    return _getSingle(IClass.class, CorePackage.Resource_typeOf);
  }

  public Range setTypeOf(final IClass value) {
    _setSingle(CorePackage.Resource_typeOf, value);
    return this;
  }

  @Override
  public void accept(final DynamicResource.IPropertyValueVisitor visitor) {
    _acceptSingleAttribute(String.class, CorePackage.Commentable_comment, visitor);
    _acceptSingleAttribute(String.class, CorePackage.NamedResource_name, visitor);
    _acceptMultiMap(IAbstractAspectImplementation.class, CorePackage.AspectProvider_aspect, visitor);
    _acceptSingle(IAbstractType.class, CorePackage.RangeProvider_base, visitor);
    _acceptList(IAbstractType.class, CorePackage.AbstractType_extends, visitor);
    _acceptSingle(IInheritanceModifier.class, CorePackage.Extendable_modifier, visitor);
    _acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
  }

}
