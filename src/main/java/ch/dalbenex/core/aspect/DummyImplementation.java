package ch.dalbenex.core.aspect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Defines a dummy implementation for an aspect
 */
@Target ( {ElementType.TYPE})
@Retention (RetentionPolicy.RUNTIME)
public @interface DummyImplementation {
  public Class<?> value();
}
