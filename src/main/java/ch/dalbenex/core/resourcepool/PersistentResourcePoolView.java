/*
 * Read-only view over a resource pool restricted to a prefix of its layers: the constructor takes
 * the pool's repositories from the first layer up to and including the given one, and each layered
 * query runs across just those. Set-valued queries return the union of the per-layer results,
 * existence is true if any included layer says so, and statement lookups wrap one repository per
 * layer in a StatementSelectableView. Scopes, indexes and class providers are not layered and come
 * straight from the pool.
 */
package ch.dalbenex.core.resourcepool;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.classloader.IClassProvider;
import ch.dalbenex.core.index.IIndex;
import ch.dalbenex.core.resourcepool.IImmutableResourcePool.ResourcePoolLayer;
import ch.dalbenex.core.resourcepool.exceptions.UnknownScopeException;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.select.IStatementSelectable;
import ch.dalbenex.util.collection.immutable.IImmutableOrderedSet;
import ch.dalbenex.util.collection.immutable.IImmutableUnOrderedSet;
import ch.dalbenex.util.collection.immutable.ImmutableUnOrderedSet;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.CheckForNull;

public class PersistentResourcePoolView implements IImmutableResourcePoolView {

	/**
	 * Source of the layer repositories and of the non-layered queries; also what getResourcePool
	 * returns.
	 */
	private final IPersistentResourcePool fPersistentResourcePool;

	/**
	 * Repositories of the included layers in ResourcePoolLayer declaration order, fixed when the
	 * view is built.
	 */
	private final List<IPersistentResourcePoolRepository> fRepositories;

	/**
	 * Per-repository predicate that or combines across the included layers.
	 */
	private static interface IBooleanReader<P> {

		boolean read(final IPersistentResourcePoolRepository repository, final P param);

	}

	/**
	 * Per-repository set lookup whose results collectUnOrderedSet merges across the included
	 * layers.
	 */
	private static interface IImmutableUnorderedSetReader<P, R> {

		IImmutableUnOrderedSet<R> read(final IPersistentResourcePoolRepository repository, final P param);

	}

	public PersistentResourcePoolView(
			final IPersistentResourcePool persistentResourcePool, final ResourcePoolLayer layer) {
		fPersistentResourcePool = persistentResourcePool;
		fRepositories = calculateRepositoryList(persistentResourcePool, layer);
	}

    /**
     * Walks the layers in declaration order and stops after maxLayer, so for layers A, B, C and
     * maxLayer B the list holds the repositories of A and B.
     */
    private static List<IPersistentResourcePoolRepository> calculateRepositoryList(
			final IPersistentResourcePool persistentResourcePool,
			final ResourcePoolLayer maxLayer) {
        ArrayList<IPersistentResourcePoolRepository> repositoryList = new ArrayList<IPersistentResourcePoolRepository>();
		for(ResourcePoolLayer layer : ResourcePoolLayer.values()) {
			repositoryList.add(persistentResourcePool.getRepository(layer));
			if (layer == maxLayer) {
				break;
			}
		}
		return repositoryList;
	}

	/**
	 * Builds the union of the reader's results over every included layer; a value found in several
	 * layers ends up once in the resulting set.
	 */
	private <P, R> IImmutableUnOrderedSet<R> collectUnOrderedSet(
			final P param, final IImmutableUnorderedSetReader<P, R> reader) {
		final ImmutableUnOrderedSet.Builder<R> result = ImmutableUnOrderedSet.buildUnOrderedSet();
		for (final IPersistentResourcePoolRepository repo : fRepositories) {
			result.addAll(reader.read(repo, param));
		}
		return result.createCollection();
	}

	/**
	 * Returns true at the first layer whose reader answers true, so later layers are not queried;
	 * false only after all included layers answered false.
	 */
	private <P, R> boolean or(final P param,
			final IBooleanReader<P> reader) {
		for (IPersistentResourcePoolRepository repo : fRepositories) {
			if (reader.read(repo, param)) {
				return true;
			}
		}
		return false;
	}

	@Override
	@CheckForNull
	public <I extends IIndex<?>> I getIndex(final Class<I> interface_) {
		return fPersistentResourcePool.getIndex(interface_);
	}

	@Override
	public IImmutableUnOrderedSet<IResourceScope> getToMeResourceScopes(
			final INode object) {
		return collectUnOrderedSet(object, new IImmutableUnorderedSetReader<INode, IResourceScope>() {
			@Override
			public IImmutableUnOrderedSet<IResourceScope> read(IPersistentResourcePoolRepository repository, INode param) {
				return repository.getToMeResourceScopes(param);
			}});
	}

