package ch.dalbenex.core.session;

/**
 * A thread-safe read-only session used by builders and validators.
 */
public interface IBuildSession extends IReadSession {
}
