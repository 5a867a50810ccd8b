package ch.dalbenex.core.job;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.dependency.IDependencyCollector;
import ch.dalbenex.core.id.INodeId;
import ch.dalbenex.core.model.aspects.IMetaRangeRestrictionAspect;
import ch.dalbenex.core.model.aspects.INameAspect;
import ch.dalbenex.core.model.aspects.impl.BooleanLiteralAspect;
import ch.dalbenex.core.model.aspects.impl.SelectOverridableResourceAspectImpl;
import ch.dalbenex.core.resourcepool.exceptions.UnknownScopeException;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.select.FilterStatementsByObjectType;
import ch.dalbenex.core.select.GetAspectProxy;
import ch.dalbenex.core.select.IsDecoratingRelation;
import ch.dalbenex.core.select.IsOwnRelation;
import ch.dalbenex.core.select.LoadClassJob;
import ch.dalbenex.core.select.SelectAllAvailableRequiredScopes;
import ch.dalbenex.core.select.SelectAllForId;
import ch.dalbenex.core.select.SelectAllOwnedResources;
import ch.dalbenex.core.select.SelectAllPackages;
import ch.dalbenex.core.select.SelectAllReferencedPackages;
import ch.dalbenex.core.select.SelectAllReferencedResourcesInScope;
import ch.dalbenex.core.select.SelectAllRequiredScopes;
import ch.dalbenex.core.select.SelectAllResourceAspectImpls;
import ch.dalbenex.core.select.SelectAllResourcesInScope;
import ch.dalbenex.core.select.SelectAllStatements;
import ch.dalbenex.core.select.SelectAllStatementsInPackage;
import ch.dalbenex.core.select.SelectAllowedPropertiesOfInstance;
import ch.dalbenex.core.select.SelectAllowedPropertiesOfInstanceForRead;
import ch.dalbenex.core.select.SelectAllowedPropertiesOfTypes;
import ch.dalbenex.core.select.SelectAllowedPropertiesOfTypesForRead;
import ch.dalbenex.core.select.SelectAllowedRangeObjects;
import ch.dalbenex.core.select.SelectAllowedRangeTypes;
import ch.dalbenex.core.select.SelectAllowedToMeRelations;
import ch.dalbenex.core.select.SelectAspect;
import ch.dalbenex.core.select.SelectCardinality;
import ch.dalbenex.core.select.SelectDecoratableNodes;
import ch.dalbenex.core.select.SelectDecoratedNode;
import ch.dalbenex.core.select.SelectDirectInstances;
import ch.dalbenex.core.select.SelectDirectlyOwnedResources;
import ch.dalbenex.core.select.SelectExists;
import ch.dalbenex.core.select.SelectExtendedResources;
import ch.dalbenex.core.select.SelectExtensions;
import ch.dalbenex.core.select.SelectForId;
import ch.dalbenex.core.select.SelectFullName;
import ch.dalbenex.core.select.SelectInstances;
import ch.dalbenex.core.select.SelectInstancesWithMainPackage;
import ch.dalbenex.core.select.SelectInstancesWithPackages;
import ch.dalbenex.core.select.SelectIsOwned;
import ch.dalbenex.core.select.SelectMatchingObjectFilter;
import ch.dalbenex.core.select.SelectMatchingSubTypes;
import ch.dalbenex.core.select.SelectMatchingSuperTypes;
import ch.dalbenex.core.select.SelectMatchingTypes;
import ch.dalbenex.core.select.SelectNamespace;
import ch.dalbenex.core.select.SelectNextStatement;
import ch.dalbenex.core.select.SelectOwningStatementOrNull;
import ch.dalbenex.core.select.SelectPackagedResources;
import ch.dalbenex.core.select.SelectPackages;
import ch.dalbenex.core.select.SelectPackagesByExpressions;
import ch.dalbenex.core.select.SelectPackagesByName;
import ch.dalbenex.core.select.SelectPackagesInScope;
import ch.dalbenex.core.select.SelectPossibleDecoratingTypes;
import ch.dalbenex.core.select.SelectRangeType;
import ch.dalbenex.core.select.SelectRequiredScopes;
import ch.dalbenex.core.select.SelectResources;
import ch.dalbenex.core.select.SelectResourcesByFullName;
import ch.dalbenex.core.select.SelectResourcesByName;
import ch.dalbenex.core.select.SelectResourcesInPackage;
import ch.dalbenex.core.select.SelectResourcesInPackage2;
import ch.dalbenex.core.select.SelectRootProperty;
import ch.dalbenex.core.select.SelectRootResource;
import ch.dalbenex.core.select.SelectRootResources;
import ch.dalbenex.core.select.SelectRootStatement;
import ch.dalbenex.core.select.SelectSimpleName;
import ch.dalbenex.core.select.SelectSingleResourceAspectImpl;
import ch.dalbenex.core.select.SelectSingleResourceAspectImpl.DeclaredAspectImpl;
import ch.dalbenex.core.select.SelectStatementOrNull;
import ch.dalbenex.core.select.SelectStatementPath;
import ch.dalbenex.core.select.SelectStatements;
import ch.dalbenex.core.select.SelectStatementsForAttribute;
import ch.dalbenex.core.select.SelectStatementsForRelation;
import ch.dalbenex.core.select.SelectSubPackages;
import ch.dalbenex.core.select.SelectSubRelations;
import ch.dalbenex.core.select.SelectSubclasses;
import ch.dalbenex.core.select.SelectSuperRelations;
import ch.dalbenex.core.select.SelectSuperclasses;
import ch.dalbenex.core.select.SelectToMeRelationsForType;
import ch.dalbenex.core.select.SelectToMeStatements;
import ch.dalbenex.core.select.SelectToMeStatementsForAttribute;
import ch.dalbenex.core.select.SelectToMeStatementsForRelation;
import ch.dalbenex.core.select.SelectToMeStatementsResultSet;
import ch.dalbenex.core.select.SelectToMeTypes;
import ch.dalbenex.core.select.SelectTypes;
import ch.dalbenex.core.select.SelectUniqueResourceAspectImpl;
import ch.dalbenex.core.select.SelectUnreferencedResources;
import ch.dalbenex.core.select.TopoSelectObjects;
import ch.dalbenex.core.select.TreeSelectObjects;
import ch.dalbenex.core.select.TreeSelectSubjects;
import ch.dalbenex.core.set.IMutableStatementSet;
import ch.dalbenex.core.set.INodeList;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.IPackageSet;
import ch.dalbenex.core.set.IPredicateSet;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.core.set.NodeSet;
import ch.dalbenex.core.util.NodeUtil;
import ch.dalbenex.util.FastClassNotFoundException;
import ch.dalbenex.util.collection.CollectionUtil;
import ch.dalbenex.util.collection.IOrderedCollection;
import ch.dalbenex.util.collection.IOrderedSet;
import ch.dalbenex.util.collection.IUnOrderedSet;
import ch.dalbenex.util.collection.OrderedMap;
import ch.dalbenex.util.collection.immutable.IImmutableCollection;
import ch.dalbenex.util.collection.immutable.IImmutableOrderedSet;
import ch.dalbenex.util.collection.immutable.ImmutableCollections;
import ch.dalbenex.util.collection.immutable.ImmutableOrderedSet;
import ch.dalbenex.util.collection.persistent.PersistentCollections;
import ch.dalbenex.util.filter.IFilter;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.annotation.CheckForNull;

public class Select {

	private Select() {

	}

	/**
	 * Return a sorted Set of allowed attributes and inherited attributes of type
	 * or null if not allowed
	 */
	public static INodeSet allowedAttributes(IReadJobExecutor executor, INode resource) {
		return allowedAttributes(executor, resource, false);
	}

	/**
	 * Return a sorted Set of allowed attributes and inherited attributes of type
	 * or null if not allowed
	 * @param hidePropertiesNotAllowedOnInstance used by aspect editor to filter out
	 *                                              properties not allowed on
	 *                                              instance by asEditableModel
	 *                                              aspect
	 */
	public static INodeSet allowedAttributes(IReadJobExecutor executor, INode resource, boolean hidePropertiesNotAllowedOnInstance) {
		return executor.execute(new SelectAllowedPropertiesOfInstance(resource, CorePackage.Attribute, hidePropertiesNotAllowedOnInstance));
	}

