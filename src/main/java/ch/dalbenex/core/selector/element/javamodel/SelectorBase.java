/*
 * Abstract base tied to the selector-base type identifier; its one constructor is private.
 */
package ch.dalbenex.core.selector.element.javamodel;

import ch.dalbenex.core.dynamic.DynamicResource;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
abstract public class SelectorBase extends DynamicResource implements ISelectorBase {

  private SelectorBase() {
    super(ISelectorBase.TYPE_ID);
  }

}
