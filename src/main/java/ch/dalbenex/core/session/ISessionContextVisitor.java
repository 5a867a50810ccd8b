/*
 * Visitor over session contexts, with one visit per context kind; GlobalSessionContext.accept
 * calls the first overload.
 */
package ch.dalbenex.core.session;

public interface ISessionContextVisitor<T> {

	T visit(GlobalSessionContext globalSessionContext);

	T visit(ScopeSessionContext scopeSessionContext);
}