	/**
	 * Return a sorted Set of allowed attributes and inherited attributes allowed
	 * for reading of type or null if not allowed
	 */
	public static INodeSet allowedAttributesForRead(IReadJobExecutor executor, INode resource) {
		return allowedAttributesForRead(executor, resource, false);
	}

	/**
	 * Return a sorted Set of allowed attributes and inherited attributes allowed
	 * for reading of type or null if not allowed
	 * @param hidePropertiersNotAllowedOnInstance used by aspect editor to filter out
	 *                                               properties not allowed on
	 *                                               instance by asEditableModel
	 *                                               aspect
	 */
	public static INodeSet allowedAttributesForRead(IReadJobExecutor executor, INode resource, boolean hidePropertiersNotAllowedOnInstance) {
		return executor.execute(new SelectAllowedPropertiesOfInstanceForRead(resource, CorePackage.Attribute, hidePropertiersNotAllowedOnInstance));
	}

	/**
	 * Return a sorted Set of allowed attributes and inherited attributes of type
	 * or null if not allowed
	 */
	public static INodeSet allowedAttributesOfType(IReadJobExecutor executor, INode type) {
		INodeSet types = superclasses(executor, type);
		return executor.execute(new SelectAllowedPropertiesOfTypes(types, CorePackage.Attribute));
	}

	/**
	 * Return a sorted Set of allowed attributes and inherited attributes allowed
	 * for reading of type or null if not allowed
	 */
	public static INodeSet allowedAttributesOfTypeForRead(IReadJobExecutor executor, INode type) {
		INodeSet types = superclasses(executor, type);
		return executor.execute(new SelectAllowedPropertiesOfTypesForRead(types, CorePackage.Attribute));
	}

	/**
	 * Return a sorted Set of allowed relation and inherited relations of resource
	 * or null
	 */
	public static INodeSet allowedRelations(IReadJobExecutor executor, INode resource) {
		return allowedRelations(executor, resource, false);
	}

	/**
	 * Return a sorted Set of allowed relation and inherited relations of resource
	 * or null
	 * @param hidePropertiesNotAllowedOnInstance used by aspect editor to filter out
	 *                                              properties not allowed on
	 *                                              instance by asEditableModel
	 *                                              aspect
	 */
	public static INodeSet allowedRelations(IReadJobExecutor executor, INode resource, boolean hidePropertiesNotAllowedOnInstance) {
		return allowedRelations(executor, resource, CorePackage.Relation, hidePropertiesNotAllowedOnInstance);
	}

	/**
	 * Return a sorted Set of allowed relations allowed for reading and inherited
	 * relations of resource or null
	 */
	public static INodeSet allowedRelationsForRead(IReadJobExecutor executor, INode resource) {
		return allowedRelationsForRead(executor, resource, false);
	}

	/**
	 * Return a sorted Set of allowed relations allowed for reading and inherited
	 * relations of resource or null
	 * @param hidePropertiersNotAllowedOnInstance used by aspect editor to filter out
	 *                                               properties not allowed on
	 *                                               instance by asEditableModel
	 *                                               aspect
	 */
	public static INodeSet allowedRelationsForRead(IReadJobExecutor executor, INode resource, boolean hidePropertiersNotAllowedOnInstance) {
		return allowedRelationsForRead(executor, resource, CorePackage.Relation, hidePropertiersNotAllowedOnInstance);
	}

	/**
	 * Return a sorted Set of allowed relation and inherited relations of resource
	 * or null
	 */
	public static INodeSet allowedRelations(IReadJobExecutor executor, INode resource, INode relationType) {
		return allowedRelations(executor, resource, relationType, false);
	}

	/**
	 * Return a sorted Set of allowed relation and inherited relations of resource
	 * or null
	 * @param hidePropertiesNotAllowedOnInstance used by aspect editor to filter out
	 *                                              properties not allowed on
	 *                                              instance by asEditableModel
	 *                                              aspect
	 */
	public static INodeSet allowedRelations(IReadJobExecutor executor, INode resource, INode relationType, boolean hidePropertiesNotAllowedOnInstance) {
		return executor.execute(new SelectAllowedPropertiesOfInstance(resource, relationType, hidePropertiesNotAllowedOnInstance));
	}

	/**
	 * Return a sorted Set of allowed relations allowed for reading and inherited
	 * relations of resource or null
	 */
	public static INodeSet allowedRelationsForRead(IReadJobExecutor executor, INode resource, INode relationType) {
		return allowedRelationsForRead(executor, resource, relationType, false);
	}

	/**
	 * Return a sorted Set of allowed relations allowed for reading and inherited
	 * relations of resource or null
	 * @param hidePropertiesNotAllowedOnInstance used by aspect editor to filter out
	 *                                              properties not allowed on
	 *                                              instance by asEditableModel
	 *                                              aspect
	 */
	public static INodeSet allowedRelationsForRead(IReadJobExecutor executor, INode resource, INode relationType, boolean hidePropertiesNotAllowedOnInstance) {
		return executor.execute(new SelectAllowedPropertiesOfInstanceForRead(resource, relationType, hidePropertiesNotAllowedOnInstance));
	}

	/**
	 * Return a sorted Set of all allowed relations between subject with the given
	 * type
	 */
	public static INodeSet allowedRelations(IReadJobExecutor executor, INode subject, INode relationType, INode objectType) {
		NodeSet possibleRelations = new NodeSet();
		for (INode relation : allowedRelations(executor, subject, relationType)) {
			if (allowedRangeTypes(executor, subject, relation).contains(objectType)) {
				possibleRelations.add(relation);
			}
		}
		return possibleRelations;
	}

	/**
	 * Return a sorted Set of allowed relations and inherited relations of type or
	 * null if not allowed
	 */
	public static INodeSet allowedRelationsOfType(IReadJobExecutor executor, INode type) {
		INodeSet types = superclasses(executor, type);
		return executor.execute(new SelectAllowedPropertiesOfTypes(types, CorePackage.Relation));
	}

	/**
	 * Return a sorted Set of allowed relations and inherited relations allowed for
	 * reading of type or null if not allowed
	 */
	public static INodeSet allowedRelationsOfTypeForRead(IReadJobExecutor executor, INode type) {
		INodeSet types = superclasses(executor, type);
		return executor.execute(new SelectAllowedPropertiesOfTypesForRead(types, CorePackage.Relation));
	}

	/**
	 * Return a sorted Set of allowed properties and inherited properties of type or
	 * null if not allowed.
	 * Consider using specialized {@link #allowedRelations(IReadJobExecutor, INode)} or {@link #allowedAttributes(IReadJobExecutor, INode)}.
	 */
	public static INodeSet allowedProperties(IReadJobExecutor executor, INode resource) {
		return allowedProperties(executor, resource, false);
	}

	/**
	 * Return a sorted Set of allowed properties and inherited properties of type or
	 * null if not allowed
	 * @param hidePropertiesNotAllowedOnInstance used by aspect editor to filter out
	 *                                              properties not allowed on
	 *                                              instance by asEditableModel
	 *                                              aspect
	 */
	public static INodeSet allowedProperties(IReadJobExecutor executor, INode resource, boolean hidePropertiesNotAllowedOnInstance) {
		return executor.execute(new SelectAllowedPropertiesOfInstance(resource, CorePackage.Property, hidePropertiesNotAllowedOnInstance));
	}

	/**
	 * Return a sorted Set of allowed properties allowed for reading and inherited
	 * properties of type or null if not allowed.
	 * Consider using specialized {@link #allowedAttributesForRead(IReadJobExecutor, INode)} or {@link #allowedRelationsForRead(IReadJobExecutor, INode)}.
	 */
	public static INodeSet allowedPropertiesForRead(IReadJobExecutor executor, INode resource) {
		return allowedPropertiesForRead(executor, resource, false);
	}

