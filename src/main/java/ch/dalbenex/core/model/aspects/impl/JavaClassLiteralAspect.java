/*
 * Narrows the Java type literal check so that it rejects a name that resolves to an interface.
 */
package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.util.Assert;

public class JavaClassLiteralAspect extends JavaTypeLiteralAspect {

    private static final String ERROR_CLASS_EXPECTED = "expected a class, but found an interface";

    @Override
    public String isValid(IReadJobExecutor executor, IResourceScope scope, String value) {
        String errorMessage = super.isValid(executor, scope, value);
        if (errorMessage != null) return errorMessage;
        // The inherited check has passed at this point, so the class lookup is expected to
        // succeed; the assertion enforces that.
        Class<?> clazz = findClass(executor, scope, value);
        Assert.assertNotNull(clazz);
        return clazz.isInterface() ? ERROR_CLASS_EXPECTED : null;
    }

}
