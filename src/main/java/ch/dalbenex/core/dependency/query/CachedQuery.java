/*
 * Holds the most recent result in one field, so a ChangeNotificationQuery returns it until a
 * dependency notification clears it. Copying a dependency into an outer collector does nothing
 * here.
 */
package ch.dalbenex.core.dependency.query;

import ch.dalbenex.core.dependency.IDependency;
import ch.dalbenex.util.IReference;

import javax.annotation.CheckForNull;

public abstract class CachedQuery<R> extends ChangeNotificationQuery<R> {

	@CheckForNull
	private IReference<R> fResult = null;

	protected CachedQuery() {
		// do nothing
	}

	@Override
	protected void setCachedResult(final @CheckForNull IReference<R> result) {
		fResult = result;
	}

	@Override
	protected IReference<R> getCachedResult() {
		return fResult;
	}
	
	@Override
	protected void addCopyOfDependency(IDependency dependencyToCopy) {
		// do nothing
	}

}
