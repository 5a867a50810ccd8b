/*
 * Immutable store for one resource-pool layer: every mutator returns a new instance, or this when
 * nothing changed, so older instances stay valid snapshots. Resource existence is delegated to a
 * resource repository, and statements live in one statement repository per scope. Two derived
 * multimaps are kept in step on each edit: the root resources per package (existing resources with
 * no owning statement) and, per statement object, the scopes whose statements point at it. A scope
 * must be added with addScope before statements of its packages are added, modified or removed. A
 * resource must exist before it can be a statement subject, and dispose requires its statements to
 * be gone first.
 */
package ch.dalbenex.core.resourcepool;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.container.IPersistentResourceRepository;
import ch.dalbenex.core.container.IPersistentStatementRepository;
import ch.dalbenex.core.container.PersistentResourceRepository;
import ch.dalbenex.core.container.PersistentStatementRepository;
import ch.dalbenex.core.patch.IStatementPosition;
import ch.dalbenex.core.resourcepool.exceptions.ResourcePoolException;
import ch.dalbenex.core.resourcepool.exceptions.UnknownScopeException;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.select.IStatementSelectable;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.collection.immutable.IImmutableUnOrderedSet;
import ch.dalbenex.util.collection.persistent.IPersistentMap;
import ch.dalbenex.util.collection.persistent.IPersistentMultiMapUnOrdered;
import ch.dalbenex.util.collection.persistent.IPersistentUnOrderedSet;
import ch.dalbenex.util.collection.persistent.PersistentCollections;

