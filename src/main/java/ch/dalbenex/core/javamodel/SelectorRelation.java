/*
 * Gives typed access to a selector-relation resource with thirteen properties. These are two text
 * attributes, an ordered aspect multimap, three list references (default values, extended
 * relations, styles) and seven single references (modifier, two cardinalities, ownership type,
 * range class, target range, type-of). Each select and set pair reads or writes one
 * CorePackage-keyed property of the underlying resource through DynamicResource. FACTORY builds
 * instances for the repository, accept replays all thirteen properties in a fixed order, and
 * selectToMeTargetRange finds selector relations from the resource they target.
 */
package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;

import java.util.List;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class SelectorRelation extends DynamicResource implements ISelectorRelation {

  /**
   * Both creation paths tag the instance with ISelectorRelation.TYPE_ID. Only the second binds it
   * to a repository and a stored resource.
   */
  public static final IDynamicResource.IFactory<ISelectorRelation> FACTORY = new IDynamicResource.IFactory<ISelectorRelation>() {

    @Override
    public ISelectorRelation create() {
      return new SelectorRelation();
    }

    @Override
    public ISelectorRelation create(IDynamicResourceRepository resourceRepository, ch.dalbenex.core.Resource _resource) {
      return new SelectorRelation(resourceRepository, _resource);
    }
  };

  public SelectorRelation() {
    super(ISelectorRelation.TYPE_ID);
  }

  public SelectorRelation(IDynamicResourceRepository _repository, ch.dalbenex.core.Resource _resource) {
    super(_repository, _resource, ISelectorRelation.TYPE_ID);
  }

  @Override
  public java.lang.String selectComment() {
    return _getSingleAttribute(java.lang.String.class, CorePackage.Commentable_comment);
  }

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
   * Aspects are kept as an ordered multimap keyed by Resource, so one key can carry several
   * implementations in order.
   */
  @Override
  public ch.dalbenex.util.collection.IMultiMapOrdered<ch.dalbenex.core.Resource, ? extends ch.dalbenex.core.javamodel.IAbstractAspectImplementation> selectAspect() {
    return _getMultiMap(ch.dalbenex.core.javamodel.IAbstractAspectImplementation.class, CorePackage.AspectProvider_aspect);
  }

  public SelectorRelation setAspect(ch.dalbenex.util.collection.IMultiMapOrdered<ch.dalbenex.core.Resource, ? extends ch.dalbenex.core.javamodel.IAbstractAspectImplementation> _value) {
    _setMultiMap(CorePackage.AspectProvider_aspect, _value);
    return this;
  }

  /**
   * Default values are a list of general resources, not of the range class, so nothing here ties
   * their types to selectRange.
   */
  @Override
  public java.util.List<? extends ch.dalbenex.core.javamodel.IResource> selectDefaultValue() {
    return _getList(ch.dalbenex.core.javamodel.IResource.class, CorePackage.OwnRelation_defaultValue);
  }

  public SelectorRelation setDefaultValue(java.util.List<? extends ch.dalbenex.core.javamodel.IResource> _value) {
    _setList(CorePackage.OwnRelation_defaultValue, _value);
    return this;
  }

  /**
   * Extends is stored under the OwnRelation_extends key and holds own relations, while modifier
   * and style below use Relation keys. Each getter must use the same key its setter writes.
   */
  @Override
  public java.util.List<? extends ch.dalbenex.core.javamodel.IOwnRelation> selectExtends() {
    return _getList(ch.dalbenex.core.javamodel.IOwnRelation.class, CorePackage.OwnRelation_extends);
  }

  public SelectorRelation setExtends(java.util.List<? extends ch.dalbenex.core.javamodel.IOwnRelation> _value) {
    _setList(CorePackage.OwnRelation_extends, _value);
    return this;
  }

  @Override
  public ch.dalbenex.core.javamodel.IInheritanceModifier selectModifier() {
    return _getSingle(ch.dalbenex.core.javamodel.IInheritanceModifier.class, CorePackage.Relation_modifier);
  }

  public SelectorRelation setModifier(ch.dalbenex.core.javamodel.IInheritanceModifier _value) {
    _setSingle(CorePackage.Relation_modifier, _value);
    return this;
  }

  /**
   * Two separate cardinalities are kept: this one under a Relation key, and the subject
   * cardinality under a Property key.
   */
  @Override
  public ch.dalbenex.core.javamodel.ICardinality selectObjectCardinality() {
    return _getSingle(ch.dalbenex.core.javamodel.ICardinality.class, CorePackage.Relation_objectCardinality);
  }

  public SelectorRelation setObjectCardinality(ch.dalbenex.core.javamodel.ICardinality _value) {
    _setSingle(CorePackage.Relation_objectCardinality, _value);
    return this;
  }

  @Override
  public ch.dalbenex.core.javamodel.IOwnershipType selectOwnershipType() {
    return _getSingle(ch.dalbenex.core.javamodel.IOwnershipType.class, CorePackage.OwnRelation_ownershipType);
  }

  public SelectorRelation setOwnershipType(ch.dalbenex.core.javamodel.IOwnershipType _value) {
    _setSingle(CorePackage.OwnRelation_ownershipType, _value);
    return this;
  }

  /**
   * Range is a class, while the target range below may be any resource. The two are stored under
   * different keys and set independently.
   */
  @Override
  public ch.dalbenex.core.javamodel.IClass selectRange() {
    return _getSingle(ch.dalbenex.core.javamodel.IClass.class, CorePackage.OwnRelation_range);
  }

  public SelectorRelation setRange(ch.dalbenex.core.javamodel.IClass _value) {
    _setSingle(CorePackage.OwnRelation_range, _value);
    return this;
  }

  /**
   * Styles are a list, so one relation may carry more than one style.
   */
  @Override
  public java.util.List<? extends ch.dalbenex.core.javamodel.IRelationStyle> selectStyle() {
    return _getList(ch.dalbenex.core.javamodel.IRelationStyle.class, CorePackage.Relation_style);
  }

  public SelectorRelation setStyle(java.util.List<? extends ch.dalbenex.core.javamodel.IRelationStyle> _value) {
    _setList(CorePackage.Relation_style, _value);
    return this;
  }

  @Override
  public ch.dalbenex.core.javamodel.ICardinality selectSubjectCardinality() {
    return _getSingle(ch.dalbenex.core.javamodel.ICardinality.class, CorePackage.Property_subjectCardinality);
  }

  public SelectorRelation setSubjectCardinality(ch.dalbenex.core.javamodel.ICardinality _value) {
    _setSingle(CorePackage.Property_subjectCardinality, _value);
    return this;
  }

  @Override
  public ch.dalbenex.core.javamodel.IResource selectTargetRange() {
    return _getSingle(ch.dalbenex.core.javamodel.IResource.class, CorePackage.SelectorRelation_targetRange);
  }

  public SelectorRelation setTargetRange(ch.dalbenex.core.javamodel.IResource _value) {
    _setSingle(CorePackage.SelectorRelation_targetRange, _value);
    return this;
  }

  @Override
  public ch.dalbenex.core.javamodel.IClass selectTypeOf() {
    return _getSingle(ch.dalbenex.core.javamodel.IClass.class, CorePackage.Resource_typeOf);
  }

  public SelectorRelation setTypeOf(ch.dalbenex.core.javamodel.IClass _value) {
    _setSingle(CorePackage.Resource_typeOf, _value);
    return this;
  }

  /**
   * Visits all thirteen properties in this fixed order, each with the accept helper for its shape.
   * Adding a property means adding a line here too, or visitors will not see it.
   */
  @Override
  public void accept(IPropertyValueVisitor _visitor) {
    _acceptSingleAttribute(java.lang.String.class, CorePackage.Commentable_comment, _visitor);
    _acceptSingleAttribute(java.lang.String.class, CorePackage.NamedResource_name, _visitor);
    _acceptMultiMap(ch.dalbenex.core.javamodel.IAbstractAspectImplementation.class, CorePackage.AspectProvider_aspect, _visitor);
    _acceptList(ch.dalbenex.core.javamodel.IResource.class, CorePackage.OwnRelation_defaultValue, _visitor);
    _acceptList(ch.dalbenex.core.javamodel.IOwnRelation.class, CorePackage.OwnRelation_extends, _visitor);
    _acceptSingle(ch.dalbenex.core.javamodel.IInheritanceModifier.class, CorePackage.Relation_modifier, _visitor);
    _acceptSingle(ch.dalbenex.core.javamodel.ICardinality.class, CorePackage.Relation_objectCardinality, _visitor);
    _acceptSingle(ch.dalbenex.core.javamodel.IOwnershipType.class, CorePackage.OwnRelation_ownershipType, _visitor);
    _acceptSingle(ch.dalbenex.core.javamodel.IClass.class, CorePackage.OwnRelation_range, _visitor);
    _acceptList(ch.dalbenex.core.javamodel.IRelationStyle.class, CorePackage.Relation_style, _visitor);
    _acceptSingle(ch.dalbenex.core.javamodel.ICardinality.class, CorePackage.Property_subjectCardinality, _visitor);
    _acceptSingle(ch.dalbenex.core.javamodel.IResource.class, CorePackage.SelectorRelation_targetRange, _visitor);
    _acceptSingle(ch.dalbenex.core.javamodel.IClass.class, CorePackage.Resource_typeOf, _visitor);
  }

  /**
   * Looks up, in the given resource's repository, the selector relations whose target range key
   * refers to that resource. The result is a list, so several relations may target one resource.
   */
  public static List<ISelectorRelation> selectToMeTargetRange(IResource _object) {
    return DynamicResource._getToMeList(_object.getRepository(), ISelectorRelation.class, CorePackage.SelectorRelation_targetRange, _object.getResource());
  }
}
