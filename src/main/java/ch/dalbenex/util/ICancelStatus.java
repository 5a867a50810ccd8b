/*
 * Offers a single yes-or-no query that tells callers whether cancellation was requested.
 */
package ch.dalbenex.util;

public interface ICancelStatus {

	boolean isCanceled();
}
