/*
 * A computed, possibly null value with clear and dispose.
 */
package ch.dalbenex.core.dependency.query;

import javax.annotation.Nullable;

public interface IQuery<R> {

	@Nullable
	R get();

	void clear();

	void dispose();
}
