/*
 * Wraps a repository resource of the IRangeClass type as a class description: inheritance, owned
 * properties, defined aspects and display settings such as icon, colors and shape. Each select
 * method reads one value through an inherited DynamicResource helper keyed by a Class_ or shared
 * CorePackage constant, and its set method writes under the same key. FACTORY creates detached or
 * repository-bound instances, and accept walks every property for a visitor. Because a getter, its
 * setter and its accept line must agree on a key, adding a property means touching all three.
 */
package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.util.collection.IMultiMapOrdered;

import java.util.List;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class RangeClass extends DynamicResource implements IRangeClass {

  /**
   * The no-argument create passes only the type id to the superclass, while the two-argument one
   * binds the wrapper to an existing resource in the given repository.
   */
  public static final IDynamicResource.IFactory<IRangeClass> FACTORY = new IDynamicResource.IFactory<IRangeClass>() {

    @Override
    public IRangeClass create() {
      return new RangeClass();
    }

    @Override
    public IRangeClass create(final IDynamicResourceRepository resourceRepository, final ch.dalbenex.core.Resource resource) {
      return new RangeClass(resourceRepository, resource);
    }
  };

  public RangeClass() {
    super(IRangeClass.TYPE_ID);
  }

  public RangeClass(final IDynamicResourceRepository resourceRepository, final ch.dalbenex.core.Resource resource) {
    super(resourceRepository, resource, IRangeClass.TYPE_ID);
  }

  @Override
  public Boolean selectAllowRoot() {
    // Reads a Boolean object rather than a primitive, so unboxing the result is left to the
    // caller.
    return _getSingleAttribute(Boolean.class, CorePackage.Class_allowRoot);
  }

  /**
   * Attribute setters return void, while reference setters return this for chaining.
   */
  public void setAllowRoot(final Boolean allowRoot) {
    _setSingleAttribute(CorePackage.Class_allowRoot, allowRoot);
  }

  @Override
  public String selectClassIcon() {
    return _getSingleAttribute(String.class, CorePackage.Class_classIcon);
  }

  public void setClassIcon(final String classIcon) {
    _setSingleAttribute(CorePackage.Class_classIcon, classIcon);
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
    // Aspect implementations are kept in an ordered multimap keyed by resource, so one key can
    // hold several implementations.
    return _getMultiMap(IAbstractAspectImplementation.class, CorePackage.AspectProvider_aspect);
  }

  public RangeClass setAspect(final IMultiMapOrdered<ch.dalbenex.core.Resource, ? extends IAbstractAspectImplementation> value) {
    _setMultiMap(CorePackage.AspectProvider_aspect, value);
    return this;
  }

  @Override
  public List<? extends IAspectInterface> selectDefinesAspect() {
    // Holds aspect interfaces under Class_definesAspect, apart from the aspect implementations
    // that selectAspect reads under AspectProvider_aspect.
    return _getList(IAspectInterface.class, CorePackage.Class_definesAspect);
  }

  public RangeClass setDefinesAspect(final List<? extends IAspectInterface> value) {
    _setList(CorePackage.Class_definesAspect, value);
    return this;
  }

  @Override
  public List<? extends IClass> selectExtends() {
    // Extends holds IClass values under Class_extends, a different key from the
    // AbstractType_extends key that Range uses.
    return _getList(IClass.class, CorePackage.Class_extends);
  }

  public RangeClass setExtends(final List<? extends IClass> value) {
    _setList(CorePackage.Class_extends, value);
    return this;
  }

  @Override
  public IColor selectFillColor() {
    return _getSingle(IColor.class, CorePackage.Class_fillColor);
  }

  public RangeClass setFillColor(final IColor value) {
    _setSingle(CorePackage.Class_fillColor, value);
    return this;
  }

  @Override
  public IColor selectLineColor() {
    // Fill and line color share the IColor type but are stored under separate keys,
    // Class_fillColor and Class_lineColor.
    return _getSingle(IColor.class, CorePackage.Class_lineColor);
  }

  public RangeClass setLineColor(final IColor value) {
    _setSingle(CorePackage.Class_lineColor, value);
    return this;
  }

  @Override
  public IInheritanceModifier selectModifier() {
    return _getSingle(IInheritanceModifier.class, CorePackage.Class_modifier);
  }

  public RangeClass setModifier(final IInheritanceModifier value) {
    _setSingle(CorePackage.Class_modifier, value);
    return this;
  }

  @Override
  public List<? extends IProperty> selectProperty() {
    return _getList(IProperty.class, CorePackage.Class_property);
  }

  public RangeClass setProperty(final List<? extends IProperty> value) {
    _setList(CorePackage.Class_property, value);
    return this;
  }

  @Override
  public IAbstractShape selectShape() {
    return _getSingle(IAbstractShape.class, CorePackage.Class_shape);
  }

  public RangeClass setShape(final IAbstractShape value) {
    _setSingle(CorePackage.Class_shape, value);
    return this;
  }

  @Override
  public IClass selectTypeOf() {
    return _getSingle(IClass.class, CorePackage.Resource_typeOf);
  }

  public RangeClass setTypeOf(final IClass value) {
    _setSingle(CorePackage.Resource_typeOf, value);
    return this;
  }

  @Override
  public void accept(final DynamicResource.IPropertyValueVisitor visitor) {
    _acceptSingleAttribute(Boolean.class, CorePackage.Class_allowRoot, visitor);
    _acceptSingleAttribute(String.class, CorePackage.Class_classIcon, visitor);
    _acceptSingleAttribute(String.class, CorePackage.Commentable_comment, visitor);
    _acceptSingleAttribute(String.class, CorePackage.NamedResource_name, visitor);
    _acceptMultiMap(IAbstractAspectImplementation.class, CorePackage.AspectProvider_aspect, visitor);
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
