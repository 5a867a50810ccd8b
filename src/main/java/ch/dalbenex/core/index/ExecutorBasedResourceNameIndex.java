/*
 * Answers resource name queries by running read jobs on an IReadJobExecutor instead of keeping
 * tables of its own, so update hands back the same index and isAlwaysInSync reports true. Reverse
 * lookup is a chain of jobs. SelectBySimpleName reads a name aspect per type and collects each
 * type's subclasses that have no aspect of their own. SelectResourceByNameAspect picks one name
 * out of SelectResourceNamesPerType, which groups instances per package with
 * SelectResourcesPerPackage and names each group with SelectResourceNames. Static factories build
 * variants with no reverse lookup, uncached reverse lookup, or lookup over a caching executor that
 * reports cache removals to a listener.
 */
package ch.dalbenex.core.index;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.cache.CachedResult;
import ch.dalbenex.core.cache.IReadJobCache;
import ch.dalbenex.core.dependency.DependencySet;
import ch.dalbenex.core.dependency.IDependency;
import ch.dalbenex.core.dependency.IDependencyListener;
import ch.dalbenex.core.job.IDependencyReadJobExecutor;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.ReadJobCheckForNull;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.INameAspect;
import ch.dalbenex.core.patch.ISimplePatch;
import ch.dalbenex.core.resourcepool.IImmutableResourcePool;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.select.SelectFullName;
import ch.dalbenex.core.select.SelectNameAspectsByType;
import ch.dalbenex.core.select.SelectNamespace;
import ch.dalbenex.core.select.SelectSimpleName;
import ch.dalbenex.core.set.INodeList;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.NodeSet;
import ch.dalbenex.core.util.NodeUtil;
import ch.dalbenex.util.collection.CompoundIterable;
import ch.dalbenex.util.collection.ICollection;
import ch.dalbenex.util.collection.IMap;
import ch.dalbenex.util.collection.IUnOrderedSet;
import ch.dalbenex.util.collection.MultiMapUnOrdered;
import ch.dalbenex.util.collection.immutable.ImmutableCollections;
import ch.dalbenex.util.collection.immutable.ImmutableUnOrderedSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * IResourceNameIndex implementation that uses {@link IReadJobExecutor} to get
 * information about resource names.
 *
 */
public abstract class ExecutorBasedResourceNameIndex implements IResourceNameIndex {

    /**
     * Read job returning the instances of fTypes whose name equals fName. The inner name map comes
     * from a separate job whose equality ignores the name, so lookups for different names with the
     * same aspect and types issue equal inner jobs.
     */
    public static class SelectResourceByNameAspect extends ReadJobNonNull<Iterable<INode>> {

        private final INameAspect fAspect;
        private final String fName;
        private final INodeSet fTypes;

        public SelectResourceByNameAspect(final INameAspect aspect, final String name, final INodeSet types) {
            super(false);

            fAspect = aspect;
            fName = name;
            fTypes = types;
        }

        @Override
        protected Iterable<INode> doExecuteOn(final ISelectable selectable) {

            final MultiMapUnOrdered<String, INode> names = selectable.execute(new SelectResourceNamesPerType(fAspect,
                    fTypes));

            return names.get(fName);
        }

