/*
 * Holds a session's class provider, its observer, the direct dependency scopes and the ordered
 * resolved dependency scopes. Each update method returns a new instance that differs in one field
 * and shares the other three, leaving the receiver unchanged. Dummy instances use placeholder
 * observer and class provider objects. createDummy resolves to just the scope it is given.
 */
package ch.dalbenex.core.resourcepool;

import ch.dalbenex.core.classloader.DummyClassProvider;
import ch.dalbenex.core.classloader.IClassProvider;
import ch.dalbenex.core.classloader.IClassProviderObserver;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.util.collection.immutable.IImmutableOrderedSet;
import ch.dalbenex.util.collection.immutable.IImmutableUnOrderedSet;
import ch.dalbenex.util.collection.persistent.PersistentCollections;

import net.jcip.annotations.Immutable;

@Immutable
public class SessionContextInfo implements ISessionContextInfo {

	/**
	 * Dummy observer and provider with both dependency sets empty.
	 */
	@Deprecated
	public static final ISessionContextInfo DUMMY = new SessionContextInfo();

	private final IClassProviderObserver fClassProviderObserver;
	private final IClassProvider fClassProvider;

	/**
	 * Unordered, unlike the resolved dependencies below, which keep an order.
	 */
	private final IImmutableUnOrderedSet<IResourceScope> fDirectDependencies;
	private final IImmutableOrderedSet<IResourceScope> fResolvedDependencies;

	public SessionContextInfo(IClassProviderObserver classProviderObserver, IClassProvider classProvider,
			IImmutableUnOrderedSet<IResourceScope> directDependencies, IImmutableOrderedSet<IResourceScope> resolvedDependencies) {
		fClassProviderObserver = classProviderObserver;
		fClassProvider = classProvider;
		fDirectDependencies = directDependencies;
		fResolvedDependencies = resolvedDependencies;
	}

	private SessionContextInfo() {
		this(IClassProviderObserver.DUMMY, DummyClassProvider.INSTANCE, PersistentCollections.emptyUnOrderedSet(), PersistentCollections.emptyOrderedSet());
	}

	public static SessionContextInfo createDummy(IResourceScope scope) {
		// For createDummy(s) the direct dependencies stay empty while the resolved ones hold only
		// s, e.g. a resolved set of [s].
		return new SessionContextInfo(IClassProviderObserver.DUMMY, DummyClassProvider.INSTANCE, PersistentCollections.emptyUnOrderedSet(), PersistentCollections.asOrderedSet(scope));
	}

	public SessionContextInfo updateClassProvider(IClassProvider newClassProvider) {
		// The observer and both dependency sets are carried over as they are; only the provider
		// changes.
		return new SessionContextInfo(fClassProviderObserver, newClassProvider, fDirectDependencies, fResolvedDependencies);
	}

	public SessionContextInfo updateDirectDependencies(IImmutableUnOrderedSet<IResourceScope> newDirectDependencies) {
		return new SessionContextInfo(fClassProviderObserver, fClassProvider, newDirectDependencies, fResolvedDependencies);
	}

	public SessionContextInfo updateResolvedDependencies(IImmutableOrderedSet<IResourceScope> newResolvedDependencies) {
		return new SessionContextInfo(fClassProviderObserver, fClassProvider, fDirectDependencies, newResolvedDependencies);
	}

	public IClassProviderObserver getClassProviderObserver() {
		return fClassProviderObserver;
	}

	@Override
	public IClassProvider getClassProvider() {
		return fClassProvider;
	}

	@Override
	public IImmutableOrderedSet<IResourceScope> getResolvedDependencies() {
		return fResolvedDependencies;
	}

	@Override
	public IImmutableUnOrderedSet<IResourceScope> getDirectDependencies() {
		return fDirectDependencies;
	}
}
