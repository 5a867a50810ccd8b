/*
 * Declares a nullable single-value property with a setter and getter.
 */
package ch.dalbenex.core.selector.metaelement;

import javax.annotation.Nullable;

public interface IProperty<T> {

	void set(@Nullable T value);

	@Nullable
	T get();
	
}
