/*
 * Immutable value object that bundles a job cache, a dependency factory, a binding and a session
 * context, so that two contexts built from equal parts compare equal, hash alike and can be used
 * as map keys. The primary constructor computes the hash once from all four fields, hashCode
 * returns that stored value, and equals compares the same four fields.
 */
package ch.dalbenex.core.resourcepool;

import ch.dalbenex.core.cache.IReadJobCache;
import ch.dalbenex.core.dependency.IDependencyFactory;
import ch.dalbenex.core.session.ISessionContext;
import ch.dalbenex.core.undo.IEditContext;

/**
 * JobExecutionContext which contains immutable (final) fields
 * and thus can safely be used as a key in a map.
 */
public class JobExecutionContext {

    private final IReadJobCache fCache;

    private final ISessionContext fSessionContext;

    private final IDependencyFactory fDependencyFactory;

    private final IJobExecutionContextBinding fBinding;

    private final int fHashCode;

    public JobExecutionContext(IReadJobCache cache, IDependencyFactory dependencyFactory,IJobExecutionContextBinding binding, ISessionContext sessionContext) {
        fCache = cache;
        fDependencyFactory = dependencyFactory;
        fBinding = binding;
        fSessionContext = sessionContext;
        fHashCode = calculateHashCode();
    }

    /**
     * Unwraps the edit context into its session context, so this form equals a context built
     * directly from that session context.
     */
    public JobExecutionContext(IReadJobCache cache, IDependencyFactory dependencyFactory,IJobExecutionContextBinding binding, IEditContext sessionContext) {
        this(cache,dependencyFactory,binding,sessionContext.getSessionContext());
    }
    
	public IJobExecutionContextBinding getBinding() {
		return fBinding;
	}

	public ISessionContext getSessionContext() {
		return fSessionContext;
	}
	
	public IReadJobCache getCache() {
		return fCache;
	}

	public IDependencyFactory getDependencyFactory() {
		return fDependencyFactory;
	}

	@Override
	public int hashCode() {
		return fHashCode;
	}

    /**
     * Folds the four field hashes with multiplier 31 in the order cache, binding, dependency
     * factory, session context; each field is dereferenced, so all four must be non-null by now.
     * The stored result matches equals only while those objects' own hashes stay unchanged.
     */
    private int calculateHashCode() {
        final int prime = 31;
        int result = fCache.hashCode();
        result = prime * result + fBinding.hashCode();
        result = prime * result + fDependencyFactory.hashCode();
        result = prime * result + fSessionContext.hashCode();
        return result;
    }

	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires the exact same class, so a subclass instance never equals a plain
		// JobExecutionContext.
		if (getClass() != obj.getClass())
			return false;
		final JobExecutionContext other = (JobExecutionContext) obj;
		if (!fCache.equals(other.fCache))
			return false;
		if (!fBinding.equals(other.fBinding))
			return false;
		if (!fDependencyFactory.equals(other.fDependencyFactory))
			return false;
		if (!fSessionContext.equals(other.fSessionContext))
			return false;
		return true;
	}

}