	@Override
	public IImmutableUnOrderedSet<INode> getRootResourcesInPackage(final Package package_) {
		return collectUnOrderedSet(package_, new IImmutableUnorderedSetReader<Package, INode>() {
			@Override
			public IImmutableUnOrderedSet<INode> read(IPersistentResourcePoolRepository repository, Package param) {
				return repository.getRootResourcesInPackage(param);
			}});
	}

	@Override
	public IImmutableUnOrderedSet<IResourceScope> getResourceScopes(
			final INode subject) {
		return collectUnOrderedSet(subject, new IImmutableUnorderedSetReader<INode, IResourceScope>() {
			@Override
			public IImmutableUnOrderedSet<IResourceScope> read(IPersistentResourcePoolRepository repository, INode param) {
				return repository.getResourceScopes(param);
			}});
	}

	@Override
	public IImmutableUnOrderedSet<INode> getResourcesInPackage(final Package package_) {
		return collectUnOrderedSet(package_, new IImmutableUnorderedSetReader<Package, INode>() {
			@Override
			public IImmutableUnOrderedSet<INode> read(IPersistentResourcePoolRepository repository, Package param) {
				return repository.getResourcesInPackage(param);
			}});
	}

	@Override
	public IImmutableUnOrderedSet<Package> getResourcePackages(
			final INode resource) {
		return collectUnOrderedSet(resource, new IImmutableUnorderedSetReader<INode, Package>() {
			@Override
			public IImmutableUnOrderedSet<Package> read(IPersistentResourcePoolRepository repository, INode param) {
				return repository.getResourcePackages(param);
			}});
	}

	@Override
	public IImmutableUnOrderedSet<Package> getPackages(
			final IResourceScope scope) {
		return collectUnOrderedSet(scope, new IImmutableUnorderedSetReader<IResourceScope, Package>() {
			@Override
			public IImmutableUnOrderedSet<Package> read(IPersistentResourcePoolRepository repository, IResourceScope param) {
				return repository.getPackages(param);
			}});
	}

	@Override
	public boolean exists(final Package package_, final INode resource) {
		// Packs both arguments into one PackagedResource so the single-parameter reader can carry
		// them.
		return or(new PackagedResource(package_, resource), new IBooleanReader<PackagedResource>() {
			@Override
			public boolean read(IPersistentResourcePoolRepository repository, PackagedResource param) {
				return repository.exists(param.getPackage(), param.getResource());
			}});
	}

	@Override
	public IImmutableUnOrderedSet<IResourceScope> getAllScopes() {
		return fPersistentResourcePool.getAllScopes();
	}

	@Override
	public boolean contains(final IResourceScope scope) {
		return fPersistentResourcePool.contains(scope);
	}

	/**
	 * Collects the scope's statement repository from every included layer; a layer lacking the
	 * scope throws UnknownScopeException, which propagates, so the scope must be known in each
	 * layer of the view.
	 */
	@Override
	public IStatementSelectable getStatementRepository(
			final IResourceScope scope) throws UnknownScopeException {
        final ImmutableUnOrderedSet.Builder<IStatementSelectable> result = ImmutableUnOrderedSet.buildUnOrderedSet();
        for (IPersistentResourcePoolRepository repository : fRepositories) {
            result.add(repository.getStatementRepository(scope));
		}
        return new StatementSelectableView(result.createCollection());
	}

	@Override
	public IClassProvider getClassProvider(final IResourceScope scope) throws UnknownScopeException {
		return fPersistentResourcePool.getClassProvider(scope);
	}

	/**
	 * Looks up each dependency scope through the view and keeps the dependencies' order in the
	 * returned list; an unknown scope propagates UnknownScopeException.
	 */
	public static List<IStatementSelectable> calculateStatementSelectables(
			final IImmutableResourcePoolView queryResourcePoolView,
			final IImmutableOrderedSet<IResourceScope> dependencies) {
		final List<IStatementSelectable> statementRepositories = new ArrayList<IStatementSelectable>(dependencies.size());
		for (IResourceScope dependency : dependencies) {
			statementRepositories.add(queryResourcePoolView.getStatementRepository(dependency));
		}
		return statementRepositories;
	}

	@Override
	public IImmutableResourcePool getResourcePool() {
		return fPersistentResourcePool;
	}

}
