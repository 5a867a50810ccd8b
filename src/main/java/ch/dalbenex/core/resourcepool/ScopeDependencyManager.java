package ch.dalbenex.core.resourcepool;

import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.util.collection.ISet;
import ch.dalbenex.util.collection.immutable.IImmutableUnOrderedSet;
import ch.dalbenex.util.collection.immutable.ImmutableCollections;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.jcip.annotations.NotThreadSafe;

/**
 * The graph of the direct dependencies between scopes (edges from a scope to its required scopes).
 * Edges to scopes that are not (yet) added are kept, so that the waiting scopes are notified when
 * such a scope is added or removed. Used under the resource pool's write lock.
 */
@NotThreadSafe
public class ScopeDependencyManager {

	public interface IChangeListener {

		/**
		 * The dependency of <code>from</code> on <code>to</code> has changed.
		 */
		void changed(IResourceScope from, IResourceScope to);
	}

	/** scope -> its directly required scopes (of added scopes only) */
	private final Map<IResourceScope, IImmutableUnOrderedSet<IResourceScope>> fReferenced = new HashMap<>();

	/** scope -> the added scopes directly requiring it */
	private final Map<IResourceScope, Set<IResourceScope>> fReferencing = new HashMap<>();

	public void addScope(final IResourceScope scope, final IChangeListener listener) {
		setReferencedScopes(scope, ImmutableCollections.asUnOrderedSet(scope.getRequiredScopes()), listener);
		notifyReferencingScopes(scope, listener);
	}

	public void removeScope(final IResourceScope scope, final IChangeListener listener) {
		setReferencedScopes(scope, ImmutableCollections.<IResourceScope> emptyUnOrderedSet(), listener);
		fReferenced.remove(scope);
		notifyReferencingScopes(scope, listener);
	}

	public void updateScopes(final IResourceScope scope, final IChangeListener listener) {
		setReferencedScopes(scope, ImmutableCollections.asUnOrderedSet(scope.getRequiredScopes()), listener);
	}

	public IImmutableUnOrderedSet<IResourceScope> getDirectlyReferencedScopes(final IResourceScope scope) {
		final IImmutableUnOrderedSet<IResourceScope> result = fReferenced.get(scope);
		return result == null ? ImmutableCollections.<IResourceScope> emptyUnOrderedSet() : result;
	}

	public ISet<IResourceScope> getDirectlyReferencingScopes(final IResourceScope scope) {
		final Set<IResourceScope> result = fReferencing.get(scope);
		return result == null ? ImmutableCollections.<IResourceScope> emptyUnOrderedSet() : ImmutableCollections.asUnOrderedSet(result);
	}

	private void notifyReferencingScopes(final IResourceScope scope, final IChangeListener listener) {
		for (final IResourceScope from : getDirectlyReferencingScopes(scope)) {
			listener.changed(from, scope);
		}
	}

	/**
	 * Replaces the edges of <code>scope</code> and notifies each added or removed edge.
	 */
	private void setReferencedScopes(final IResourceScope scope, final IImmutableUnOrderedSet<IResourceScope> newReferenced,
			final IChangeListener listener) {
		final IImmutableUnOrderedSet<IResourceScope> oldReferenced = getDirectlyReferencedScopes(scope);
		for (final IResourceScope to : oldReferenced) {
			if (!newReferenced.contains(to)) {
				final Set<IResourceScope> referencing = fReferencing.get(to);
				if (referencing != null) {
					referencing.remove(scope);
					if (referencing.isEmpty()) {
						fReferencing.remove(to);
					}
				}
				listener.changed(scope, to);
			}
		}
		for (final IResourceScope to : newReferenced) {
			if (!oldReferenced.contains(to)) {
				fReferencing.computeIfAbsent(to, k -> new LinkedHashSet<>()).add(scope);
				listener.changed(scope, to);
			}
		}
		fReferenced.put(scope, newReferenced);
	}
}