public class PersistentResourcePoolRepository implements
		IPersistentResourcePoolRepository {

	/**
	 * Shared starting point with no scopes, resources or statements; every other instance is
	 * derived from it through the mutators, since both constructors are private.
	 */
	public static final IPersistentResourcePoolRepository EMPTY = new PersistentResourcePoolRepository();

	/**
	 * Statement repository per scope; its key set is the set of known scopes, and a missing key
	 * makes getStatementRepository throw UnknownScopeException.
	 */
	private final IPersistentMap<IResourceScope, IPersistentStatementRepository> fStatementRepositoryMap;

	private final IPersistentResourceRepository fResourceRepository;

	/**
	 * Per package, the resources that exist there and have no owner among the scope's statements;
	 * addOwnership drops a resource once an owning statement names it as object.
	 */
	private final IPersistentMultiMapUnOrdered<Package, INode> fPackage2RootResourcesMap;

	/**
	 * For each statement object, the scopes holding at least one statement that points at it; a
	 * pair is dropped only when the updated scope repository reports no such statement left.
	 */
	private final IPersistentMultiMapUnOrdered<INode, IResourceScope> fObject2StatementScopesMap;

	/**
	 * Builds the empty state behind EMPTY.
	 */
	private PersistentResourcePoolRepository() {
		this(PersistentCollections
				.<IResourceScope, IPersistentStatementRepository> emptyMap(),
				PersistentResourceRepository.EMPTY, PersistentCollections
						.<Package, INode> emptyMultiMapUnOrdered(),
				PersistentCollections
						.<INode, IResourceScope> emptyMultiMapUnOrdered());
	}

	private PersistentResourcePoolRepository(
			final IPersistentMap<IResourceScope, IPersistentStatementRepository> statementRepositoryMap,
			final IPersistentResourceRepository resourceRepository,
			final IPersistentMultiMapUnOrdered<Package, INode> package2RootResourcesMap,
			final IPersistentMultiMapUnOrdered<INode, IResourceScope> object2StatementScopesMap) {
		fStatementRepositoryMap = statementRepositoryMap;
		fResourceRepository = resourceRepository;
		fPackage2RootResourcesMap = package2RootResourcesMap;
		fObject2StatementScopesMap = object2StatementScopesMap;
	}

	/**
	 * Registers the resource and, in the same step, lists it as a root of the package unless the
	 * package scope's statements already give it an owner.
	 */
	@Override
	public IPersistentResourcePoolRepository create(final Package package_,
			final INode resource) {
		return updateResourceRepository(fResourceRepository.create(package_,
				resource), updateOwnership(fStatementRepositoryMap.get(package_
				.getScope()), fPackage2RootResourcesMap, package_, resource,
				true));
	}

	/**
	 * Unregisters the resource and drops it from the package's root set, since updateOwnership is
	 * called here with exists false.
	 */
	@Override
	public IPersistentResourcePoolRepository dispose(final Package package_,
			final INode resource) {
		// Refuses while statements about the resource remain in its package, so no statement is
		// left whose subject has vanished; getStatementRepository throws UnknownScopeException
		// first if the scope was never added.
		if (getStatementRepository(package_.getScope()).hasStatements(package_,
				resource)) {
			throw new ResourcePoolException(
					"Cannot dispose resource "
							+ resource
							+ " in package " + package_ + " as there are still Statements.");
		}
		return updateResourceRepository(fResourceRepository.dispose(package_,
				resource), updateOwnership(fStatementRepositoryMap.get(package_
				.getScope()), fPackage2RootResourcesMap, package_, resource,
				false));
	}

	@Override
	public boolean exists(final Package package_, final INode resource) {
		return fResourceRepository.exists(package_, resource);
	}

	@Override
	public IImmutableUnOrderedSet<INode> getResourcesInPackage(
			final Package package_) {
		return fResourceRepository.getResourcesInPackage(package_);
	}

	@Override
	public IImmutableUnOrderedSet<INode> getRootResourcesInPackage(
			final Package package_) {
		// Reads the derived root map directly rather than going through the resource repository
		// like the neighbouring queries.
		return fPackage2RootResourcesMap.get(package_);
	}

	@Override
	public IImmutableUnOrderedSet<IResourceScope> getResourceScopes(
			final INode subject) {
		return fResourceRepository.getResourceScopes(subject);
	}

	@Override
	public IImmutableUnOrderedSet<IResourceScope> getToMeResourceScopes(
			final INode object) {
		// Answers from the derived object-to-scopes map that add, modify, remove and removeScope
		// keep in step.
		return fObject2StatementScopesMap.get(object);
	}

	@Override
	public IImmutableUnOrderedSet<Package> getResourcePackages(
			final INode resource) {
		return fResourceRepository.getResourcePackages(resource);
	}

	@Override
	public IImmutableUnOrderedSet<Package> getPackages(final IResourceScope scope) {
		return fResourceRepository.getPackages(scope);
	}

	private static IResourceScope getScope(final Package package_) {
		return package_.getScope();
	}

	private static IResourceScope getScope(final Statement statement) {
		return getScope(statement.getPackage());
	}

	/**
	 * Returns the scope's repository or throws UnknownScopeException when the scope was never
	 * added; add, modify and remove call this before building anything, so an unknown scope is
	 * rejected before any state is derived.
	 */
	@Override
	public IPersistentStatementRepository getStatementRepository(
			final IResourceScope scope) throws UnknownScopeException {
		final IPersistentStatementRepository result = fStatementRepositoryMap
				.get(scope);
		if (result == null) {
			throw new UnknownScopeException(scope);
		}
		return result;
	}

	@Override
	public IPersistentUnOrderedSet<IResourceScope> getAllScopes() {
		return fStatementRepositoryMap.keySet();
	}

	/**
	 * Called when a statement is added: an owning statement makes its object owned, so the object
	 * leaves its package's root set; a non-owning statement leaves the map unchanged.
	 */
	@SuppressWarnings("deprecation")
	private static IPersistentMultiMapUnOrdered<Package, INode> addOwnership(
			final IPersistentMultiMapUnOrdered<Package, INode> package2RootResourceMap,
			final Statement statement) {
		if(!statement.isOwn()) {
			return package2RootResourceMap;
		}
		return package2RootResourceMap.remove(statement.getPackage(),
				statement.object());
	}

	/**
	 * Called when a statement is taken out: if it was owning, the object's root status is
	 * recomputed against the updated statement repository, so it is a root again only if it still
	 * exists in this repository and no remaining statement owns it.
	 */
	private IPersistentMultiMapUnOrdered<Package, INode> removeOwnership(
			final IStatementSelectable newStatementSelectable,
			final IPersistentMultiMapUnOrdered<Package, INode> package2RootResourceMap,
			final Statement statement) {
		if(!statement.isOwn()) {
			return package2RootResourceMap;
		}
		final Package pkg = statement.getPackage();
		final INode object = statement.object();
		return updateOwnership(newStatementSelectable, package2RootResourceMap, pkg, object, exists(pkg, object));
	}

	/**
	 * Puts the resource into the package's root set when it exists and the selectable reports no
	 * owner for the package/resource pair, otherwise removes it. For example, exists true with
	 * getOwner returning null adds the pair; exists false removes it whatever the owner.
	 */
	private static IPersistentMultiMapUnOrdered<Package, INode> updateOwnership(final IStatementSelectable newStatementSelectable, final IPersistentMultiMapUnOrdered<Package, INode> package2RootResourceMap, final Package pkg, INode resource, boolean exists) {
		if (exists && newStatementSelectable.getOwner(new PackagedResource(pkg, resource)) == null) {
			return package2RootResourceMap.put(pkg, resource);
		}
		return package2RootResourceMap.remove(pkg, resource);
	}

	/**
	 * Records the statement's scope against its object without any check, as one new statement is
	 * enough to make the pair true.
	 */
	@SuppressWarnings("deprecation")
	private static IPersistentMultiMapUnOrdered<INode, IResourceScope> addToMeStatement(
			final IPersistentMultiMapUnOrdered<INode, IResourceScope> object2StatementScopesMap,
			final Statement statement) {
		final INode object = statement.object();
		return object2StatementScopesMap.put(object, statement.getPackage()
				.getScope());
	}

	/**
	 * Drops the object-to-scope pair only when the updated repository of that scope has no
	 * statement left pointing at the object. For example, with two statements in scope S pointing
	 * at X, removing one keeps X to S, and removing the second drops it.
	 */
	@SuppressWarnings("deprecation")
	private static IPersistentMultiMapUnOrdered<INode, IResourceScope> removeToMeStatement(
			final IPersistentMultiMapUnOrdered<INode, IResourceScope> object2StatementScopesMap,
			final IPersistentStatementRepository newStatementRepository,
			final Statement statement) {
		final INode object = statement.object();
		if (newStatementRepository.hasToMeStatements(object)) {
			return object2StatementScopesMap;
		}
		return object2StatementScopesMap.remove(object, statement
				.getPackage().getScope());
	}

	/**
	 * The removal check runs against the updated repository, which already holds the new
	 * statement, so when old and new point at the same object the pair is kept and then added
	 * again.
	 */
	@SuppressWarnings("deprecation")
	private static IPersistentMultiMapUnOrdered<INode, IResourceScope> updateToMeStatement(
			final IPersistentMultiMapUnOrdered<INode, IResourceScope> object2StatementScopesMap,
			final IPersistentStatementRepository newStatementRepository,
			final Statement oldStatement, final Statement newStatement) {
		final IPersistentMultiMapUnOrdered<INode, IResourceScope> newObject2StatementScopesMap = removeToMeStatement(
				object2StatementScopesMap, newStatementRepository, oldStatement);
		return addToMeStatement(newObject2StatementScopesMap, newStatement);
	}

	/**
	 * Adds the scope with an empty statement repository; the Assert fails if the scope is already
	 * present, so an existing scope's statements are not replaced.
	 */
	@Override
	public IPersistentResourcePoolRepository addScope(final IResourceScope scope) {
		Assert.assertFalse("The scope '" + scope + "' already exists!",
				fStatementRepositoryMap.containsKey(scope));
		return updateRepository(fStatementRepositoryMap.put(scope,
				PersistentStatementRepository.EMPTY), fResourceRepository);
	}

	/**
	 * Removes a scope together with what is derived from it: its resources, the root sets of its
	 * packages and its object-to-scope pairs.
	 */
	@Override
	public IPersistentResourcePoolRepository removeScope(
			final IResourceScope scope) {
		IPersistentResourceRepository newResourceRepository = fResourceRepository
				.clear(scope);
		IPersistentMultiMapUnOrdered<Package, INode> newPackages2RootResourceMap = fPackage2RootResourcesMap;
		// Iterates the packages of the old resource repository, because the cleared one no longer
		// lists them.
		for (final Package package_ : fResourceRepository.getPackages(scope)) {
			newPackages2RootResourceMap = newPackages2RootResourceMap
					.remove(package_);
		}
		IPersistentMultiMapUnOrdered<INode, IResourceScope> newObject2StatementScopesMap = fObject2StatementScopesMap;
		// Each object that a statement of this scope points at loses only this scope; pairs with
		// other scopes pointing at the same object stay.
		for (final INode object : fStatementRepositoryMap.get(scope)
				.getStatementObjects()) {
			newObject2StatementScopesMap = newObject2StatementScopesMap
					.remove(object, scope);
		}
		return new PersistentResourcePoolRepository(fStatementRepositoryMap
				.remove(scope), newResourceRepository,
				newPackages2RootResourceMap, newObject2StatementScopesMap);
	}

	/**
	 * Adds the statement at the given position in its scope's repository, then derives both maps
	 * from it.
	 */
	@Override
	public IPersistentResourcePoolRepository add(final Statement statement,
			final IStatementPosition position) throws ResourcePoolException {
		// Only the subject must already exist in the statement's package; the object is not
		// checked.
		if (!exists(statement.getPackage(), statement.subject())) {
			throw new ResourcePoolException("Subject " + statement.subject()
					+ " of Statements does not exist!");
		}
		final IResourceScope scope = getScope(statement);
		final IPersistentStatementRepository newStatementRepository = getStatementRepository(
				scope).add(statement, position);
		final IPersistentMultiMapUnOrdered<Package, INode> newRootResourceMap = addOwnership(
				fPackage2RootResourcesMap, statement);
		final IPersistentMultiMapUnOrdered<INode, IResourceScope> newObject2StatementScopesMap = addToMeStatement(
				fObject2StatementScopesMap, statement);
		return updateRepository(scope, newStatementRepository,
				newRootResourceMap, newObject2StatementScopesMap);
	}

	/**
	 * Replaces oldStatement with newStatement in the repository of oldStatement's scope, then
	 * redoes the ownership and object-to-scope bookkeeping for both.
	 */
	@Override
	public IPersistentResourcePoolRepository modify(final Statement oldStatement,
			final Statement newStatement) throws ResourcePoolException {
		final IResourceScope scope = getScope(oldStatement);
		final IPersistentStatementRepository newStatementRepository = getStatementRepository(
				scope).modify(oldStatement, newStatement);
		// The old statement's ownership is recomputed against the updated repository first, then
		// the new statement's ownership is applied on top of that result.
		IPersistentMultiMapUnOrdered<Package, INode> newPackages2RootResourceMap = removeOwnership(newStatementRepository, fPackage2RootResourcesMap, oldStatement);
		newPackages2RootResourceMap = addOwnership(newPackages2RootResourceMap, newStatement);
		final IPersistentMultiMapUnOrdered<INode, IResourceScope> newObject2StatementScopesMap = updateToMeStatement(
				fObject2StatementScopesMap, newStatementRepository, oldStatement, newStatement);
		return updateRepository(scope, newStatementRepository,
				newPackages2RootResourceMap, newObject2StatementScopesMap);
	}

	/**
	 * Removes the statement from its scope's repository; an object it owned may become a root
	 * again, and the object-to-scope pair goes once no statement in the scope still points at the
	 * object.
	 */
	@Override
	public IPersistentResourcePoolRepository remove(final Statement statement)
			throws ResourcePoolException {
		final IResourceScope scope = getScope(statement);
		final IPersistentStatementRepository newStatementRepository = getStatementRepository(
				scope).remove(statement);
		final IPersistentMultiMapUnOrdered<Package, INode> newRootResourceMap = removeOwnership(
				newStatementRepository, fPackage2RootResourcesMap, statement);
		final IPersistentMultiMapUnOrdered<INode, IResourceScope> newObject2StatementScopesMap = removeToMeStatement(
				fObject2StatementScopesMap, newStatementRepository, statement);
		return updateRepository(scope, newStatementRepository,
				newRootResourceMap, newObject2StatementScopesMap);
	}

	/**
	 * Used by addScope: swaps the scope map and resource repository while keeping both derived
	 * maps, and returns this when both arguments are the very instances already held.
	 */
	private IPersistentResourcePoolRepository updateRepository(
			final IPersistentMap<IResourceScope, IPersistentStatementRepository> newStatementRepositoryMap,
			final IPersistentResourceRepository newResourceRepository) {
		if ((newStatementRepositoryMap == fStatementRepositoryMap)
				&& (newResourceRepository == fResourceRepository)) {
			return this;
		}
		return new PersistentResourcePoolRepository(newStatementRepositoryMap,
				newResourceRepository, fPackage2RootResourcesMap,
				fObject2StatementScopesMap);
	}

	/**
	 * Used by create and dispose: swaps the resource repository and root map while keeping
	 * statements and the object map, and returns this when neither instance changed.
	 */
	private IPersistentResourcePoolRepository updateResourceRepository(
			final IPersistentResourceRepository newResourceRepository,
			final IPersistentMultiMapUnOrdered<Package, INode> package2RootResourcesMap) {
		if ((newResourceRepository == fResourceRepository)
				&& (package2RootResourcesMap == fPackage2RootResourcesMap)) {
			return this;
		}
		return new PersistentResourcePoolRepository(fStatementRepositoryMap,
				newResourceRepository, package2RootResourcesMap,
				fObject2StatementScopesMap);
	}

	/**
	 * Swaps the statement map and both derived maps while keeping the resource repository; returns
	 * this only when all three are the instances already held.
	 */
	private IPersistentResourcePoolRepository updateRepository(
			final IPersistentMap<IResourceScope, IPersistentStatementRepository> newStatementRepositoryMap,
			final IPersistentMultiMapUnOrdered<Package, INode> newPackage2RootResourcesMap,
			final IPersistentMultiMapUnOrdered<INode, IResourceScope> newObject2StatementScopesMap) {
		if ((newStatementRepositoryMap == fStatementRepositoryMap)
				&& (newPackage2RootResourcesMap == fPackage2RootResourcesMap)
				&& (newObject2StatementScopesMap == fObject2StatementScopesMap)) {
			return this;
		}
		return new PersistentResourcePoolRepository(newStatementRepositoryMap,
				fResourceRepository, newPackage2RootResourcesMap,
				newObject2StatementScopesMap);
	}
	
	/**
	 * Puts the scope's new statement repository into the map and delegates; statement edits never
	 * change which resources exist.
	 */
	private IPersistentResourcePoolRepository updateRepository(
			final IResourceScope scope,
			final IPersistentStatementRepository newStatementRepository,
			final IPersistentMultiMapUnOrdered<Package, INode> newPackage2RootResource,
			final IPersistentMultiMapUnOrdered<INode, IResourceScope> newObject2StatementScopesMap) {
		return updateRepository(fStatementRepositoryMap.put(scope,
				newStatementRepository), newPackage2RootResource,
				newObject2StatementScopesMap);
	}

	/**
	 * Empty means no resources exist; scopes and statements are not consulted.
	 */
	@Override
	public boolean isEmpty() {
		return fResourceRepository.isEmpty();
	}

}
