/*
 * Holds static reverse lookups for relation resources. Each one asks the given object's repository
 * for the relations that refer to that object's resource through one Relation property key.
 */
package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.dynamic.DynamicResource;

import java.util.List;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public abstract class Relation extends DynamicResource implements IRelation {

  /**
   * The constructor is private, so it cannot be called from outside this class. The class is used
   * only through its static methods.
   */
  private Relation() {
    super(IRelation.TYPE_ID); // Abstract class has no FACTORY
  }

  public static List<IRelation> selectToMeModifier(IInheritanceModifier _object) {
    return DynamicResource._getToMeList(_object.getRepository(), IRelation.class, CorePackage.Relation_modifier, _object.getResource());
  }

  public static List<IRelation> selectToMeObjectCardinality(ICardinality _object) {
    return DynamicResource._getToMeList(_object.getRepository(), IRelation.class, CorePackage.Relation_objectCardinality, _object.getResource());
  }

  /**
   * Unlike the other lookups, this one returns a single relation rather than a list for a given
   * style resource.
   */
  public static IRelation selectToMeStyle(IRelationStyle _object) {
    return DynamicResource._getToMeSingle(_object.getRepository(), IRelation.class, CorePackage.Relation_style, _object.getResource());
  }

  public static List<IRelation> selectToMeRange(IAbstractType _object) {
    return DynamicResource._getToMeList(_object.getRepository(), IRelation.class, CorePackage.Relation_range, _object.getResource());
  }

  public static List<IRelation> selectToMeExtends(IRelation _object) {
    return DynamicResource._getToMeList(_object.getRepository(), IRelation.class, CorePackage.Relation_extends, _object.getResource());
  }
}
