/*
 * Unchecked exception with no message, cause or extra fields; only its type signals the failure.
 */
package ch.dalbenex.core.dynamic;

public class DynamicResourceNotConnectedException  extends RuntimeException {

	private static final long serialVersionUID = 1L;

}
