package ch.dalbenex.core.index2;

/**
 * Represents a change on an index as notification to the index to the session listener
 */

public interface ISessionIndexChange {
}
