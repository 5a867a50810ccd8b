/*
 * Resource-pool exception that keeps the scope involved and builds its message from that scope's
 * name instead of passing text to the superclass.
 */
package ch.dalbenex.core.resourcepool.exceptions;

import ch.dalbenex.core.scope.IResourceScope;

public class ReadOnlyScopeException extends ResourcePoolException {

    private static final long serialVersionUID = 1L;
    
    private final IResourceScope fScope;

    public ReadOnlyScopeException(final IResourceScope scope) {
        fScope = scope;
    }
    
    /**
     * The text is built on each call, for example "The Scope S is read-only!".
     */
    @Override
    public String getMessage() {
        return new StringBuilder().append("The Scope ").append(fScope
                .getName()).append(" is read-only!").toString();
    }
    
}
