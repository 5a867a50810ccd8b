/*
 * Abstract dynamic resource typed by IAbstractContext.TYPE_ID, which its private constructor hands
 * to DynamicResource; equality is inherited.
 */
package ch.dalbenex.core.selector.metaelement.javamodel;

import ch.dalbenex.core.dynamic.DynamicResource;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public abstract class AbstractContext extends DynamicResource implements IAbstractContext {
  
  private AbstractContext() {
    super(IAbstractContext.TYPE_ID);
  }
  
}
