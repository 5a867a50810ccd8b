/*
 * Callback invoked before a session is disposed.
 */
package ch.dalbenex.core.session;

public interface IDisposalListener {

	void beforeDispose();
}
