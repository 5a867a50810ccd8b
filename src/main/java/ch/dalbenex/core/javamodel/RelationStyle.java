/*
 * Wraps a relation-style resource with typed accessors for three properties: a factory class name
 * kept as plain text, a line color reference and the type-of class. Reads and writes go through
 * the DynamicResource helpers keyed by CorePackage constants. accept replays the same three
 * properties to a visitor, and selectToMeLineColor finds styles starting from a color.
 */
package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;

import java.util.List;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class RelationStyle extends DynamicResource implements IRelationStyle {

  /**
   * Builds either a detached style that carries only its type id or one bound to a repository and
   * an existing resource.
   */
  public static final IDynamicResource.IFactory<IRelationStyle> FACTORY = new IDynamicResource.IFactory<IRelationStyle>() {

    @Override
    public IRelationStyle create() {
      return new RelationStyle();
    }

    @Override
    public IRelationStyle create(IDynamicResourceRepository resourceRepository, ch.dalbenex.core.Resource _resource) {
      return new RelationStyle(resourceRepository, _resource);
    }
  };

  public RelationStyle() {
    super(IRelationStyle.TYPE_ID);
  }

  public RelationStyle(IDynamicResourceRepository _repository, ch.dalbenex.core.Resource _resource) {
    super(_repository, _resource, IRelationStyle.TYPE_ID);
  }

  @Override
  public java.lang.String selectFactoryClass() {
    return _getSingleAttribute(java.lang.String.class, CorePackage.RelationStyle_factoryClass);
  }

  /**
   * Stores the class name as text only; nothing here loads or checks that class.
   */
  public void setFactoryClass(java.lang.String _value) {
    _setSingleAttribute(CorePackage.RelationStyle_factoryClass, _value);
  }

  @Override
  public ch.dalbenex.core.javamodel.IColor selectLineColor() {
    return _getSingle(ch.dalbenex.core.javamodel.IColor.class, CorePackage.RelationStyle_lineColor);
  }

  /**
   * Returns this so reference setters can be chained, unlike the void attribute setter above.
   */
  public RelationStyle setLineColor(ch.dalbenex.core.javamodel.IColor _value) {
    _setSingle(CorePackage.RelationStyle_lineColor, _value);
    return this;
  }

  @Override
  public ch.dalbenex.core.javamodel.IClass selectTypeOf() {
    return _getSingle(ch.dalbenex.core.javamodel.IClass.class, CorePackage.Resource_typeOf);
  }

  public RelationStyle setTypeOf(ch.dalbenex.core.javamodel.IClass _value) {
    _setSingle(CorePackage.Resource_typeOf, _value);
    return this;
  }

  /**
   * Visits the factory class, line color and type-of properties in that order.
   */
  @Override
  public void accept(IPropertyValueVisitor _visitor) {
    _acceptSingleAttribute(java.lang.String.class, CorePackage.RelationStyle_factoryClass, _visitor);
    _acceptSingle(ch.dalbenex.core.javamodel.IColor.class, CorePackage.RelationStyle_lineColor, _visitor);
    _acceptSingle(ch.dalbenex.core.javamodel.IClass.class, CorePackage.Resource_typeOf, _visitor);
  }

  /**
   * Returns the styles whose line color key refers to the given color's resource, looked up in
   * that color's repository. The result is a list, since one color can serve many styles.
   */
  public static List<IRelationStyle> selectToMeLineColor(IColor _object) {
    return DynamicResource._getToMeList(_object.getRepository(), IRelationStyle.class, CorePackage.RelationStyle_lineColor, _object.getResource());
  }
}