	/**
	 * Return a sorted Set of allowed properties allowed for reading and inherited
	 * properties of type or null if not allowed
	 * @param hidePropertiesNotAllowedOnInstance used by aspect editor to filter out
	 *                                              properties not allowed on
	 *                                              instance by asEditableModel
	 *                                              aspect
	 */
	public static INodeSet allowedPropertiesForRead(IReadJobExecutor executor, INode resource, boolean hidePropertiesNotAllowedOnInstance) {
		return executor.execute(new SelectAllowedPropertiesOfInstanceForRead(resource, CorePackage.Property, hidePropertiesNotAllowedOnInstance));
	}

	/**
	 * Return a sorted Set of allowed properties and inherited properties of type or
	 * null if not allowed
	 */
	public static INodeSet allowedPropertiesOfType(IReadJobExecutor executor, INode type) {
		INodeSet types = superclasses(executor, type);
		return executor.execute(new SelectAllowedPropertiesOfTypes(types, CorePackage.Property));
	}

	/**
	 * Return a sorted Set of allowed properties allowed for reading and inherited
	 * properties of type or null if not allowed
	 */
	public static INodeSet allowedPropertiesOfTypeForRead(IReadJobExecutor executor, INode type) {
		INodeSet types = superclasses(executor, type);
		return executor.execute(new SelectAllowedPropertiesOfTypesForRead(types, CorePackage.Property));
	}

	public static INodeSet allowedToMeRelations(IReadJobExecutor executor, INode resource) {
		return NodeUtil.extractSubjectSet(executor, executor.execute(new SelectAllowedToMeRelations(resource)));
	}

	/**
	 * Return a sorted Set of allowed range types of property for subject or an empty
	 * Set if not allowed
	 */
	public static INodeSet allowedRangeTypes(IReadJobExecutor executor, INode subject, INode predicate) {
		return executor.execute(new SelectAllowedRangeTypes(subject, predicate));
	}

	/**
	 * Return a sorted Set of allowed objects for attribute of subject or an empty
	 * Set if not allowed
	 */
	public static INodeSet allowedRangeObjects(IReadJobExecutor executor, INode subject, INode predicate) {
		return executor.execute(new SelectAllowedRangeObjects(subject, predicate));
	}

	/**
	 * Return a sorted Set of allowed objects (by simple name) for attribute of
	 * subject or null if not allowed
	 */
	public static IUnOrderedSet<INode> allowedRangeObjectsBySimpleName(IReadJobExecutor executor, INode subject, INode predicate, String simpleName) {
		INode range = rangeOrNull(executor,predicate);
		if (range == null) {
			range=CorePackage.Resource;
		}
		INode rangeType = rangeToType(executor, range);
		IUnOrderedSet<INode> resourcesBySimpleName = executor.execute(new SelectResourcesByName(simpleName, rangeType));
		INodeSet allowedObjects = allowedRangeObjects(executor, subject, predicate);
		return CollectionUtil.intersect(allowedObjects, resourcesBySimpleName);
	}

	@CheckForNull
	public static INode allowedRangeObjectBySimpleNameOrNull(IReadJobExecutor executor, INode subject, INode predicate, String simpleName) {
		return allowedRangeObjectsBySimpleName(executor, subject, predicate, simpleName).getFirstOrNull();
	}

	public static IUnOrderedSet<PackagedResource> allResources(IReadJobExecutor executor) {
		return executor.execute(new SelectResources());
	}

	public static IUnOrderedSet<INode> allResourcesInPackage(IReadJobExecutor executor, Package package_) {
		return executor.execute(new SelectResourcesInPackage(package_));
	}

	public static IUnOrderedSet<INode> allRootResourcesInPackage(IReadJobExecutor executor, Package package_) {
		return executor.execute(new SelectRootResources(package_));
	}

	public static IUnOrderedSet<PackagedResource> allResourcesInPackage2(IReadJobExecutor executor, Package package_) {
		return executor.execute(new SelectResourcesInPackage2(ImmutableCollections.asUnOrderedSet(package_)));
	}

	public static IUnOrderedSet<PackagedResource> allResourcesInPackages2(IReadJobExecutor executor, List<Package> packages) {
		return executor.execute(new SelectResourcesInPackage2(ImmutableCollections.asUnOrderedSet(packages)));
	}

	public static IResourceScope getScope(IReadJobExecutor executor) {
		return allAvailableRequiredScopes(executor).getLast();
	}

	public static IOrderedSet<IResourceScope> getRequiredScopes(IReadJobExecutor executor, IResourceScope scope) {
		return executor.execute(new SelectRequiredScopes(scope));
	}

	public static IOrderedSet<IResourceScope> allRequiredScopes(IReadJobExecutor executor, IResourceScope scope) {
		return executor.execute(new SelectAllRequiredScopes(scope));
	}

	public static IImmutableOrderedSet<IResourceScope> allAvailableRequiredScopes(IReadJobExecutor executor) {
		return executor.execute(new SelectAllAvailableRequiredScopes());
	}

	public static boolean isRequired(IReadJobExecutor executor, @CheckForNull IResourceScope requiredScope) {
		if (requiredScope == null) {
			return true;
		}
		return allAvailableRequiredScopes(executor).contains(requiredScope);
	}

	public static boolean isRequired(IReadJobExecutor executor, IResourceScope referringScope, @CheckForNull IResourceScope requiredScope) {
		if (requiredScope == null) {
			return true;
		}
		return allRequiredScopes(executor, referringScope).contains(requiredScope);
	}

	public static IUnOrderedSet<PackagedResource> allResourcesInScope(IReadJobExecutor executor, IResourceScope scope) {
		return executor.execute(new SelectAllResourcesInScope(scope));
	}

	public static Iterable<PackagedResource> allReferencedResourcesInScope(IReadJobExecutor executor, IResourceScope scope) {
		return executor.execute(new SelectAllReferencedResourcesInScope(scope));
	}

	public static Iterable<Package> allReferencedPackages(IReadJobExecutor executor, Package package_) {
		return executor.execute(new SelectAllReferencedPackages(package_));
	}

	public static IPackageSet allStatements(IReadJobExecutor executor) {
		return executor.execute(new SelectAllStatements());
	}

	public static IPackageSet allStatements(IReadJobExecutor executor, Package package_) {
		return executor.execute(new SelectAllStatementsInPackage(package_));
	}

	/**
	 * @see IAspectAccess#aspect(Statement, Class)
	 */
	@CheckForNull
	@Deprecated // use aspect with package and resourceId
	public static <T> T aspect(IReadJobExecutor executor, INode resource, Class<T> aspectInterface) {
		if (!exists(executor,resource)) {
			return null;
		}
		return executor.execute(new SelectAspect<>(resource, aspectInterface));
	}

	/**
	 * @see IAspectAccess#aspect(Statement, Class)
	 */
	@CheckForNull
	public static <T> T aspect(IReadJobExecutor executor, Class<T> aspectInterface, PackagedResource aspectImpl) {
		return executor.execute(new GetAspectProxy<>(aspectInterface, aspectImpl));
	}

	/**
	 * @see IAspectAccess#aspect(Statement, Class)
	 */
	@CheckForNull
	public static <T> T aspect(IReadJobExecutor executor, Class<T> aspectInterface, IImmutableOrderedSet<PackagedResource> aspectImpls) {
		return executor.execute(new GetAspectProxy<>(aspectInterface, aspectImpls));
	}

	/**
	 * @see IAspectAccess#aspect(Statement, Class)
	 */
	@CheckForNull
	public static <T> T aspect(IReadJobExecutor executor, SelectSingleResourceAspectImpl<T> selectAspectImpl) {
		DeclaredAspectImpl aspectImpl = executor.execute(selectAspectImpl);
		if (aspectImpl == null) {
			return null;
		}
		return executor.execute(new GetAspectProxy<T>(selectAspectImpl.getAspectInterface(), aspectImpl.getPackagedAspectImpl()));
	}

