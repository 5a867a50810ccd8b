/*
 * Visitor with one callback per edit-context kind, each returning a result of type T.
 */
package ch.dalbenex.core.undo;

public interface IEditContextVisitor<T> {
    T visit(GlobalEditContext globalEditContext);

    T visit(RootResourceEditContext rootResourceEditContext);

    T visit(ScopeEditContext scopeEditContext);
}
