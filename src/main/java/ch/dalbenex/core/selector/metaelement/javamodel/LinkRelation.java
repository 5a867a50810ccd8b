/*
 * Gives typed access to a link relation resource, a use relation extended with a link type. Every
 * property except linkType is stored under a CorePackage key, and linkType is stored under a
 * MetaelementPackage key; all of them go through the DynamicResource helpers. FACTORY builds
 * instances from the type id alone or bound to a repository and resource, both tagged with
 * ILinkRelation.TYPE_ID. Attribute setters return void and the other setters return this for
 * chaining. accept visits all fourteen keys in a fixed order, and the static selectToMeLinkType
 * runs the reverse lookup from a link type to the relations that reference it.
 */
package ch.dalbenex.core.selector.metaelement.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.core.javamodel.IAbstractAspectImplementation;
import ch.dalbenex.core.javamodel.IAbstractType;
import ch.dalbenex.core.javamodel.ICardinality;
import ch.dalbenex.core.javamodel.IClass;
import ch.dalbenex.core.javamodel.IDisplayNameStrategy;
import ch.dalbenex.core.javamodel.IInheritanceModifier;
import ch.dalbenex.core.javamodel.IRelationStyle;
import ch.dalbenex.core.javamodel.IResource;
import ch.dalbenex.core.javamodel.IUseRelation;
import ch.dalbenex.core.selector.metaelement.MetaelementPackage;
import ch.dalbenex.util.collection.IMultiMapOrdered;

import java.util.List;