	/**
	 * @see IAspectAccess#aspect(Statement, Class)
	 */
	@CheckForNull
	public static <T> T aspect(IReadJobExecutor executor, SelectAllResourceAspectImpls<T> selectAspectImpl) {
		IImmutableOrderedSet<DeclaredAspectImpl> aspectImpls = executor.execute(selectAspectImpl);
		if (aspectImpls.isEmpty()) {
			return null;
		}
		return executor.execute(new GetAspectProxy<T>(selectAspectImpl.getAspectInterface(), getPackagedAspectImpls(aspectImpls)));
	}

	private static IImmutableOrderedSet<PackagedResource> getPackagedAspectImpls(IImmutableOrderedSet<DeclaredAspectImpl> aspectImpls) {
		ImmutableOrderedSet.Builder<PackagedResource> builder = ImmutableOrderedSet.buildOrderedSet();
		for (DeclaredAspectImpl aspectImpl : aspectImpls) {
			builder.add(aspectImpl.getPackagedAspectImpl());
		}
		return builder.createCollection();
	}

	@CheckForNull
	public static Statement attributeStatementOrNull(IReadJobExecutor executor, INode attribute, INode subject) {
		return CollectionUtil.firstOrNull(statementsForAttribute(executor, attribute, subject));
	}

	public static IUnOrderedSet<Package> packages(IReadJobExecutor executor, INode resource) {
		return executor.execute(new SelectPackages(resource));
	}

	@CheckForNull
	public static Package mainPackage(IReadJobExecutor executor, INode resource) {
		return CollectionUtil.firstOrNull(packages(executor, resource));
	}

	/**
	 * Returns the main package of the given resource.
	 * When selecting a main package, add the select job to the dependency collector.
	 * It will create a cache invalidation if there is a new main package that fits better.
	 *
	 * @see IDependencyCollector
	 */
	@CheckForNull
	@Deprecated
	public static Package mainPackage(IDependencyReadJobExecutor executor, INode resource, IDependencyCollector dependencyCollector) {
		return CollectionUtil.firstOrNull(executor.execute(new SelectPackages(resource), dependencyCollector));
	}

	public static PackagedResource asPackagedResource(IReadJobExecutor executor, INode resource) {
		Package mainPackage = mainPackage(executor, resource);
		if (mainPackage == null) {
			throw new IllegalArgumentException("Resource " + resource + " does not exist!");
		}
		return new PackagedResource(mainPackage, resource);
	}

	public static IUnOrderedSet<PackagedResource> asPackagedResources(IReadJobExecutor executor, IUnOrderedSet<INode> resources) {
		return executor.execute(new SelectPackagedResources(resources));
	}

	public static boolean exists(IReadJobExecutor executor, INode resource) {
		return !packages(executor, resource).isEmpty();
	}

	public static boolean exists(IReadJobExecutor executor, Package package_, INode resource) {
		return executor.execute(new SelectExists(package_, resource));
	}

	public static boolean exists(IReadJobExecutor executor, PackagedResource resource) {
		return executor.execute(new SelectExists(resource));
	}

