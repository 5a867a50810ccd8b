/*
 * Declares the instance-token type for the dynamic resource model; the abstract class with a
 * private constructor is never instantiated.
 */
package ch.dalbenex.core.selector.token.javamodel;

import ch.dalbenex.core.dynamic.DynamicResource;

@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "EQ_DOESNT_OVERRIDE_EQUALS")
public abstract class InstanceToken extends DynamicResource implements IInstanceToken {


  private InstanceToken() {
    super(IInstanceToken.TYPE_ID);
  }


}
