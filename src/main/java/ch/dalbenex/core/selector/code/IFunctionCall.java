/*
 * Marker interface with no members; implementing types are only tagged by it.
 */
package ch.dalbenex.core.selector.code;

public interface IFunctionCall {
}
