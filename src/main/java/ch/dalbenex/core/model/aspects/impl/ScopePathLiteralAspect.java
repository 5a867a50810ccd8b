/*
 * Returns null for a valid path and an error message otherwise. A leading '/' is rejected before
 * any lookup, and any other path must resolve to an existing file in the scope, or 'path not
 * found' results.
 */
package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.util.file.IAsFile;

import javax.annotation.CheckForNull;

public class ScopePathLiteralAspect extends StringLiteralAspect {

    @Override
    public @CheckForNull String isValid(final IReadJobExecutor executor, final IResourceScope scope,
            final String path) {
        if (path.startsWith("/")) {
            return "name must not start with '/'";
        }
        final IAsFile file = scope.getFile(path);
        if ((file != null) && file.exists()) {
            return null;
        }
        return "path not found";
    }

}
