/*
 * Abstract dynamic resource typed by IAbstractLine.TYPE_ID, which its private constructor hands to
 * DynamicResource; equality is inherited.
 */
package ch.dalbenex.core.selector.metaelement.javamodel;

import ch.dalbenex.core.dynamic.DynamicResource;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public abstract class AbstractLine extends DynamicResource implements IAbstractLine {
  
  private AbstractLine() {
    super(IAbstractLine.TYPE_ID);
  }
  
}
