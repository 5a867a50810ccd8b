/*
 * A validator that ignores revalidation, start, stop and delay changes, and hands out the no-op
 * DummyValidationNotificator, so it never reports any inconsistency.
 */
package ch.dalbenex.core.validation;

import ch.dalbenex.core.scope.IResourceScope;

public class DummyValidator implements IValidator {

  public static final IValidator INSTANCE = new DummyValidator();

  @Override
  public void revalidate(IResourceScope scope) {
  }

  @Override
  public void start() {
  }

  @Override
  public void stop() {
  }

  @Override
  public IValidationNotificator getValidationNotificator() {
    return DummyValidationNotificator.INSTANCE;
  }

  @Override
  public void setRevalidationDelay(int milisecs) {
  }

}
