/*
 * Treats a literal as the name of a Java type: the text itself is its value, and it is valid when
 * that name can be loaded as a class in the given scope. Loading runs as a read job on the
 * supplied executor against a selectable, and its outcome is wrapped so that either the class or
 * an error text comes back. isValid reports that error text and findClass the class. The
 * construction expression turns a found class into a class-literal source snippet.
 */
package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Literal;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.ObjectUtil;

import javax.annotation.CheckForNull;

public class JavaTypeLiteralAspect extends AbstractStatelessAspectImpl implements IGenericLiteralAspect<String> {

    /**
     * Read job that loads one class name in one scope and does not throw, folding any failure into
     * the result.
     */
    private static final class TryLoadClassJob extends ReadJobNonNull<LoadClassResult> {
        private final IResourceScope fScope;
        private final String fClassName;

        private TryLoadClassJob(IResourceScope scope, String className) {
            super(true);
            fScope = scope;
            fClassName = className;
        }

        @Override
        protected LoadClassResult doExecuteOn(ISelectable selectable) {
            try {
                return new LoadClassResult(selectable.loadClass(fScope, fClassName));
            } catch (Throwable e) {
                Assert.logVerbose(e);
                return createErrorResult(e);
            }
        }

        private LoadClassResult createErrorResult(Throwable e) {
            // Builds the error text from the throwable's own text, the requested name and, after a
            // line break, the full stack trace.
            return new LoadClassResult(new StringBuilder().append(e.toString()).append(" while loading ").append(fClassName).append("\n").append(ObjectUtil.getStackTrace(e)).toString());
        }

        /**
         * Hash and equality use only the job class, name and scope, so two jobs for the same name
         * and scope are equal.
         */
        @Override
        protected int calculateHashCode() {
            final int prime = 31;
            int result = getClass().hashCode();
            result = prime * result + fClassName.hashCode();
            result = prime * result + fScope.hashCode();
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null) return false;
            if (getClass() != obj.getClass()) return false;
            TryLoadClassJob other = (TryLoadClassJob) obj;
            if (!fClassName.equals(other.fClassName)) return false;
            if (!fScope.equals(other.fScope)) return false;
            return true;
        }

    }

    public static final JavaTypeLiteralAspect INSTANCE = new JavaTypeLiteralAspect();

    /**
     * Built either from a loaded class, leaving the message null, or from an error text, leaving
     * the class null.
     */
    private static final class LoadClassResult {
        @CheckForNull
        private final Class<?> fLoadedClass;

        @CheckForNull
        private final String fErrorMessage;

        private LoadClassResult(Class<?> loadedClass) {
            fLoadedClass = loadedClass;
            fErrorMessage = null;
        }

        private LoadClassResult(String errorMessage) {
            fLoadedClass = null;
            fErrorMessage = errorMessage;
        }

        @CheckForNull
        public Class<?> getLoadedClassOrNull() {
            return fLoadedClass;
        }

        @CheckForNull
        public String getErrorMessageOrNull() {
            return fErrorMessage;
        }

    }

    @Override
    public Class<String> getValueType() {
        return String.class;
    }

    @Override
    public String getValue(IReadJobExecutor executor, IResourceScope scope, INode node) {
        return node.toString();
    }

    @Override
    public String getJavaConstructionExpression(IReadJobExecutor executor, IResourceScope scope, INode literal) {
        Class<?> value = findClass(executor, scope, literal.toString());
        // Returns null when the name cannot be loaded; otherwise, for example, java.lang.String
        // yields java.lang.String.class.
        if (value == null) return null;
        return new StringBuilder()
                .append(value.getCanonicalName())
                .append(".class")
                .toString();
    }

    @CheckForNull
    public Class<?> findClass(IReadJobExecutor executor, IResourceScope scope, String className) {
        return executor.execute(new TryLoadClassJob(scope, className)).getLoadedClassOrNull();
    }

    @Override
    public Literal create(String canonicalClassName) {
        return new Literal(canonicalClassName);
    }

    @Override
    public boolean allowMultiline() {
        return false;
    }

    /**
     * A null result means the name loaded; otherwise it is the text from the failed load.
     */
    @Override
    @CheckForNull
    public String isValid(IReadJobExecutor executor, IResourceScope scope, String className) {
        return executor.execute(new TryLoadClassJob(scope, className)).getErrorMessageOrNull();
    }

}
