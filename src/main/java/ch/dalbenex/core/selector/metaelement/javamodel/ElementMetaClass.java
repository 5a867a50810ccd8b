/*
 * Gives typed access to a class-describing resource. Each property is stored under its own
 * CorePackage key through helpers inherited from DynamicResource: the root flag, icon, comment,
 * name, aspects, defined aspects, superclasses, fill and line colours, modifier, properties, shape
 * and typeOf. FACTORY builds instances either from the type id alone or bound to a repository and
 * resource, and both routes tag them with IElementMetaClass.TYPE_ID. Plain attribute setters
 * return void, while setters for references, lists and multimaps return this so calls can be
 * chained. accept walks all thirteen keys in a fixed order and hands each value to the visitor.
 */
package ch.dalbenex.core.selector.metaelement.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.core.javamodel.IAbstractAspectImplementation;
import ch.dalbenex.core.javamodel.IAbstractShape;
import ch.dalbenex.core.javamodel.IAspectInterface;
import ch.dalbenex.core.javamodel.IClass;
import ch.dalbenex.core.javamodel.IColor;
import ch.dalbenex.core.javamodel.IInheritanceModifier;
import ch.dalbenex.core.javamodel.IProperty;
import ch.dalbenex.util.collection.IMultiMapOrdered;

import java.util.List;

