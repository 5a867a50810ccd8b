/*
 * Typed view of a use-relation resource. Each select method reads one property by its CorePackage
 * key, as a string attribute, a single typed resource, a list or an ordered multimap. accept walks
 * the same thirteen properties for a visitor. FACTORY builds either an unbound instance or one
 * backed by a repository and a resource.
 */
package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.util.collection.IMultiMapOrdered;

import java.util.List;

/**
 * equals is inherited from DynamicResource, hence the suppressed warning.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class UseRelation extends DynamicResource implements IUseRelation {

  /**
   * create() gives an instance carrying only IUseRelation.TYPE_ID. create(repository, resource)
   * gives an instance bound to that resource.
   */
  public static final IDynamicResource.IFactory<IUseRelation> FACTORY = new IDynamicResource.IFactory<IUseRelation>() {

    @Override
    public IUseRelation create() {
      return new UseRelation();
    }

    @Override
    public IUseRelation create(final IDynamicResourceRepository resourceRepository, final ch.dalbenex.core.Resource resource) {
      return new UseRelation(resourceRepository, resource);
    }
  };

  public UseRelation() {
    super(IUseRelation.TYPE_ID);
  }

  public UseRelation(final IDynamicResourceRepository resourceRepository, final ch.dalbenex.core.Resource resource) {
    super(resourceRepository, resource, IUseRelation.TYPE_ID);
  }

  @Override
  public String selectComment() {
    // Comment, name, aspect, modifier, the two cardinalities and typeOf are read with keys of
    // other CorePackage types. Subpackage, defaultValue, displayStrategy, extends and range use
    // UseRelation keys.
    return _getSingleAttribute(String.class, CorePackage.Commentable_comment);
  }

  @Override
  public String selectName() {
    return _getSingleAttribute(String.class, CorePackage.NamedResource_name);
  }

  @Override
  public IMultiMapOrdered<ch.dalbenex.core.Resource, ? extends IAbstractAspectImplementation> selectAspect() {
    // Aspects come back as an ordered multimap keyed by resource, whose values are
    // IAbstractAspectImplementation instances.
    return _getMultiMap(IAbstractAspectImplementation.class, CorePackage.AspectProvider_aspect);
  }

  @Override
  public String selectSubpackage() {
    return _getSingleAttribute(String.class, CorePackage.UseRelation_subpackage);
  }

  @Override
  public List<? extends IResource> selectDefaultValue() {
    // defaultValue, extends and style are the only list-valued properties of this class.
    return _getList(IResource.class, CorePackage.UseRelation_defaultValue);
  }

  @Override
  public IDisplayNameStrategy selectDisplayStrategy() {
    // _getSingle returns one value typed as the given interface, unlike _getSingleAttribute, which
    // here returns a String.
    return _getSingle(IDisplayNameStrategy.class, CorePackage.UseRelation_displayStrategy);
  }

  @Override
  public List<? extends IUseRelation> selectExtends() {
    return _getList(IUseRelation.class, CorePackage.UseRelation_extends);
  }

  @Override
  public IInheritanceModifier selectModifier() {
    return _getSingle(IInheritanceModifier.class, CorePackage.Relation_modifier);
  }

  @Override
  public ICardinality selectObjectCardinality() {
    return _getSingle(ICardinality.class, CorePackage.Relation_objectCardinality);
  }

  @Override
  public IAbstractType selectRange() {
    return _getSingle(IAbstractType.class, CorePackage.UseRelation_range);
  }

  @Override
  public List<? extends IRelationStyle> selectStyle() {
    return _getList(IRelationStyle.class, CorePackage.Relation_style);
  }

  @Override
  public ICardinality selectSubjectCardinality() {
    // Subject cardinality is read with the Property key, while object cardinality uses the
    // Relation key.
    return _getSingle(ICardinality.class, CorePackage.Property_subjectCardinality);
  }

  @Override
  public IClass selectTypeOf() {
    return _getSingle(IClass.class, CorePackage.Resource_typeOf);
  }

  @Override
  public void accept(final DynamicResource.IPropertyValueVisitor visitor) {
    // Visits the properties in the same order as the select methods above. A new property needs
    // both a select method and a matching accept line here, or visitors will miss it.
    _acceptSingleAttribute(String.class, CorePackage.Commentable_comment, visitor);
    _acceptSingleAttribute(String.class, CorePackage.NamedResource_name, visitor);
    _acceptMultiMap(IAbstractAspectImplementation.class, CorePackage.AspectProvider_aspect, visitor);
    _acceptSingleAttribute(String.class, CorePackage.UseRelation_subpackage, visitor);
    _acceptList(IResource.class, CorePackage.UseRelation_defaultValue, visitor);
    _acceptSingle(IDisplayNameStrategy.class, CorePackage.UseRelation_displayStrategy, visitor);
    _acceptList(IUseRelation.class, CorePackage.UseRelation_extends, visitor);
    _acceptSingle(IInheritanceModifier.class, CorePackage.Relation_modifier, visitor);
    _acceptSingle(ICardinality.class, CorePackage.Relation_objectCardinality, visitor);
    _acceptSingle(IAbstractType.class, CorePackage.UseRelation_range, visitor);
    _acceptList(IRelationStyle.class, CorePackage.Relation_style, visitor);
    _acceptSingle(ICardinality.class, CorePackage.Property_subjectCardinality, visitor);
    _acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
  }
}
