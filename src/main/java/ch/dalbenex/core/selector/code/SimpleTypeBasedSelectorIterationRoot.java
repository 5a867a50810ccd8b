/*
 * Holds a fixed simple result type and occurrence count for a selector iteration root and returns
 * them unchanged; subclasses provide the remaining root behaviour.
 */
package ch.dalbenex.core.selector.code;

import ch.dalbenex.core.selector.code.ISelectorIterationStack.ISelectorIterationRoot;
import ch.dalbenex.core.selector.typesystem.ISimpleType;

public abstract class SimpleTypeBasedSelectorIterationRoot<V> implements ISelectorIterationRoot<V> {

  private final ISimpleType fType;

  private final int fOccurrence;

  public SimpleTypeBasedSelectorIterationRoot(ISimpleType type, int occurrence) {
    fType = type;
    fOccurrence = occurrence;
  }

  @Override
  public ISimpleType getResultType() {
    return fType;
  }

  @Override
  public int getOccurrence() {
    return fOccurrence;
  }

}
