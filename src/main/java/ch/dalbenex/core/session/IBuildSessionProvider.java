/*
 * Declares what a build session provider offers: creating build sessions for a scope or for all
 * scopes, reading scope dependencies and a pool snapshot, and handling notifications.
 */
package ch.dalbenex.core.session;

import ch.dalbenex.core.notification.IQueueListener;
import ch.dalbenex.core.resourcepool.IImmutableResourcePool;
import ch.dalbenex.core.resourcepool.IResourceScopeListener;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.util.collection.immutable.IImmutableOrderedSet;
import ch.dalbenex.util.listener.IListenerHandle;

public interface IBuildSessionProvider {

	boolean exists(IResourceScope scope);

	/**
	 * createBuildSession works on a single scope, whereas createBuildSessionGlobal has no scope
	 * argument.
	 */
	IBuildSession createBuildSession(IResourceScope scope);

	IBuildSession createBuildSessionGlobal();

	IImmutableOrderedSet<IResourceScope> getDependencies(IResourceScope scope);

	IImmutableResourcePool getSnapshot();

	IListenerHandle addResourceScopeListener(IResourceScopeListener listener);

	void enterBuild();

	void leaveBuild();

	boolean hasPendingNotifications();

	/**
	 * Takes the time limit as an int; its unit is set by implementations.
	 */
	void executePendingNotifications(int timeOut);

	void awaitNoPendingNotifications();

	IListenerHandle addQueueListener(IQueueListener listener);

	void dispose();
}
