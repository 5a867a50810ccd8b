/*
 * Read session marked as usable from any thread; it adds nothing to BuildSession and only forwards
 * its construction arguments.
 */
package ch.dalbenex.core.session;

import ch.dalbenex.core.cache.IReadJobCache;
import ch.dalbenex.core.dependency.IDependencyUpdater;
import ch.dalbenex.core.resourcepool.IImmutableResourcePool;
import ch.dalbenex.core.resourcepool.IInvalidationScopeNotificationObservable;
import ch.dalbenex.core.resourcepool.IJobExecutionContextBinding;

import net.jcip.annotations.ThreadSafe;

/**
 * A read session that may be used from any thread (the session type of a session index).
 */
@ThreadSafe
public class MultiThreadedSession extends BuildSession {

	public MultiThreadedSession(final ISessionContext sessionContext, final IInvalidationScopeNotificationObservable notificationObservable,
			final IJobExecutionContextBinding jobExecutionContextBinding, final IImmutableResourcePool initialContents,
			final IDependencyUpdater dependencyUpdater, final IReadJobCache cache) {
		// Passes every argument unchanged, in the same order, to BuildSession.
		super(sessionContext, notificationObservable, jobExecutionContextBinding, initialContents, dependencyUpdater, cache);
	}
}
