/*
 * Abstract base tagged with the ITypeOrTypeReference type id; its private constructor allows
 * extension only from inside this class body.
 */
package ch.dalbenex.core.selector.type.javamodel;

import ch.dalbenex.core.dynamic.DynamicResource;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public abstract class TypeOrTypeReference extends DynamicResource implements ITypeOrTypeReference {

  private TypeOrTypeReference() {
    super(ITypeOrTypeReference.TYPE_ID);
  }

}