        /**
         * Starts from the class hash so that jobs of different classes with equal fields tend to
         * hash apart, then folds in each field with prime 31. It uses exactly the fields that
         * equals compares, so equal jobs always get equal hashes.
         */
        @Override
        protected int calculateHashCode() {
            final int prime = 31;
            int result = getClass().hashCode();
            result = prime * result + fAspect.hashCode();
            result = prime * result + fName.hashCode();
            result = prime * result + fTypes.hashCode();
            return result;
        }

        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            // Compares exact classes rather than using instanceof, so an instance of a subclass is
            // never equal to an instance of this class.
            if (getClass() != obj.getClass()) {
                return false;
            }
            final SelectResourceByNameAspect other = (SelectResourceByNameAspect) obj;
            if (!fAspect.equals(other.fAspect)) {
                return false;
            }
            if (!fName.equals(other.fName)) {
                return false;
            }
            if (!fTypes.equals(other.fTypes)) {
                return false;
            }
            return true;
        }
    }

    /**
     * Read job mapping each name to every instance of fTypes across all packages. For example, if
     * package A holds x named Foo and package B holds y named Foo, the job gets {A:[x], B:[y]},
     * produces {Foo:[x]} and {Foo:[y]} per package, and merges them into {Foo:[x, y]}.
     */
    public static class SelectResourceNamesPerType extends ReadJobNonNull<MultiMapUnOrdered<String, INode>> {

        private final INameAspect fAspect;
        private final INodeSet fTypes;

        public SelectResourceNamesPerType(final INameAspect aspect, final INodeSet types) {
            super(true);
            fAspect = aspect;
            fTypes = types;
        }

        @Override
        protected MultiMapUnOrdered<String, INode> doExecuteOn(final ISelectable selectable) {

            final MultiMapUnOrdered<ch.dalbenex.core.Package, INode> instancesPerPackage = selectable
                    .execute(new SelectResourcesPerPackage(fTypes));

            final MultiMapUnOrdered<String, INode> simpleNames = new MultiMapUnOrdered<>();
            // Names are computed per package in separate SelectResourceNames jobs, so each
            // package's group of instances forms its own job key.
            for (final ch.dalbenex.core.Package pkg : instancesPerPackage.keyIterable()) {

                final MultiMapUnOrdered<String, INode> pkgNames = selectable.execute(new SelectResourceNames(fAspect,
                        instancesPerPackage.get(pkg)));

                for (final String name : pkgNames.keyIterable()) {
                    // Copies every node of one name into the combined map, so equal names from
                    // different packages land under one key.
                    simpleNames.putAll(name, pkgNames.get(name));
                }
            }
            return simpleNames;
        }

        @Override
        protected int calculateHashCode() {

            final int prime = 31;
            int result = getClass().hashCode();
            result = prime * result + fAspect.hashCode();
            result = prime * result + fTypes.hashCode();
            return result;
        }

        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final SelectResourceNamesPerType other = (SelectResourceNamesPerType) obj;
            if (!fAspect.equals(other.fAspect)) {
                return false;
            }
            if (!fTypes.equals(other.fTypes)) {
                return false;
            }
            return true;
        }

    }

    /**
     * Read job grouping the resources related to fTypes by CorePackage.Resource_typeOf under the
     * package each resource belongs to.
     */
    public static class SelectResourcesPerPackage extends
            ReadJobNonNull<MultiMapUnOrdered<ch.dalbenex.core.Package, INode>> {

        private final INodeSet fTypes;

        public SelectResourcesPerPackage(final INodeSet types) {
            super(true);
            fTypes = types;
        }

        @Override
        protected MultiMapUnOrdered<ch.dalbenex.core.Package, INode> doExecuteOn(final ISelectable selectable) {

            final MultiMapUnOrdered<ch.dalbenex.core.Package, INode> instances = new MultiMapUnOrdered<>();
            for (final PackagedResource instance : directInstancesWithMainPackage(selectable)) {
                instances.put(instance.getPackage(), instance.getResource());
            }
            return instances;

        }

        /**
         * Collects the subjects of Resource_typeOf whose object is in fTypes, then pairs each with
         * a package through NodeUtil.includePackage; doExecuteOn groups these pairs by package.
         */
        private Iterable<PackagedResource> directInstancesWithMainPackage(final ISelectable selectable) {

            final INodeList directInstances = Select.subjectsForRelation(selectable, CorePackage.Resource_typeOf,
                    fTypes);
            return NodeUtil.includePackage(selectable, directInstances);

        }

        @Override
        protected int calculateHashCode() {

            final int prime = 31;
            int result = getClass().hashCode();
            result = prime * result + fTypes.hashCode();
            return result;
        }

        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final SelectResourcesPerPackage other = (SelectResourcesPerPackage) obj;
            if (!fTypes.equals(other.fTypes)) {
                return false;
            }
            return true;
        }
    }

    /**
     * Read job mapping the simple name of each node in fInstances to that node. Its key covers the
     * whole instance collection, so only a job over an equal collection matches it. The
     * constructor is private, so only code inside this outer class creates it.
     */
    public static class SelectResourceNames extends ReadJobNonNull<MultiMapUnOrdered<String, INode>> {

        private final INameAspect fAspect;
        private final ICollection<INode> fInstances;

        private SelectResourceNames(final INameAspect aspect, final ICollection<INode> instances) {
            super(true);
            fAspect = aspect;
            fInstances = instances;
        }

        @Override
        public boolean isPermanent() {
            return false;
        }

        @Override
        protected MultiMapUnOrdered<String, INode> doExecuteOn(final ISelectable selectable) {

            final MultiMapUnOrdered<String, INode> simpleNames = new MultiMapUnOrdered<>();

            for (final INode instance : fInstances) {

                // Reads each name through Select.simpleName on the same selectable, so instances
                // that share a name are collected under one key.
                simpleNames.put(Select.simpleName(selectable, instance), instance);
            }

            return simpleNames;
        }

        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final SelectResourceNames other = (SelectResourceNames) obj;
            if (!fAspect.equals(other.fAspect)) {
                return false;
            }

            if (!fInstances.equals(other.fInstances)) {
                return false;
            }

            return true;
        }

        @Override
        protected int calculateHashCode() {
            final int prime = 31;
            int result = getClass().hashCode();
            result = prime * result + fAspect.hashCode();
            result = prime * result + fInstances.hashCode();
            return result;
        }

    }

    /**
     * Reverse lookup job returning every resource whose name, under the name aspect of its own
     * type or of the nearest ancestor type that has one, equals fName. Equality covers only the
     * name.
     */
    public static class SelectBySimpleName extends ReadJobNonNull<IUnOrderedSet<INode>> {

        private final String fName;

        private SelectBySimpleName(final String name) {
            super(false);
            fName = name;
        }

        @Override
        protected IUnOrderedSet<INode> doExecuteOn(final ISelectable selectable) {

            // Yields a map whose keys are the type nodes that have a NameAspectImpl; every type
            // that is not a key inherits the aspect of an ancestor through
            // calculateHandledSubTypes.
            final IMap<INode, SelectNameAspectsByType.NameAspectImpl> aspects = selectable
                    .execute(new SelectNameAspectsByType(null));

            final ImmutableUnOrderedSet.Builder<INode> nodes = new ImmutableUnOrderedSet.Builder<>();
            for (final Map.Entry<INode, SelectNameAspectsByType.NameAspectImpl> aspect : aspects.entrySet()) {

                // Uses a fresh set for each map entry, so each query covers only that type and the
                // subclasses that fall back to its aspect.
                final NodeSet classesToHandle = new NodeSet();
                calculateHandledSubTypes(selectable, aspect.getValue(), aspect.getKey(), aspects, classesToHandle);

                // Runs one name query per aspect entry and adds all hits from every entry to a
                // single builder.
                nodes.addAll(selectable.execute(new SelectResourceByNameAspect(aspect.getValue().getAspect(), fName,
                        classesToHandle)));

            }
            return nodes.createCollection();
        }

        /**
         * Depth-first walk from classToHandle along CorePackage.Class_extends, adding each node
         * reached to nodeSet. It does not descend into a subclass that is itself a key in aspects,
         * because that subclass is handled by its own entry. Example: A has an aspect, B extends
         * A, C extends B, and D extends A with its own aspect; starting from A gives {A, B, C},
         * and D is left to its own entry.
         */
        public static void calculateHandledSubTypes(final IReadJobExecutor executor,
                final SelectNameAspectsByType.NameAspectImpl aspect, final INode classToHandle,
                final IMap<INode, SelectNameAspectsByType.NameAspectImpl> aspects, final NodeSet nodeSet) {

            // A node that is already in the set ends this branch, so a node reached along two
            // paths is walked only once, and a cycle in the extends relation cannot recurse
            // forever.
            if (!nodeSet.add(classToHandle)) {
                return;
            }

            for (final INode subclass : Select.subjectsForRelation(executor, CorePackage.Class_extends,
                    classToHandle)) {
                if (aspects.containsKey(subclass)) {
                    continue;
                }

                calculateHandledSubTypes(executor, aspect, subclass, aspects, nodeSet);
            }
        }

        @Override
        protected int calculateHashCode() {

            final int prime = 31;
            int result = getClass().hashCode();
            result = prime * result + fName.hashCode();
            return result;
        }

        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final SelectBySimpleName other = (SelectBySimpleName) obj;
            if (!fName.equals(other.fName)) {
                return false;
            }
            return true;
        }

    }

    /**
     * Executor that every query of this index and of the factory variants runs through; a caching
     * variant passes its caching wrapper in here.
     */
    protected final IReadJobExecutor fReadJobExecutor;

    protected ExecutorBasedResourceNameIndex(final IReadJobExecutor readJobExecutor) {
        fReadJobExecutor = readJobExecutor;
    }

    /**
     * Ignores the new pool and patch and returns this index, because every answer is read through
     * the executor when it is asked for.
     */
    @Override
    public IIndex<ResourceNameIndexChange> update(final IImmutableResourcePool newPool, final ISimplePatch patch) {
        return this;
    }

    @Override
    public IIndexFactory<?, ResourceNameIndexChange, IResourceNameIndex> getFactory() {
        return ResourceNameIndexFactory.INSTANCE;
    }

    @Override
    public boolean hasName(final INode resource) {
        // A resource counts as named exactly when SelectSimpleName yields a non-null result.
        if (fReadJobExecutor.execute(new SelectSimpleName(resource, false)) != null) {
            return true;
        }
        return false;
    }

    @Override
    public String getSimpleName(final INode resource) {
        return SelectSimpleName.selectNameOrGuid(fReadJobExecutor, resource, false);
    }

    @Override
    public String getFullName(final PackagedResource resource, final char separator) {
        return fReadJobExecutor.execute(new SelectFullName(resource, separator, false));
    }

    /**
     * Runs one SelectAllNamedResourcesInScope job per available required scope and chains the
     * per-scope sets in order through CompoundIterable rather than merging them into one set.
     */
    @Override
    public Iterable<INode> getAllNamedResources() {

        final List<INodeSet> list = new ArrayList<>();
        for (final IResourceScope scope : Select.allAvailableRequiredScopes(fReadJobExecutor)) {
            list.add(fReadJobExecutor.execute(new SelectAllNamedResourcesInScope(scope)));
        }
        return new CompoundIterable<INode>(list);
    }

    @Override
    public String getNamespace(final PackagedResource resource, final char separator) {
        return fReadJobExecutor.execute(new SelectNamespace(resource, separator, false));
    }

    /**
     * Asks for no forced change notification; with isAlwaysInSync reporting true, answers come
     * straight from the executor.
     */
    @Override
    public boolean forceIndexChangeNotification() {
        return false;
    }

    @Override
    public boolean isAlwaysInSync() {
        return true;
    }

    @Override
    public Class<IResourceNameIndex> getIndexInterface() {
        return IResourceNameIndex.class;
    }

    /**
     * Caching executor over a dependency-tracking executor. On a live cached result that still
     * yields a dependency copy, it replays that dependency to the wrapped executor through an
     * AddDependency job, so the caller's tracking still records what the cached value rests on. On
     * a miss it runs the job with a fresh dependency builder and caches the result with the
     * acquired dependency.
     */
    private static class CachingDependencyReadJobExecutor implements IReadJobExecutor {

        private final IDependencyReadJobExecutor fReadJobExecutor;
        private final IReadJobCache fCache;

        private CachingDependencyReadJobExecutor(final IDependencyReadJobExecutor readJobExecutor,
                final IDependencyListener listener) {
            fReadJobExecutor = readJobExecutor;
            // Each removal first runs the cache's own handling, then notifies the listener, so
            // owners can react to an entry being dropped.
            fCache = new PermanentReadJobCache() {
                @Override
                protected void handleResultRemoved(final CachedResult<?> result) {
                    super.handleResultRemoved(result);
                    listener.dependencyChanged();
                }
            };
        }

        @Override
        public <T> T execute(final ReadJobNonNull<T> job) {
            final CachedResult<T> result = fCache.getCachedResult(job);
            if (result != null && !result.isDisposed()) {
                final IDependency copyOfDependency = result.getCopyOfDependency();
                // A cached entry that gives no dependency copy cannot be replayed, so it is
                // disposed and the job runs again below.
                if (copyOfDependency != null) {
                    fReadJobExecutor.execute(new AddDependency(copyOfDependency));
                    return result.getResult();
                } else {
                    result.dispose();
                }
            }

            final DependencySet.IBuilder builder = DependencySet.build("ResourceNameIndexCacheResult");
            // cleanup in finally runs even if the job throws; addCachedResult is only reached on
            // success, so a failed run caches nothing.
            try {
                final T plainResult = fReadJobExecutor.execute(job, builder);
                fCache.addCachedResult(job, plainResult, builder.acquireDependency());
                return plainResult;
            } finally {
                builder.cleanup();
            }

        }

        /**
         * Same lookup, replay and store steps as the non-null variant, applied to jobs whose
         * result may be null.
         */
        @Override
        public <T> T execute(final ReadJobCheckForNull<T> job) {
            final CachedResult<T> result = fCache.getCachedResult(job);
            if (result != null && !result.isDisposed()) {
                final IDependency copyOfDependency = result.getCopyOfDependency();
                if (copyOfDependency != null) {
                    fReadJobExecutor.execute(new AddDependency(copyOfDependency));
                    return result.getResult();
                } else {
                    result.dispose();
                }
            }

            final DependencySet.IBuilder builder = DependencySet.build("ResourceNameIndexCacheResult");
            try {
                final T plainResult = fReadJobExecutor.execute(job, builder);
                fCache.addCachedResult(job, plainResult, builder.acquireDependency());
                return plainResult;
            } finally {
                builder.cleanup();
            }

        }
    }

    /**
     * Caching executor over a plain executor. A cache hit is handled as in the dependency-tracking
     * variant, but a miss runs the job without a builder and stores the result with
     * IDependency.DUMMY as its dependency.
     */
    private static class CachingReadJobExecutor implements IReadJobExecutor {

        private final IReadJobExecutor fReadJobExecutor;
        private final IReadJobCache fCache;

        private CachingReadJobExecutor(final IReadJobExecutor readJobExecutor, final IDependencyListener listener) {
            fReadJobExecutor = readJobExecutor;
            fCache = new PermanentReadJobCache() {
                @Override
                protected void handleResultRemoved(final CachedResult<?> result) {
                    super.handleResultRemoved(result);
                    listener.dependencyChanged();
                }
            };
        }

        @Override
        public <T> T execute(final ReadJobNonNull<T> job) {
            final CachedResult<T> result = fCache.getCachedResult(job);
            if (result != null && !result.isDisposed()) {
                final IDependency copyOfDependency = result.getCopyOfDependency();
                if (copyOfDependency != null) {
                    fReadJobExecutor.execute(new AddDependency(copyOfDependency));
                    return result.getResult();
                } else {
                    result.dispose();
                }
            }

            final T plainResult = fReadJobExecutor.execute(job);
            // The plain executor gives no dependency builder, so IDependency.DUMMY is recorded as
            // the entry's dependency.
            fCache.addCachedResult(job, plainResult, IDependency.DUMMY);
            return plainResult;
        }

        @Override
        public <T> T execute(final ReadJobCheckForNull<T> job) {
            final CachedResult<T> result = fCache.getCachedResult(job);
            if (result != null && !result.isDisposed()) {
                final IDependency copyOfDependency = result.getCopyOfDependency();
                if (copyOfDependency != null) {
                    fReadJobExecutor.execute(new AddDependency(copyOfDependency));
                    return result.getResult();
                } else {
                    result.dispose();
                }
            }

            // Same miss path as the non-null variant: run directly and store with
            // IDependency.DUMMY.
            final T plainResult = fReadJobExecutor.execute(job);
            fCache.addCachedResult(job, plainResult, IDependency.DUMMY);
            return plainResult;
        }
    }

    /*
     * Creates and returns a new IResourceNameIndex implementation that does
     * not support looking up resources by their simple name.
     */
    public static ExecutorBasedResourceNameIndex createNoReverseLookup(final IReadJobExecutor executor) {
        // getBySimpleName always returns the empty set, whatever name is passed.
        return new ExecutorBasedResourceNameIndex(executor) {

            @Override
            public IUnOrderedSet<INode> getBySimpleName(final String name) {
                return ImmutableCollections.<INode> emptyUnOrderedSet();
            }

            @Override
            public boolean supportsFastReverseLookup() {
                return false;
            }
        };
    }

    /*
     * Creates and returns a new IResourceNameIndex implementation that does
     * support looking up resources by their simple name.
     */
    public static ExecutorBasedResourceNameIndex createSupportReverseLookup(final IReadJobExecutor executor) {
        // Each getBySimpleName call runs a SelectBySimpleName job on the executor;
        // supportsFastReverseLookup still reports false.
        return new ExecutorBasedResourceNameIndex(executor) {

            @Override
            public IUnOrderedSet<INode> getBySimpleName(final String name) {
                return fReadJobExecutor.execute(new SelectBySimpleName(name));
            }

            @Override
            public boolean supportsFastReverseLookup() {
                return false;
            }
        };
    }

    /*
     * Creates and returns a new IResourceNameIndex implementation that does
     * support looking up resources by their simple name. Permanent caching will
     * be applied.
     */
    public static ExecutorBasedResourceNameIndex createPermanentCachedSupportReverseLookup(final IDependencyReadJobExecutor executor,
            final IDependencyListener listener) {
        // Wraps the dependency-tracking executor in CachingDependencyReadJobExecutor before
        // building the reverse-lookup index, so repeated reverse lookups can hit the cache while
        // the caller's dependencies are still recorded.
        return ExecutorBasedResourceNameIndex.createSupportReverseLookup(new CachingDependencyReadJobExecutor(executor,
                listener));
    }

    public static ExecutorBasedResourceNameIndex createPermanentCachedSupportReverseLookup(final IReadJobExecutor executor,
                                                                                           final IDependencyListener listener) {
        // Same as the dependency variant, but cache misses run on the plain executor and are
        // stored without tracked dependencies.
        return ExecutorBasedResourceNameIndex.createSupportReverseLookup(new CachingReadJobExecutor(executor, listener));
    }

    public static ExecutorBasedResourceNameIndex createPermanentCachedSupportReverseLookup(
            final IDependencyReadJobExecutor executor) {
        // One-argument form that passes a listener which ignores removal events.
        return ExecutorBasedResourceNameIndex.createPermanentCachedSupportReverseLookup(executor, createDummyListener());
    }

    public static ExecutorBasedResourceNameIndex createPermanentCachedSupportReverseLookup(final IReadJobExecutor executor) {
        // One-argument form for a plain executor, also with a listener that ignores removal
        // events.
        return ExecutorBasedResourceNameIndex.createPermanentCachedSupportReverseLookup(executor, createDummyListener());
    }

    private static IDependencyListener createDummyListener() {
        return new IDependencyListener() {
            @Override
            public void dependencyChanged() {
                // ignore event
            }
        };
    }

}