	public static boolean existsStatement(IReadJobExecutor executor, Package package_, INodeId statementId) {
		if (forId(executor, package_, statementId) != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the next Statement created in the given Package after the given
	 * statement
	 *
	 * Returns null if the given statement is the last statement in the package
	 */
	@CheckForNull
	public static Statement findNext(IReadJobExecutor executor, Statement statement) {
		return executor.execute(new SelectNextStatement(statement));
	}

	@CheckForNull
	public static Statement forId(IReadJobExecutor executor, Package package_, INodeId statementId) {
		return executor.execute(new SelectForId(package_, statementId));
	}

	public static IStatementSet forId(IReadJobExecutor executor, INodeId statementId) {
		return executor.execute(new SelectAllForId(statementId));
	}

	/**
	 * Return a sorted Set of instances of klass or null if not found
	 */
	public static INodeSet instances(IReadJobExecutor executor, INode klass) {
		return executor.execute(new SelectInstances(klass));
	}

	public static INodeSet directInstances(IReadJobExecutor executor, INode klass) {
		return executor.execute(new SelectDirectInstances(klass));
	}

	/**
	 * Returns instances together with their packages.
	 */
	public static Iterable<PackagedResource> instancesWithPackage(IReadJobExecutor executor, INode klass) {
		return executor.execute(new SelectInstancesWithPackages(klass));
	}

	/**
	 * Returns instances together with their main packages.
	 */
	public static Iterable<PackagedResource> instancesWithMainPackage(IReadJobExecutor executor, INode klass) {
		return executor.execute(new SelectInstancesWithMainPackage(klass));
	}

	public static boolean isAbstractClass(IReadJobExecutor executor, INode klass) {
		if (statementOrNull(executor, klass, CorePackage.Class_modifier, CorePackage.InheritanceModifier_Abstract) != null) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isFinalClass(IReadJobExecutor executor, INode klass) {
		if (statementOrNull(executor, klass, CorePackage.Class_modifier, CorePackage.InheritanceModifier_Final) != null) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isAbstractExtendable(IReadJobExecutor executor, INode literal) {
		if (statementOrNull(executor, literal, CorePackage.Extendable_modifier, CorePackage.InheritanceModifier_Abstract) != null) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isFinalExtendable(IReadJobExecutor executor, INode literal) {
		if (statementOrNull(executor, literal, CorePackage.Extendable_modifier, CorePackage.InheritanceModifier_Final) != null) {
			return true;
		} else {
			return false;
		}
	}

	public static INodeSet extensions(IReadJobExecutor executor, INode extendable) {
		return executor.execute(new SelectExtensions(extendable));
	}

	public static INodeSet extendedResources(IReadJobExecutor executor, INode extendable) {
		return executor.execute(new SelectExtendedResources(extendable));
	}

	/**
	 * Check transitive if extension extends extendable
	 */
	public static boolean isExtension(IReadJobExecutor executor, INode extension, INode extendable) {
		return extendedResources(executor, extension).contains(extendable);
	}

	/**
	 * Returns true if the relation is an own relation (closed world assumption)
	 */
	public static boolean isOwnRelation(IReadJobExecutor executor, INode relation) {
		return executor.execute(new IsOwnRelation(relation));
	}

	/**
	 * Returns true if the relation is a decorating relation.
	 */
	public static boolean isDecoratingRelation(IReadJobExecutor executor, INode relation) {
		return executor.execute(new IsDecoratingRelation(relation));
	}

	/**
	 * Return true if resource has the given type or if one of the types is a
	 * subclass of type. Does not consider range conversion.
	 */
	public static boolean isTypeOf(IReadJobExecutor executor, INode resource, INode type) {
		INodeSet types = types(executor,resource);
		return types.contains(type);
	}

	public static IFilter<INode> isTypeOfFilter(final IReadJobExecutor executor, final INode type) {
		return new IFilter<INode>() {

			@Override
			public boolean include(INode element) {
				return isTypeOf(executor, element, type);

			}

		};
	}

	/**
	 * Returns true if the resource can be converted with the given range. Uses range conversion.
	 */
	public static boolean isMatching(IReadJobExecutor executor, INode resource, INode type) {
		return matchingObjectFilter(executor, type).include(resource);
	}

	/**
	 * Returns A filter that returns true for object, that match the given type or range. Uses range conversion.
	 */
	public static IFilter<INode> matchingObjectFilter(IReadJobExecutor executor, INode type) {
		return executor.execute(new SelectMatchingObjectFilter(type));
	}

	/**
	 * Returns all matching types for this resources, including range conversion.
	 */
	public static INodeSet matchingTypes(IReadJobExecutor executor, INode resource) {
		return executor.execute(new SelectMatchingTypes(resource));
	}

	/**
	 * Returns true if the superType matches the given subtype, this means if the superType or a superType of subType uses range conversion.
	 */
	public static boolean isMatchingSuperType(IReadJobExecutor executor, INode subType, INode superType) {
		return matchingSuperTypes(executor, subType).contains(superType);
	}

	/**
	 * Returns all matching superTypes, this means (if the given type is a class) the superClasses of this class and all superclasses using range conversion.
	 */
	public static INodeSet matchingSuperTypes(IReadJobExecutor executor, INode subType) {
		return executor.execute(new SelectMatchingSuperTypes(subType));
	}

	/**
	 * Return the matching subtypes of superType (including superType)
	 */
	public static INodeSet matchingSubTypes(IReadJobExecutor executor, INode superType) {
		return executor.execute(new SelectMatchingSubTypes(superType));
	}

	/**
	 * Returns the type of the given range if exists, if not the range itself.
	 *
	 * If range is not a Type and not a range class an IllegalArgumentException is thrown.
	 */
	public static INode rangeToType(IReadJobExecutor executor, INode rangeOrType) {
		return executor.execute(new SelectRangeType(rangeOrType));
	}

	/**
	 * Returns the instances of the given type, considering range restrictions (if the type is a RangeClass)
	 */
	public static INodeSet matchingInstances(IReadJobExecutor executor, INode type) {
		INode metaType = shallowType(executor, type);
		if (isTypeOf(executor, metaType,CorePackage.RangeClass)) {
			IMetaRangeRestrictionAspect aspect =  aspect(executor, SelectUniqueResourceAspectImpl.forResourcesOfType(metaType, IMetaRangeRestrictionAspect.class));
			if (aspect != null) {
				INodeSet allowedObjects = aspect.allowedObjects(executor, type);
				if (allowedObjects == null) {
					return NodeSet.EMPTY_SET;
				}
				return allowedObjects;
			}
		}
		// fallback, the type has no range restriction aspect:
		return instances(executor, type);
	}

	/**
	 * Return true if clazz extends superClass (and is not the same class). Does
	 * consider only typeOf relations.
	 */
	public static boolean isSubclass(IReadJobExecutor executor, INode clazz, INode superClass) {
		return superclasses(executor,clazz).contains(superClass);
	}

	public static String namespace(IReadJobExecutor executor, PackagedResource resource) {
		return executor.execute(new SelectNamespace(resource));
	}

	/**
	 * Get the namespace to write into scope
	 */
	public static String namespace(IReadJobExecutor executor, INode resource) {
		Package pkg = mainPackage(executor, resource);
		if (pkg==null) {
			return "";
		}
		return namespace(executor, new PackagedResource(pkg, resource));
	}

	public static String simpleName(IReadJobExecutor executor, INode node) {
		return SelectSimpleName.selectNameOrGuid(executor, node);
	}
	public static String simpleNames(IReadJobExecutor executor, IOrderedCollection<INode> nodes, String separator) {
		return simpleNames(executor,PersistentCollections.persist(nodes), separator);
	}

	public static String simpleNames(IReadJobExecutor executor, IOrderedSet<INode> nodes, String separator) {
		return simpleNames(executor,PersistentCollections.persist(nodes), separator);
	}

	private static String simpleNames(IReadJobExecutor executor, IImmutableCollection<INode> nodes, String separator) {
		if (nodes.isEmpty()) {
			return "";
		}
		if (nodes.size() == 1) {
			return simpleName(executor, nodes.getFirst());
		}
		StringBuilder result = new StringBuilder();
		Iterator<INode> iter = nodes.iterator();
		result.append(simpleName(executor, iter.next()));
		while (iter.hasNext()) {
			result.append(separator);
			result.append(simpleName(executor, iter.next()));
		}
		return result.toString();
	}

	/**
	 * Return true if resource has simple name (GUID name does not count)
	 */
	public static boolean hasName(IReadJobExecutor executor, INode resource) {
		if (executor.execute(new SelectSimpleName(resource)) != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Return true if resource has a simple name and the simple name can be set by
	 * the user (never true for Id and literal resources)
	 */
	public static boolean hasModifiableName(IReadJobExecutor executor, INode resource) {
		DeclaredAspectImpl aspectImpl = executor.execute(SelectOverridableResourceAspectImpl.forResource(executor, resource, INameAspect.class));
		return aspectImpl == null ? false : aspectImpl.getPackagedAspectImpl().equals(
			asPackagedResource(executor, CorePackage.NamedResource_NameAspect__F__aA_1_aC_));
	}

	public static String fullName(IReadJobExecutor executor, PackagedResource resource) {
		return executor.execute(new SelectFullName(resource));
	}

	public static String nameOf(IReadJobExecutor executor, Statement statement) {
		return simpleName(executor, statement.subject()) + ", " + simpleName(executor, statement.predicate()) + ", " + simpleName(executor, statement.object());
	}

	/**
	 * Return resource which has name if there is any
	 */
	@CheckForNull
	public static INode resourceByNameFromSet(IReadJobExecutor executor, String name, INodeSet candidates) {
		IUnOrderedSet<INode> matches = executor.execute(new SelectResourcesByName(name, null));
		switch (matches.size()) {
		case 0:
			return null;
		case 1:
			INode first = matches.getFirst();
			if (candidates.contains(first)) {
				return first;
			} else {
				return null;
			}
		default:
			for (INode candidate : candidates) {
				if (matches.contains(candidate)) {
					return candidate;
				}
			}
			return null;
		}
	}

	/**
	 * Return the Resource Id with the given name in the given package
	 */
	@CheckForNull
	public static INode resourceByNameOrNull(IReadJobExecutor executor, Package package_, String simpleName) {
		Iterable<PackagedResource> candidates = resourcesBySimpleName(executor, simpleName);
		for (PackagedResource resource : candidates) {
			if (resource.getPackage().equals(package_)) {
				return resource.getResource();
			}
		}
		return null;
	}

	/**
	 * Return the Resource Id with the given name from the given package
	 */
	@CheckForNull
	public static INode resourceByNameOrNull(IReadJobExecutor executor, String package_, String simpleName) {
		Iterable<PackagedResource> candidates = resourcesBySimpleName(executor, simpleName);
		for (PackagedResource resource : candidates) {
			if (package_.equals(resource.getPackage().getName())) {
				return resource.getResource();
			}
		}
		return null;
	}

	@CheckForNull
	public static PackagedResource resourceBySimpleNameOrNull(IReadJobExecutor executor, String name) {
		INode resource = executor.execute(new SelectResourcesByName(name, null)).getFirstOrNull();
		if (resource == null) {
			return null;
		}
		return asPackagedResource(executor, resource);
	}

	@CheckForNull
	public static PackagedResource resourceBySimpleNameOrNull(IReadJobExecutor executor, INode type, String name) {
		INode resource = executor.execute(new SelectResourcesByName(name, type)).getFirstOrNull();
		if (resource == null) {
			return null;
		}
		return asPackagedResource(executor, resource);
	}

	public static IUnOrderedSet<PackagedResource> resourcesBySimpleName(IReadJobExecutor executor, @CheckForNull INode type, String name) {
		return asPackagedResources(executor, executor.execute(new SelectResourcesByName(name, type)));
	}

	public static IUnOrderedSet<PackagedResource> resourcesBySimpleName(IReadJobExecutor executor, String name) {
		return asPackagedResources(executor, executor.execute(new SelectResourcesByName(name, null)));
	}

	@CheckForNull
	public static PackagedResource resourceByFullNameOrNull(IReadJobExecutor executor, String fullname) {
		return CollectionUtil.firstOrNull(resourcesByFullName(executor, fullname));
	}

	public static IUnOrderedSet<PackagedResource> resourcesByFullName(IReadJobExecutor executor, String fullname) {
		return executor.execute(new SelectResourcesByFullName(fullname,null));
	}

	@CheckForNull
	public static PackagedResource resourceByFullNameOrNull(IReadJobExecutor executor, INode type, String fullname) {
		return CollectionUtil.firstOrNull(resourcesByFullName(executor, type, fullname));
	}

	public static IUnOrderedSet<PackagedResource> resourcesByFullName(IReadJobExecutor executor, INode type, String fullname) {
		return executor.execute(new SelectResourcesByFullName(fullname,type));
	}

	public static List<Package> packagesByName(IReadJobExecutor executor, String packageName) {
		return executor.execute(new SelectPackagesByName(packageName));
	}

	public static List<Package> subPackagesByName(IReadJobExecutor executor, String packageName) {
		return executor.execute(new SelectSubPackages(packageName));
	}

	public static INodeList objectsForAttribute(IReadJobExecutor executor, INode attribute, INode resource) {
		return NodeUtil.extractObjects(executor, statementsForAttribute(executor, attribute, resource));
	}

	public static INodeList objectsForAttribute(IReadJobExecutor executor, INode attribute, INodeSet resources) {
		return NodeUtil.extractObjects(executor, statementsForAttribute(executor, attribute, resources));
	}

	/**
	 * Return an object of the attribute for the resource or default if not found
	 */
	public static INode objectForAttribute(IReadJobExecutor executor, INode attribute, INode resource, INode default_) {
		INode value = objectForAttributeOrNull(executor, attribute,resource);
		if (value == null) {
			return default_;
		}
		return value;
	}

	/**
	 * Return an object of the attribute for one of the resources or null if not
	 * found
	 */
	@CheckForNull
	public static INode objectForAttributeOrNull(IReadJobExecutor executor, INode attribute, INodeSet resources) {
		Statement stm = CollectionUtil.firstOrNull(statementsForAttribute(executor, attribute, resources));
		return stm != null ? stm.object() : null;
	}

	@CheckForNull
	public static Statement statementForAttributeOrNull(IReadJobExecutor executor, INode attribute, INode resource) {
		IStatementSet statements = statementsForAttribute(executor, attribute, resource);
		return CollectionUtil.firstOrNull(statements);
	}

	@CheckForNull
	public static INode objectForPropertyOrNull(IReadJobExecutor executor, INode property, INode resource) {
		if (isTypeOf(executor, property, CorePackage.Attribute)) {
			return objectForAttributeOrNull(executor, property,resource);
		}
		return objectForRelationOrNull(executor, property,resource);
	}

	public static int objectMaxCard(IReadJobExecutor executor, INode relation) {
		Integer result = executor.execute(new SelectCardinality(relation, CorePackage.Relation_objectCardinality, CorePackage.Cardinality_maxCardinality));
		return result == null ? Integer.MAX_VALUE : result.intValue();
	}

	public static int objectMinCard(IReadJobExecutor executor, INode relation) {
		Integer result = executor.execute(new SelectCardinality(relation, CorePackage.Relation_objectCardinality, CorePackage.Cardinality_minCardinality));
		return result == null ? 0 : result.intValue();
	}

	public static int attributeMinCard(IReadJobExecutor executor, INode attribute) {
		Integer result = executor.execute(new SelectCardinality(attribute, CorePackage.Property_subjectCardinality, CorePackage.Cardinality_minCardinality));
		return result == null ? 0 : result.intValue();
	}

	public static int attributeMaxCard(IReadJobExecutor executor, INode attribute) {
		Integer result = executor.execute(new SelectCardinality(attribute, CorePackage.Property_subjectCardinality, CorePackage.Cardinality_maxCardinality));
		return result == null ? Integer.MAX_VALUE : result.intValue();
	}

	/**
	 * Return an object of the attribute for resource or null if not found
	 */
	@CheckForNull
	public static INode objectForAttributeOrNull(IReadJobExecutor executor, INode attribute, INode subject) {
		IStatementSet statements= statementsForAttribute(executor, attribute, subject);
		return statements.isEmpty() ? null : statements.get(0).object();
	}

	/**
	 * Return an object of the attribute for resource or null if not found
	 */
	@CheckForNull
	public static String valueForAttributeOrNull(IReadJobExecutor executor, INode attribute, INode subject) {
		IStatementSet statements = statementsForAttribute(executor, attribute, subject);
		return statements.isEmpty() ? null : statements.get(0).object().toString();
	}

	/**
	 * Return the boolean value of the attribute for resource or default_ if not found
	 */
	@CheckForNull
	public static boolean valueForBooleanAttribute(IReadJobExecutor executor, INode attribute, INode subject, boolean default_) {
		INode value = objectForAttributeOrNull(executor,attribute, subject);
		Boolean result = null;
		if (value != null) {
			result= BooleanLiteralAspect.INSTANCE.getValue(value); // FIXME this is only possible for instance 'true' not 'true', 'false'
		}
		if (result == null) {
			return default_;
		}
		return result;
	}

	/**
	 * Return an object of one of the statementsForRelation for resource or null if not found
	 */
	@CheckForNull
	public static INode objectForRelationOrNull(IReadJobExecutor executor, INode relation, INode subject) {
		IStatementSet statements= statementsForRelation(executor, relation, subject);
		return statements.isEmpty() ? null : statements.get(0).object();
	}

	/**
	 * Return a list of object for the given relation and the given subject
	 */
	public static INodeList objectsForRelation(IReadJobExecutor executor, INode relation, INode subject) {
		IStatementSet statements = statementsForRelation(executor, relation, subject);
		return NodeUtil.extractObjects(executor, statements);
	}

	/**
	 * Return a list of object for the given relation and the given subject
	 */
	public static INodeList objectsForRelationOfType(IReadJobExecutor executor, INode relation, INode subject, INode type) {
		IStatementSet statements = executor.execute(new FilterStatementsByObjectType(new SelectStatementsForRelation(relation, subject), type));
		return NodeUtil.extractObjects(executor, statements);
	}

	/**
	 * Return a list of object for the given relation and the given subjects
	 */
	public static INodeList objectsForRelation(IReadJobExecutor executor, INode relation, INodeSet subjects) {
		IStatementSet statements = executor.execute(new SelectStatementsForRelation(relation, subjects));
		return NodeUtil.extractObjects(executor, statements);
	}

	/**
	 * Return the resource owning this resource or null if not found
	 */
	@CheckForNull
	public static INode ownerOrNull(IReadJobExecutor executor, INode resource) {
		Statement owningStatement = ownStatementOrNull(executor, resource);
		return owningStatement == null ? null : owningStatement.subject();
	}




	/**
	 * Return the first relation statement between relation from subject or null if
	 * relation not found
	 */
	@CheckForNull
	public static Statement relationStatementOrNull(IReadJobExecutor executor, INode relation, INode subject) {
		return CollectionUtil.firstOrNull(statementsForRelation(executor, relation, subject));
	}

	public static INode rootRelation(IReadJobExecutor executor, INode relation) {
		return rootProperty(executor, relation);
	}

	public static INode rootProperty(IReadJobExecutor executor, INode property) {
		return executor.execute(new SelectRootProperty(property));
	}

	public static INodeSet shallowTypes(IReadJobExecutor executor, INode resource) {
		return Select.objectsForRelation(executor, CorePackage.Resource_typeOf, resource).toNodeSet();
	}

	/**
	 * Return the nearest type from which this resource is directly an instance of or CorePackage#Resoure if the
	 * resource is not an instance.
	 */
	public static INode shallowType(IReadJobExecutor executor, INode resource) {
		INodeList types = objectsForRelation(executor, CorePackage.Resource_typeOf, resource);
		if (types.isEmpty()) {
			return CorePackage.Resource;
		} else {
			return types.getFirst();
		}

	}

	/**
	 * Return one statement of subject predicate object or null if not found
	 */
	@CheckForNull
	public static Statement statementOrNull(IReadJobExecutor executor, INode subject, INode predicate, INode object) {
		return executor.execute(new SelectStatementOrNull(subject, predicate, object));
	}

	/**
	 * Return a map containing a Package and one Pair for each predicate of subject
	 */
	public static IPackageSet statements(IReadJobExecutor executor, INode subject) {
		return executor.execute(new SelectStatements(subject));
	}

	public static IPredicateSet statements(IReadJobExecutor executor, PackagedResource subject) {
		return executor.execute(new SelectStatements(subject.getResource())).forPackage(subject.getPackage());
	}

	/**
	 * Return a sorted Set of statements for subject having attribute as predicate
	 */
	public static IStatementSet statementsForAttribute(IReadJobExecutor executor, INode attribute, INode subject) {
		return executor.execute(new SelectStatementsForAttribute(attribute, subject));
	}

	public static IStatementSet statementsForAttribute(IReadJobExecutor executor, INode attribute, INodeSet subjects) {
		return executor.execute(new SelectStatementsForAttribute(attribute, subjects));
	}

	// TODO split result set depending on the location of the statement source
	// (e.g. edited package, other local packages, external packages, ...)
	public static IStatementSet statementsForRelation(IReadJobExecutor executor, INode relation, INode subject) {
		return executor.execute(new SelectStatementsForRelation(relation, subject));
	}

	public static IStatementSet statementsForRelation(IReadJobExecutor executor, INode relation, INodeSet subjects) {
		return executor.execute(new SelectStatementsForRelation(relation, subjects));
	}

	@CheckForNull
	public static Statement statementForRelationOrNull(IReadJobExecutor executor, INode relation, INode subject) {
		return CollectionUtil.firstOrNull(executor.execute(new SelectStatementsForRelation(relation, subject)));
	}

	/**
	 * Return a sorted Set of direct or indirect subclasses of klass
	 *
	 * Does only return proper subtypes, not the klass itself.
	 */
	public static INodeSet subclasses(IReadJobExecutor executor, INode klass) {
		return executor.execute(new SelectSubclasses(klass));
	}

	/**
	 * Return a sorted Set of direct or indirect superclasses of klass
	 */
	public static INodeSet superclasses(IReadJobExecutor executor, INode klass) {
		return executor.execute(new SelectSuperclasses(klass));
	}

	public static int subjectMinCard(IReadJobExecutor executor, INode property) {
		Integer result = executor.execute(new SelectCardinality(property, CorePackage.Property_subjectCardinality,	CorePackage.Cardinality_minCardinality));
		return result == null ? 0 : result.intValue();
	}

	public static int subjectMaxCard(IReadJobExecutor executor, INode property) {
		Integer result = executor.execute(new SelectCardinality(property, CorePackage.Property_subjectCardinality,	CorePackage.Cardinality_maxCardinality));
		return result == null ? Integer.MAX_VALUE : result.intValue();
	}

	/**
	 * Return a subject of one of the RelationStatements for the given object or null if not found
	 */
	@CheckForNull
	public static INode subjectForRelationOrNull(IReadJobExecutor executor, INode relation, INode object) {
		return CollectionUtil.firstOrNull(subjectsForRelation(executor, relation, object));
	}

	/**
	 * Return a list of subjects for the given relation and the given object
	 */
	public static INodeList subjectsForRelation(IReadJobExecutor executor, INode relation, INode object) {
		IStatementSet statements = toMeStatementsForRelation(executor, relation, object);
		return NodeUtil.extractSubjects(executor, statements);
	}

	/**
	 * Return a list of subjects for the given relation and the given objects
	 */
	public static INodeList subjectsForRelation(IReadJobExecutor executor, INode relation, INodeSet objects) {
		IStatementSet statements =  executor.execute(new SelectToMeStatementsForRelation(relation, objects));
		return NodeUtil.extractSubjects(executor, statements);
	}

	/**
	 * Return a sorted Set of direct and indirect super relations of relation (does
	 * not include relation)
	 */
	public static INodeSet superRelations(IReadJobExecutor executor, INode relation) {
		return executor.execute(new SelectSuperRelations(relation));
	}

	@CheckForNull
	public static Statement toMeStatementForRelationOrNull(IReadJobExecutor executor, INode relation, INode object) {
		return CollectionUtil.firstOrNull(executor.execute(new SelectToMeStatementsForRelation(relation, object)));
	}

	/**
	 * Return all statements with the given object
	 */
	public static IPackageSet toMeStatements(IReadJobExecutor executor, INode object) {
		return executor.execute(new SelectToMeStatements(object));
	}

	/** Select all statements with object as object and add them to result */
	public static void toMeStatements(IReadJobExecutor executor, INode object, IMutableStatementSet result) {
		executor.execute(new SelectToMeStatementsResultSet(object, result));
	}


	public static IPackageSet toMeStatementsForAttribute(IReadJobExecutor executor, INode attribute, INode object) {
		return executor.execute(new SelectToMeStatementsForAttribute(attribute, object));
	}

	/**
	 * Return a sorted Set of statements having predicate as predicate and object as
	 * object
	 */
	public static IStatementSet toMeStatementsForRelation(IReadJobExecutor executor, INode relation, INode object) {
		return executor.execute(new SelectToMeStatementsForRelation(relation, object));
	}

	/**
	 * Return a sorted Set of relation to objects of type objectType
	 */
	public static INodeSet toMeRelationsForType(IReadJobExecutor executor, INode objectType) {
		return executor.execute(new SelectToMeRelationsForType(objectType));
	}

	/**
	 * Return a sorted Set of types of objectType with incoming predicates
	 */
	public static INodeSet toMeTypes(IReadJobExecutor executor, INode objectType) {
		return executor.execute(new SelectToMeTypes(objectType));
	}

	/**
	 * Return a sorted Set containing those objects having subject and object
	 * connected by a chain of relation statements, including subject if includeSubject is set
	 */
	public static INodeSet treeSelectObjects(IReadJobExecutor executor, INode relation, INode subject, boolean includeSubject) {
		return executor.execute(new TreeSelectObjects(relation, subject, includeSubject));
	}

	public static INodeSet treeSelectObjects(IReadJobExecutor executor, INode relation, INodeSet subjects, boolean includeSubjects) {
		return executor.execute(new TreeSelectObjects(relation, subjects, includeSubjects));
	}

	/**
	 * Returns all resourcesIds owned by component
	 *
	 * Returns an empty set if the resource is not owned by component
	 */
	public static INodeSet allOwnedResources(IReadJobExecutor executor, Package package_, INode resource) {
		return executor.execute(new SelectAllOwnedResources(package_, resource));
	}

	/**
	 * @see #allOwnedResources(IReadJobExecutor, Package, INode)
	 */
	public static INodeSet allOwnedResources(IReadJobExecutor executor, PackagedResource resource) {
		return allOwnedResources(executor, resource.getPackage(), resource.getResource());
	}


	/**
	 * Return a sorted Set containing those subjects having object and subject
	 * connected by a chain of relation statements, including object if includeObject is set
	 */
	public static INodeSet treeSelectSubjects(IReadJobExecutor executor, INode relation, INode object, boolean includeObject) {
		return executor.execute(new TreeSelectSubjects(relation, object, includeObject));
	}

	public static INodeSet treeSelectSubjects(IReadJobExecutor executor, INode relation, INodeSet objects, boolean includeObjects) {
		return executor.execute(new TreeSelectSubjects(relation, objects, includeObjects));
	}

	public static INodeSet types(IReadJobExecutor executor, INode resource) {
		return executor.execute(new SelectTypes(resource));
	}

	/**
	 * Return a sorted Set containing those objects having subject and object
	 * connected by a chain of relation (including subject and object)
	 */
	public static INodeSet topoSelectObjects(IReadJobExecutor executor, INode relation, INode subject) {
		return executor.execute(new TopoSelectObjects(relation, subject));
	}

	/**
	 * Return a sorted Set of nodes of type that can be decorated by a relation
	 * statement using relation and subject
	 */
	public static INodeSet decoratableNodes(IReadJobExecutor executor, INode resource, INode relation) {
		return executor.execute(new SelectDecoratableNodes(relation, resource));
	}

	@CheckForNull
	public static INode decoratedNode(IReadJobExecutor executor, Statement statement) {
		return executor.execute(new SelectDecoratedNode(statement.object()));
	}

	/**
	 *
	 * @return the node decorated by the given resource or null if there is no decorated node
	 */
	@CheckForNull
	public static INode decoratedNode(IReadJobExecutor executor, INode resource) {
		return executor.execute(new SelectDecoratedNode(resource));
	}

	/**
	 * Return a map containing a type and decoratedNode resourceId for possible
	 * decorating relation statements.
	 */
	public static OrderedMap<INode, INode> possibleDecoratingTypes(IReadJobExecutor executor, INode decoratedNode, INode decoratingRelation) {
		return executor.execute(new SelectPossibleDecoratingTypes(decoratedNode, decoratingRelation));
	}

	/**
	 * Return true if relation has superRelation as super relation
	 */
	@Deprecated
	public static boolean isSuperRelation(IReadJobExecutor executor, INode superRelation, INode relation) {
		return isSubRelation(executor, relation, superRelation);
	}

	public static boolean isSubRelation(IReadJobExecutor executor, INode relation, INode superRelation) {
		return superRelations(executor, relation).contains(superRelation);
	}

	/**
	 * Return a sorted Set of direct and indirect sub relations of relation (does
	 * not include relation)
	 */
	public static INodeSet subRelations(IReadJobExecutor executor, INode relation) {
		return executor.execute(new SelectSubRelations(relation));
	}

	/**
	 * Returns the statement owning this resource or null if not found
	 */
	@CheckForNull
	public static Statement ownStatementOrNull(IReadJobExecutor readExecutor, INode resource) {
		return readExecutor.execute(new SelectOwningStatementOrNull(resource));
	}

	@CheckForNull
	public static Statement ownStatementOrNull(IReadJobExecutor readExecutor, PackagedResource resource) {
		return ownStatementOrNull(readExecutor, resource.getPackage(), resource.getResource());
	}

	/**
	 * Returns the statement owning this resource or null if not found
	 */
	@CheckForNull
	public static Statement ownStatementOrNull(IReadJobExecutor readExecutor, Package package_, INode resource) {
		try {
			return readExecutor.execute(new SelectOwningStatementOrNull(package_, resource));
		} catch (UnknownScopeException e) {
			return null;
		}
	}

	/**
	 * Returns all resources owned by this resource.
	 *
	 * Returns an empty set if the main package of the resources is unknown (for example because it is the target of a reference)
	 */
	public static INodeSet directlyOwnedResources(IReadJobExecutor executor, INode node) {
		Package pkg = Select.mainPackage(executor,node);
		if (pkg==null) {
			return NodeSet.EMPTY_SET;
		}
		return directlyOwnedResources(executor,pkg,node);
	}

	/**
	 * Returns all resources owned by this resource.
	 *
	 * Returns an empty set if the main package of the resources is unknown (for example because it is the target of a reference)
	 */
	public static INodeSet directlyOwnedResources(IReadJobExecutor executor, Package package_, INode node) {
		try {
			return executor.execute(new SelectDirectlyOwnedResources(package_, node));
		} catch (UnknownScopeException e) {
			return NodeSet.EMPTY_SET;
		}
	}

	/**
	 * Returns all resources owned by this resource.
	 *
	 * Returns an empty set if the main package of the resources is unknown (for example because it is the target of a reference)
	 */
	public static INodeSet directlyOwnedResources(IReadJobExecutor executor, PackagedResource resource) {
		return directlyOwnedResources(executor, resource.getPackage(), resource.getResource());
	}

	/**
	 * Returns all statements in the path from the given resource to its metamodel root
	 *
	 * Returns a empty List if the main package of the resources is unknown (for example because it is the target of a reference)
	 */
	public static List<Statement> statementPath(IReadJobExecutor readExecutor, Package package_, INode resource) {
		try {
			return readExecutor.execute(new SelectStatementPath(package_, resource));
		} catch (UnknownScopeException e) {
			return Collections.emptyList();
		}
	}

	/**
	 * Returns all statements in the path from the given resource to its metamodel root
	 *
	 * Returns a empty List if the main package of the resources is unknown (for example because it is the target of a reference)
	 */
	public static List<Statement> statementPath(IReadJobExecutor readExecutor, INode resource) {
		try {
			Package pkg = Select.mainPackage(readExecutor,resource);
			if (pkg==null) {
				return Collections.emptyList();
			}
			return statementPath(readExecutor, pkg, resource);
		} catch (UnknownScopeException e) {
			return Collections.emptyList();
		}
	}

	/**
	 * Returns all statements in the path from the given resource to its metamodel root
	 */
	public static List<Statement> statementPath(IReadJobExecutor readExecutor, Statement statement) {
		try {
			List<Statement> result = CollectionUtil.asList(statementPath(readExecutor, statement.getPackage(), statement.subject()));
			result.add(statement);
			return result;
		} catch (UnknownScopeException e) {
			return Collections.emptyList();
		}
	}

	/**
	 * @param package_ an arbitrary package that refers to that resource and directly or transitively refers to the main defining package of resource
	 * @param resource an arbitrary resource that is directly or transitively owned by resource and directly or transitively owned by the resource of the returned statement.
	 */
	@CheckForNull
	public static Statement rootStatement(IReadJobExecutor executor, Package package_, INode resource) {
		return executor.execute(new SelectRootStatement(package_,resource));
	}

	public static PackagedResource rootResource(IReadJobExecutor executor, Package package_, INode resource) {
		return executor.execute(new SelectRootResource(package_,resource));
	}

	public static PackagedResource rootResource(IReadJobExecutor executor, PackagedResource resource) {
		return executor.execute(new SelectRootResource(resource.getPackage(),resource.getResource()));
	}

	public static INode rootResource(IReadJobExecutor executor, INode resource) {
		Package package_ = mainPackage(executor, resource);
		if (package_ == null) {
			return resource;
		}
		return executor.execute(new SelectRootResource(package_, resource)).getResource();
	}

	/**
	 * All resources within the given scope that are not referenced from within the scope
	 */
	public static Iterable<PackagedResource> unreferencedResources(IReadJobExecutor executor, IResourceScope scope) {
		return executor.execute(new SelectUnreferencedResources(scope));
	}

	/**
	 * true if predicate is allowed for subject
	 */
	public static boolean isAllowedPredicate(IReadJobExecutor executor, INode subject, INode predicate) {
		return isAllowedPredicate(executor, subject, predicate, false);
	}

	public static boolean isAllowedPredicate(IReadJobExecutor executor, INode subject, INode predicate, boolean hidePropertiesNotAllowedOnInstance) {
		if (CorePackage.Resource_typeOf.equals(predicate)) {
			return true;
		}
		return allowedProperties(executor, subject, hidePropertiesNotAllowedOnInstance).contains(predicate);
	}

	public static IUnOrderedSet<Package> packagesInScope(IReadJobExecutor executor, IResourceScope scope) {
		return executor.execute(new SelectPackagesInScope(scope));
	}

	public static boolean isRootResource(IReadJobExecutor executor, PackagedResource resource) {
		if (exists(executor, resource)) {
			Statement statement = ownStatementOrNull(executor, resource.getPackage(),resource.getResource());
			if (statement == null) {
				return true;
			}
		}
		return false;
	}

	public static boolean isRootResource(IReadJobExecutor executor, INode resource) {
		Package pkg = mainPackage(executor, resource);
		if (pkg != null) {
			Statement statement = ownStatementOrNull(executor, pkg ,resource);
			if (statement == null) {
				return true;
			}
		}
		return false;
	}

	public static Iterable<Package> allPackages(IReadJobExecutor executor) {
		return executor.execute(new SelectAllPackages());
	}

	public static Iterable<Package> packagesByExpressions(IReadJobExecutor executor, IFilter<Package> packageFilter) {
		return executor.execute(new SelectPackagesByExpressions(packageFilter));
	}

	public static boolean isOwned(IReadJobExecutor executor, INode component, INode resource) {
		return executor.execute(new SelectIsOwned(component, resource));
	}


	@CheckForNull
	public static INode rangeOrNull(IReadJobExecutor executor, INode relation) {
		return objectForRelationOrNull(executor, CorePackage.Relation_range, relation);
	}

	public static Class<?> classByName(IReadJobExecutor executor, IResourceScope scope, String name) throws ClassNotFoundException {
		Class<?> clazz = classByNameOrNull(executor, scope, name);

		if (clazz==null) {
			throw FastClassNotFoundException.create(name);
		}
		return clazz;
	}

	@CheckForNull
	public static Class<?> classByNameOrNull(IReadJobExecutor executor, IResourceScope scope, String name) {
		return executor.execute(new LoadClassJob(scope, name));
	}

	/**
	 * Check if a predicate is a composition.
	 * i.e. when following a composition, all owning statements will belong to one owning subject.
	 */
	public static boolean isComposition(IReadJobExecutor executor, INode predicate) {
		return CorePackage.OwnershipType_Composition.equals(objectForRelationOrNull(executor, CorePackage.OwnRelation_ownershipType, predicate));
	}


}