/**
 * Equality is inherited from DynamicResource, and this suppression keeps the static-analysis check
 * for an equals that is not overridden from flagging the class.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class ElementMetaClass extends DynamicResource implements IElementMetaClass {

  /**
   * Shared creation hook for this type. create() goes through the type-id-only constructor, and
   * create(repository, resource) wraps the given resource in the given repository.
   */
  public static final IDynamicResource.IFactory<IElementMetaClass> FACTORY = new IDynamicResource.IFactory<IElementMetaClass>() {
    public IElementMetaClass create() {
      return new ElementMetaClass();
    }

    public IElementMetaClass create(final IDynamicResourceRepository resourceRepository,
        final Resource resource) {
      return new ElementMetaClass(resourceRepository, resource);
    }
  };

  /**
   * Only the type id is passed up, so the instance is not tied to any repository or existing
   * resource here.
   */
  public ElementMetaClass() {
    super(IElementMetaClass.TYPE_ID);
  }

  /**
   * Passing TYPE_ID together with the repository and resource types the wrapped resource as an
   * element meta class.
   */
  public ElementMetaClass(final IDynamicResourceRepository resourceRepository,
      final Resource resource) {
    super(resourceRepository, resource, IElementMetaClass.TYPE_ID);
  }

  /**
   * Reads a Boolean wrapper through the single-attribute helper, so the result can carry no value
   * where no attribute is stored.
   */
  public Boolean selectAllowRoot() {
    return _getSingleAttribute(Boolean.class, CorePackage.Class_allowRoot);
  }

  public void setAllowRoot(final Boolean allowRoot) {
    _setSingleAttribute(CorePackage.Class_allowRoot, allowRoot);
  }

  public String selectClassIcon() {
    return _getSingleAttribute(String.class, CorePackage.Class_classIcon);
  }

  public void setClassIcon(final String classIcon) {
    _setSingleAttribute(CorePackage.Class_classIcon, classIcon);
  }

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
   * Aspects are kept as an ordered multimap keyed by Resource, and the read and write both go
   * through the multimap helpers with the AspectProvider_aspect key.
   */
  public IMultiMapOrdered<Resource, ? extends IAbstractAspectImplementation> selectAspect() {
    return _getMultiMap(IAbstractAspectImplementation.class,
        CorePackage.AspectProvider_aspect);
  }

  /**
   * Returning this allows chained setup such as setAspect(map).setShape(shape).
   */
  public ElementMetaClass setAspect(
      final IMultiMapOrdered<Resource, ? extends IAbstractAspectImplementation> aspect) {
    _setMultiMap(CorePackage.AspectProvider_aspect, aspect);
    return this;
  }

  /**
   * Defined aspects and superclasses are ordered lists, read with the element type passed as a
   * class token.
   */
  public List<? extends IAspectInterface> selectDefinesAspect() {
    return _getList(IAspectInterface.class, CorePackage.Class_definesAspect);
  }

  public ElementMetaClass setDefinesAspect(
      final List<? extends IAspectInterface> definesAspect) {
    _setList(CorePackage.Class_definesAspect, definesAspect);
    return this;
  }

  public List<? extends IClass> selectExtends() {
    return _getList(IClass.class, CorePackage.Class_extends);
  }

  /**
   * The trailing underscore is there because extends is a Java keyword.
   */
  public ElementMetaClass setExtends(final List<? extends IClass> extends_) {
    _setList(CorePackage.Class_extends, extends_);
    return this;
  }

  /**
   * Fill and line colour are stored under separate keys even though both hold an IColor.
   */
  public IColor selectFillColor() {
    return _getSingle(IColor.class, CorePackage.Class_fillColor);
  }

  public ElementMetaClass setFillColor(final IColor fillColor) {
    _setSingle(CorePackage.Class_fillColor, fillColor);
    return this;
  }

  public IColor selectLineColor() {
    return _getSingle(IColor.class, CorePackage.Class_lineColor);
  }

  public ElementMetaClass setLineColor(final IColor lineColor) {
    _setSingle(CorePackage.Class_lineColor, lineColor);
    return this;
  }

  public IInheritanceModifier selectModifier() {
    return _getSingle(IInheritanceModifier.class, CorePackage.Class_modifier);
  }

  public ElementMetaClass setModifier(final IInheritanceModifier modifier) {
    _setSingle(CorePackage.Class_modifier, modifier);
    return this;
  }

  public List<? extends IProperty> selectProperty() {
    return _getList(IProperty.class, CorePackage.Class_property);
  }

  public ElementMetaClass setProperty(final List<? extends IProperty> property) {
    _setList(CorePackage.Class_property, property);
    return this;
  }

  public IAbstractShape selectShape() {
    return _getSingle(IAbstractShape.class, CorePackage.Class_shape);
  }

  public ElementMetaClass setShape(final IAbstractShape shape) {
    _setSingle(CorePackage.Class_shape, shape);
    return this;
  }

  /**
   * Unlike the other reference properties this one uses the Resource_typeOf key, not a Class_ key.
   */
  public IClass selectTypeOf() {
    return _getSingle(IClass.class, CorePackage.Resource_typeOf);
  }

  public ElementMetaClass setTypeOf(final IClass typeOf) {
    _setSingle(CorePackage.Resource_typeOf, typeOf);
    return this;
  }

  /**
   * Visits every stored property in declaration order: the four attributes first, then the aspect
   * multimap, then the lists and single references. The helper chosen for each key (attribute,
   * single, list or multimap) must match the one its getter uses.
   */
  @Override
  public void accept(final IPropertyValueVisitor visitor) {
    _acceptSingleAttribute(Boolean.class, CorePackage.Class_allowRoot, visitor);
    _acceptSingleAttribute(String.class, CorePackage.Class_classIcon, visitor);
    _acceptSingleAttribute(String.class, CorePackage.Commentable_comment, visitor);
    _acceptSingleAttribute(String.class, CorePackage.NamedResource_name, visitor);
    _acceptMultiMap(IAbstractAspectImplementation.class,
        CorePackage.AspectProvider_aspect, visitor);
    _acceptList(IAspectInterface.class, CorePackage.Class_definesAspect, visitor);
    _acceptList(IClass.class, CorePackage.Class_extends, visitor);
    _acceptSingle(IColor.class, CorePackage.Class_fillColor, visitor);
    _acceptSingle(IColor.class, CorePackage.Class_lineColor, visitor);
    _acceptSingle(IInheritanceModifier.class, CorePackage.Class_modifier, visitor);
    _acceptList(IProperty.class, CorePackage.Class_property, visitor);
    _acceptSingle(IAbstractShape.class, CorePackage.Class_shape, visitor);
    _acceptSingle(IClass.class, CorePackage.Resource_typeOf, visitor);
  }
}