/**
 * Equality comes from DynamicResource, and the suppression keeps the static-analysis check for an
 * equals that is not overridden quiet.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class LinkRelation extends DynamicResource implements ILinkRelation {

  /**
   * create() uses the type-id-only constructor, while create(repository, resource) wraps an
   * existing resource of the given repository.
   */
  public static final IDynamicResource.IFactory<ILinkRelation> FACTORY = new IDynamicResource.IFactory<ILinkRelation>() {
    public ILinkRelation create() {
      return new LinkRelation();
    }

    public ILinkRelation create(final IDynamicResourceRepository resourceRepository,
        final Resource resource) {
      return new LinkRelation(resourceRepository, resource);
    }
  };

  public LinkRelation() {
    super(ILinkRelation.TYPE_ID);
  }

  /**
   * The wrapped resource is tagged with ILinkRelation.TYPE_ID, so it reads as a link relation.
   */
  public LinkRelation(final IDynamicResourceRepository resourceRepository,
      final Resource resource) {
    super(resourceRepository, resource, ILinkRelation.TYPE_ID);
  }

  /**
   * String attributes are read and written through the single-attribute helpers, and their setters
   * return void, so they cannot be chained.
   */
  public String selectComment() {
    return _getSingleAttribute(String.class, CorePackage.Commentable_comment);
  }

  public void setComment(final String comment) {
    _setSingleAttribute(CorePackage.Commentable_comment, comment);
  }

  public String selectName() {
    return _getSingleAttribute(String.class, CorePackage.NamedResource_name);
  }

  public void setName(final String name) {
    _setSingleAttribute(CorePackage.NamedResource_name, name);
  }

  /**
   * The subpackage is stored under a UseRelation_ key, shared with the use-relation properties
   * this type extends.
   */
  public String selectSubpackage() {
    return _getSingleAttribute(String.class, CorePackage.UseRelation_subpackage);
  }

  public void setSubpackage(final String subpackage) {
    _setSingleAttribute(CorePackage.UseRelation_subpackage, subpackage);
  }

  public IMultiMapOrdered<Resource, ? extends IAbstractAspectImplementation> selectAspect() {
    return _getMultiMap(IAbstractAspectImplementation.class,
        CorePackage.AspectProvider_aspect);
  }

  /**
   * Aspects are an ordered multimap keyed by Resource, and the method returns this so calls can be
   * chained.
   */
  public LinkRelation setAspect(
      final IMultiMapOrdered<Resource, ? extends IAbstractAspectImplementation> aspect) {
    _setMultiMap(CorePackage.AspectProvider_aspect, aspect);
    return this;
  }

  /**
   * Default values are kept as an ordered list of any IResource, not of a narrower type.
   */
  public List<? extends IResource> selectDefaultValue() {
    return _getList(IResource.class, CorePackage.UseRelation_defaultValue);
  }

  public LinkRelation setDefaultValue(final List<? extends IResource> defaultValue) {
    _setList(CorePackage.UseRelation_defaultValue, defaultValue);
    return this;
  }

  public IDisplayNameStrategy selectDisplayStrategy() {
    return _getSingle(IDisplayNameStrategy.class, CorePackage.UseRelation_displayStrategy);
  }

  public LinkRelation setDisplayStrategy(final IDisplayNameStrategy displayStrategy) {
    _setSingle(CorePackage.UseRelation_displayStrategy, displayStrategy);
    return this;
  }

  /**
   * This relation extends other use relations, unlike ElementMetaClass, where extends lists
   * classes.
   */
  public List<? extends IUseRelation> selectExtends() {
    return _getList(IUseRelation.class, CorePackage.UseRelation_extends);
  }

  public LinkRelation setExtends(final List<? extends IUseRelation> extends_) {
    _setList(CorePackage.UseRelation_extends, extends_);
    return this;
  }

  /**
   * linkType is the only property stored under a MetaelementPackage key, and its getter is the one
   * ILinkRelation adds to IUseRelation.
   */
  public ILinkType selectLinkType() {
    return _getSingle(ILinkType.class, MetaelementPackage.LinkRelation_linkType);
  }

  public LinkRelation setLinkType(final ILinkType linkType) {
    _setSingle(MetaelementPackage.LinkRelation_linkType, linkType);
    return this;
  }

  /**
   * The modifier uses the Relation_modifier key, not the Class_modifier key that ElementMetaClass
   * uses.
   */
  public IInheritanceModifier selectModifier() {
    return _getSingle(IInheritanceModifier.class, CorePackage.Relation_modifier);
  }

  public LinkRelation setModifier(final IInheritanceModifier modifier) {
    _setSingle(CorePackage.Relation_modifier, modifier);
    return this;
  }

  public ICardinality selectObjectCardinality() {
    return _getSingle(ICardinality.class, CorePackage.Relation_objectCardinality);
  }

  public LinkRelation setObjectCardinality(final ICardinality objectCardinality) {
    _setSingle(CorePackage.Relation_objectCardinality, objectCardinality);
    return this;
  }

  /**
   * The range is any IAbstractType and is stored under the UseRelation_range key.
   */
  public IAbstractType selectRange() {
    return _getSingle(IAbstractType.class, CorePackage.UseRelation_range);
  }

  public LinkRelation setRange(final IAbstractType range) {
    _setSingle(CorePackage.UseRelation_range, range);
    return this;
  }

  public List<? extends IRelationStyle> selectStyle() {
    return _getList(IRelationStyle.class, CorePackage.Relation_style);
  }

  public LinkRelation setStyle(final List<? extends IRelationStyle> style) {
    _setList(CorePackage.Relation_style, style);
    return this;
  }

  /**
   * The subject cardinality sits under a Property_ key, while the object cardinality sits under a
   * Relation_ key, so the two are kept apart.
   */
  public ICardinality selectSubjectCardinality() {
    return _getSingle(ICardinality.class, CorePackage.Property_subjectCardinality);
  }

  public LinkRelation setSubjectCardinality(final ICardinality subjectCardinality) {
    _setSingle(CorePackage.Property_subjectCardinality, subjectCardinality);
    return this;
  }

  public IClass selectTypeOf() {
    return _getSingle(IClass.class, CorePackage.Resource_typeOf);
  }

  public LinkRelation setTypeOf(final IClass typeOf) {
    _setSingle(CorePackage.Resource_typeOf, typeOf);
    return this;
  }

  /**
   * Visits every key in declaration order. Each key is passed to the same kind of helper
   * (attribute, single, list or multimap) that its getter uses.
   */
  @Override
  public void accept(final IPropertyValueVisitor visitor) {
    _acceptSingleAttribute(String.class, CorePackage.Commentable_comment, visitor);
    _acceptSingleAttribute(String.class, CorePackage.NamedResource_name, visitor);
    _acceptSingleAttribute(String.class, CorePackage.UseRelation_subpackage, visitor);
    _acceptMultiMap(IAbstractAspectImplementation.class,
        CorePackage.AspectProvider_aspect, visitor);
    _acceptList(IResource.class, CorePackage.UseRelation_defaultValue, visitor);
    _acceptSingle(IDisplayNameStrategy.class, CorePackage.UseRelation_displayStrategy, visitor);
    _acceptList(IUseRelation.class, CorePackage.UseRelation_extends, visitor);
    _acceptSingle(ILinkType.class, MetaelementPackage.LinkRelation_linkType, visitor);
    _acceptSingle(IInheritanceModifier.class, CorePackage.Relation_modifier, visitor);
    _acceptSingle(ICardinality.class, CorePackage.Relation_objectCardinality, visitor);
    _acceptSingle(IAbstractType.class, CorePackage.UseRelation_range, visitor);
    _acceptList(IRelationStyle.class, CorePackage.Relation_style, visitor);
    _acceptSingle(ICardinality.class,
        CorePackage.Property_subjectCardinality, visitor);
    _acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
  }

  /**
   * Reverse lookup: it queries the repository of the given link type for ILinkRelation resources
   * that point at its resource through the linkType key. A null argument fails with a
   * NullPointerException at getRepository.
   */
  public static List<ILinkRelation> selectToMeLinkType(final ILinkType object) {
    return _getToMeList(object.getRepository(), ILinkRelation.class,
        MetaelementPackage.LinkRelation_linkType, object.getResource());
  }
}
