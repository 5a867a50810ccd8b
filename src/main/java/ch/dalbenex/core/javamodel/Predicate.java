/*
 * Holds only a static reverse lookup that finds the predicates whose extends list refers to a
 * given predicate's resource; the private constructor of this abstract class leaves no other way
 * to use it.
 */
package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.dynamic.DynamicResource;

import java.util.List;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public abstract class Predicate extends DynamicResource implements IPredicate {

  private Predicate() {
    super(IPredicate.TYPE_ID);
  }

  public static List<IPredicate> selectToMeExtends(final IPredicate object) {
    return _getToMeList(object.getRepository(), IPredicate.class, CorePackage.Predicate_extends, object.getResource());
  }
}
