/*
 * Abstract base tagged with the ISimpleType type id; its only constructor is private, so only code
 * inside this class body can extend it.
 */
package ch.dalbenex.core.selector.type.javamodel;

import ch.dalbenex.core.dynamic.DynamicResource;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public abstract class SimpleType extends DynamicResource implements ISimpleType {

  private SimpleType() {
    super(ISimpleType.TYPE_ID);
  }

}
