/*
 * Converts session contexts into edit contexts and extracts resource scopes, using a visitor over
 * the two session-context kinds. A global session context maps to the shared global edit context
 * and yields no scope. A scope session context maps to a new scope edit context and yields its own
 * scope.
 */
package ch.dalbenex.core.undo;

import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.session.GlobalSessionContext;
import ch.dalbenex.core.session.ISessionContext;
import ch.dalbenex.core.session.ISessionContextVisitor;
import ch.dalbenex.core.session.ScopeSessionContext;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

public final class EditContextUtil {

    private EditContextUtil() {
    }

    public static IEditContext toEditContext(ISessionContext sessionContext) {
        return sessionContext.accept(new ISessionContextVisitor<IEditContext>() {
            @Override
            public IEditContext visit(GlobalSessionContext globalSessionContext) {
                // Always the shared DEFAULT instance, whatever global session context was passed,
                // including its layer.
                return GlobalEditContext.DEFAULT;
            }

            @Override
            public IEditContext visit(ScopeSessionContext scopeSessionContext) {
                // Builds a new edit context on every call, wrapping the session context's scope.
                return new ScopeEditContext(scopeSessionContext.getScope());
            }
        });
    }

    @CheckForNull
    public static IResourceScope toScopeOrNull(IEditContext editContext) {
        // Goes through the edit context's session context, so a global edit context yields null.
        return toScopeOrNull(editContext.getSessionContext());
    }

    @CheckForNull
    public static IResourceScope toScopeOrNull(ISessionContext sessionContext) {
        return sessionContext.accept(new ISessionContextVisitor<IResourceScope>() {
            @Override
            @Nullable
            public IResourceScope visit(GlobalSessionContext globalSessionContext) {
                return null;
            }

            @Override
            @Nullable
            public IResourceScope visit(ScopeSessionContext scopeSessionContext) {
                return scopeSessionContext.getScope();
            }
        });
    }
}
