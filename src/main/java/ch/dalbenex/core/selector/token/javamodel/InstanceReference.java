/*
 * Holds one static lookup that starts from an instance token and returns the single
 * IInstanceReference pointing at it through InstanceReference_instance.
 */
package ch.dalbenex.core.selector.token.javamodel;

import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.selector.token.TokenPackage;

@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "EQ_DOESNT_OVERRIDE_EQUALS")
public abstract class InstanceReference extends DynamicResource implements IInstanceReference {


  /**
   * Private and abstract together leave the static method as the only usable member.
   */
  private InstanceReference() {
    super(IInstanceReference.TYPE_ID);
  }


  public static IInstanceReference selectToMeInstance(IInstanceToken object) {
    return _getToMeSingle(object.getRepository(), IInstanceReference.class, TokenPackage.InstanceReference_instance, object.getResource());
  }


}
