/*
 * Declares a marker type whose nested annotation is kept at runtime and tags methods with a string
 * identifier that reflection can read.
 */
package ch.dalbenex.core.dynamic;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public interface IDynamicResourceExtension {
	@Retention(RetentionPolicy.RUNTIME)
	@Target({ ElementType.METHOD })
	public @interface MethodId {
		public String value();
	}
}
