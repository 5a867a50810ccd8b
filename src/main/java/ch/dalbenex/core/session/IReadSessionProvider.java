/*
 * Supplies the read session of type S for a given session context.
 */
package ch.dalbenex.core.session;

public interface IReadSessionProvider<S extends IReadSession> {

	S getReadSession(ISessionContext context);
}
