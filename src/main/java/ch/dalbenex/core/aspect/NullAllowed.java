/*
 * Marker annotation for methods, retained at runtime so reflection can read it.
 */
package ch.dalbenex.core.aspect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target ( {ElementType.METHOD})
@Retention (value=RetentionPolicy.RUNTIME)
public @interface NullAllowed {
}
