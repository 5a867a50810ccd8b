/*
 * Declares the selector-relation-base type with no properties and a private constructor, so it
 * cannot be instantiated from outside the class.
 */
package ch.dalbenex.core.javamodel;

import ch.dalbenex.core.dynamic.DynamicResource;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public abstract class SelectorRelationBase extends DynamicResource implements ISelectorRelationBase {

  private SelectorRelationBase() {
    super(ISelectorRelationBase.TYPE_ID); // Abstract class has no FACTORY
  }
}
