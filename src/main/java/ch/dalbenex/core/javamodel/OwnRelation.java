/*
 * Wraps a repository resource of the IOwnRelation type as a typed Java object. Each select method
 * reads one property value through an inherited DynamicResource helper keyed by a CorePackage
 * constant, and the paired set method writes under that same constant. FACTORY builds instances
 * either detached or bound to a repository and resource, and accept hands every property to a
 * visitor. The static selectToMe methods run the reverse lookup, finding relations whose property
 * points at a given object. A getter, its setter and its accept line must share one constant, or
 * the value written would not be the one read or visited.
 */
package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.util.collection.IMultiMapOrdered;

import java.util.List;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class OwnRelation extends DynamicResource implements IOwnRelation {

  /**
   * Creation hook for this type: the no-argument create gives an instance built from the type id
   * alone, while the two-argument one binds the new wrapper to an existing resource in the given
   * repository.
   */
  public static final IDynamicResource.IFactory<IOwnRelation> FACTORY = new IDynamicResource.IFactory<IOwnRelation>() {

    @Override
    public IOwnRelation create() {
      return new OwnRelation();
    }

    @Override
    public IOwnRelation create(final IDynamicResourceRepository resourceRepository, final ch.dalbenex.core.Resource resource) {
      return new OwnRelation(resourceRepository, resource);
    }
  };

  public OwnRelation() {
    // Passes only the type id; unlike the other constructor, no repository or resource is handed
    // to the superclass.
    super(IOwnRelation.TYPE_ID);
  }

  public OwnRelation(final IDynamicResourceRepository resourceRepository, final ch.dalbenex.core.Resource resource) {
    super(resourceRepository, resource, IOwnRelation.TYPE_ID);
  }

  @Override
  public String selectComment() {
    return _getSingleAttribute(String.class, CorePackage.Commentable_comment);
  }

  /**
   * Attribute setters such as this one return nothing, while the reference setters below return
   * this so calls can be chained.
   */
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
    // Aspects are held as an ordered multimap keyed by resource rather than as a list, so several
    // aspect implementations can sit under one key.
    return _getMultiMap(IAbstractAspectImplementation.class, CorePackage.AspectProvider_aspect);
  }

  public OwnRelation setAspect(final IMultiMapOrdered<ch.dalbenex.core.Resource, ? extends IAbstractAspectImplementation> value) {
    _setMultiMap(CorePackage.AspectProvider_aspect, value);
    return this;
  }

  @Override
  public List<? extends IResource> selectDefaultValue() {
    return _getList(IResource.class, CorePackage.OwnRelation_defaultValue);
  }

  public OwnRelation setDefaultValue(final List<? extends IResource> value) {
    _setList(CorePackage.OwnRelation_defaultValue, value);
    return this;
  }

  @Override
  public List<? extends IOwnRelation> selectExtends() {
    return _getList(IOwnRelation.class, CorePackage.OwnRelation_extends);
  }

  public OwnRelation setExtends(final List<? extends IOwnRelation> value) {
    _setList(CorePackage.OwnRelation_extends, value);
    return this;
  }

  @Override
  public IInheritanceModifier selectModifier() {
    // The modifier is stored under the Relation_modifier key, not one named after OwnRelation;
    // accept must visit the same key.
    return _getSingle(IInheritanceModifier.class, CorePackage.Relation_modifier);
  }

  public OwnRelation setModifier(final IInheritanceModifier value) {
    _setSingle(CorePackage.Relation_modifier, value);
    return this;
  }

  @Override
  public ICardinality selectObjectCardinality() {
    return _getSingle(ICardinality.class, CorePackage.Relation_objectCardinality);
  }

  public OwnRelation setObjectCardinality(final ICardinality value) {
    _setSingle(CorePackage.Relation_objectCardinality, value);
    return this;
  }

  @Override
  public IOwnershipType selectOwnershipType() {
    return _getSingle(IOwnershipType.class, CorePackage.OwnRelation_ownershipType);
  }

  public OwnRelation setOwnershipType(final IOwnershipType value) {
    _setSingle(CorePackage.OwnRelation_ownershipType, value);
    return this;
  }

  @Override
  public IClass selectRange() {
    return _getSingle(IClass.class, CorePackage.OwnRelation_range);
  }

  public OwnRelation setRange(final IClass value) {
    _setSingle(CorePackage.OwnRelation_range, value);
    return this;
  }

  @Override
  public List<? extends IRelationStyle> selectStyle() {
    return _getList(IRelationStyle.class, CorePackage.Relation_style);
  }

  public OwnRelation setStyle(final List<? extends IRelationStyle> value) {
    _setList(CorePackage.Relation_style, value);
    return this;
  }

  @Override
  public ICardinality selectSubjectCardinality() {
    // Subject cardinality lives under the Property_subjectCardinality key, the same key that
    // Property.selectToMeSubjectCardinality searches.
    return _getSingle(ICardinality.class, CorePackage.Property_subjectCardinality);
  }

  public OwnRelation setSubjectCardinality(final ICardinality value) {
    _setSingle(CorePackage.Property_subjectCardinality, value);
    return this;
  }

  @Override
  public IClass selectTypeOf() {
    return _getSingle(IClass.class, CorePackage.Resource_typeOf);
  }

  public OwnRelation setTypeOf(final IClass value) {
    _setSingle(CorePackage.Resource_typeOf, value);
    return this;
  }

  @Override
  public void accept(final DynamicResource.IPropertyValueVisitor visitor) {
    _acceptSingleAttribute(String.class, CorePackage.Commentable_comment, visitor);
    _acceptSingleAttribute(String.class, CorePackage.NamedResource_name, visitor);
    _acceptMultiMap(IAbstractAspectImplementation.class, CorePackage.AspectProvider_aspect, visitor);
    _acceptList(IResource.class, CorePackage.OwnRelation_defaultValue, visitor);
    _acceptList(IOwnRelation.class, CorePackage.OwnRelation_extends, visitor);
    _acceptSingle(IInheritanceModifier.class, CorePackage.Relation_modifier, visitor);
    _acceptSingle(ICardinality.class, CorePackage.Relation_objectCardinality, visitor);
    _acceptSingle(IOwnershipType.class, CorePackage.OwnRelation_ownershipType, visitor);
    _acceptSingle(IClass.class, CorePackage.OwnRelation_range, visitor);
    _acceptList(IRelationStyle.class, CorePackage.Relation_style, visitor);
    _acceptSingle(ICardinality.class, CorePackage.Property_subjectCardinality, visitor);
    _acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
  }

  /**
   * Reverse lookup: searches the given ownership type's repository for relations whose
   * ownershipType property refers to its resource, e.g. every relation set to composition.
   */
  public static List<IOwnRelation> selectToMeOwnershipType(final IOwnershipType object) {
    return _getToMeList(object.getRepository(), IOwnRelation.class, CorePackage.OwnRelation_ownershipType, object.getResource());
  }

  public static List<IOwnRelation> selectToMeExtends(final IOwnRelation object) {
    return _getToMeList(object.getRepository(), IOwnRelation.class, CorePackage.OwnRelation_extends, object.getResource());
  }

  /**
   * Unlike the other reverse lookups, this returns one relation instead of a list, giving a single
   * owner for a default value.
   */
  public static IOwnRelation selectToMeDefaultValue(final IResource object) {
    return _getToMeSingle(object.getRepository(), IOwnRelation.class, CorePackage.OwnRelation_defaultValue, object.getResource());
  }

  public static List<IOwnRelation> selectToMeRange(final IClass object) {
    return _getToMeList(object.getRepository(), IOwnRelation.class, CorePackage.OwnRelation_range, object.getResource());
  }
}
