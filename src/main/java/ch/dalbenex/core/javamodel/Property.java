/*
 * Abstract class with a private constructor that serves only as a holder for static reverse
 * lookups, each finding the properties whose extends, subjectCardinality or range value refers to
 * the given object's resource in that object's repository.
 */
package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.dynamic.DynamicResource;

import java.util.List;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public abstract class Property extends DynamicResource implements IProperty {

  private Property() {
    super(IProperty.TYPE_ID);
  }

  public static List<IProperty> selectToMeExtends(final IProperty object) {
    return _getToMeList(object.getRepository(), IProperty.class, CorePackage.Property_extends, object.getResource());
  }

  public static List<IProperty> selectToMeSubjectCardinality(final ICardinality object) {
    return _getToMeList(object.getRepository(), IProperty.class, CorePackage.Property_subjectCardinality, object.getResource());
  }

  /**
   * Range here is keyed by Property_range and accepts any IAbstractType, unlike OwnRelation's
   * range, which is an IClass under OwnRelation_range.
   */
  public static List<IProperty> selectToMeRange(final IAbstractType object) {
    return _getToMeList(object.getRepository(), IProperty.class, CorePackage.Property_range, object.getResource());
  }
}
