/*
 * Builds typed views over a model that is read through two job executors, one for the type model
 * and one for the instance model. Instances are usually created by running a CreateTypeSystemJob
 * on an executor. That job compares equal across its executors, filters and configuration, so an
 * executor that reuses equal jobs can hand back an existing instance. The resolve methods delegate
 * to an ITypeFactory or construct wrappers directly. The adapt methods convert between model nodes
 * and Java objects using the object mapping, the Java bridge type map and a lazily created dynamic
 * resource repository. executeRunnable wraps a run in an instance-executor job and reports
 * type-model and instance-model dependencies as two separate sets to the caller's collector.
 */
package ch.dalbenex.core.selector.typesystem.impl;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.INodeVisitor;
import ch.dalbenex.core.Literal;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.dependency.DependencySet;
import ch.dalbenex.core.dependency.IDependency;
import ch.dalbenex.core.dependency.IDependencyCollector;
import ch.dalbenex.core.dependency.IDependencyFactory;
import ch.dalbenex.core.dependency.IDependencyRunnableExecutor;
import ch.dalbenex.core.dynamic.DynamicResource;
import ch.dalbenex.core.dynamic.DynamicResourceException;
import ch.dalbenex.core.dynamic.DynamicResourceNotConnectedException;
import ch.dalbenex.core.dynamic.DynamicResourceRepository;
import ch.dalbenex.core.dynamic.IDynamicResourceRepository;
import ch.dalbenex.core.dynamic.ITypeMap;
import ch.dalbenex.core.dynamic.JavaBridgeTypeMap;
import ch.dalbenex.core.javamodel.IResource;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.listener.INameChangeListener;
import ch.dalbenex.core.model.JavaTypeUtil;
import ch.dalbenex.core.model.aspects.impl.BooleanLiteralAspect;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.selector.SelectorPackage;
import ch.dalbenex.core.selector.javamodel.ModelType;
import ch.dalbenex.core.selector.typesystem.EvaluationException;
import ch.dalbenex.core.selector.typesystem.IAttribute;
import ch.dalbenex.core.selector.typesystem.IClassType;
import ch.dalbenex.core.selector.typesystem.IFunction;
import ch.dalbenex.core.selector.typesystem.ILiteralType;
import ch.dalbenex.core.selector.typesystem.IRangeType;
import ch.dalbenex.core.selector.typesystem.IRelation;
import ch.dalbenex.core.selector.typesystem.ISimpleType;
import ch.dalbenex.core.selector.typesystem.IType;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.ITypeVariable;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.Reference;
import ch.dalbenex.util.cache.LazyCreated;
import ch.dalbenex.util.collection.immutable.IImmutableList;
import ch.dalbenex.util.collection.immutable.ImmutableArrayList;
import ch.dalbenex.util.filter.Filter;
import ch.dalbenex.util.filter.IFilter;
import ch.dalbenex.util.listener.IListenerHandle;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.annotation.CheckForNull;

public class TypeSystem extends AbstractTypeSystem {

    public static final String JAVAMODEL_OUTPUTPATH = "src-gen";

    public static final ch.dalbenex.core.Resource JAVAMODEL_BUILDCONFIG = new ch.dalbenex.core.Resource("dd1cf31a-e3e9-11dd-92ec-23d93272749f");

    /**
     * Supplies the exception mode and a hook that runs after construction. equals and hashCode are
     * abstract so that each configuration's own equality feeds into the equality of
     * CreateTypeSystemJob.
     */
    public static abstract class Configuration {

        protected Configuration() {
        }

        /**
         * Exception mode is on and configure does nothing. Equality is by identity, and the hash
         * comes from the anonymous subclass, so this constant and SUPPRESS_EXCEPTIONS get
         * different hashes.
         */
        public static final Configuration DEFAULT = new Configuration() {
            @Override
            public int hashCode() {
                return this.getClass().hashCode();
            }

            @Override
            public boolean equals(final Object obj) {
                if (this == obj) {
                    return true;
                }
                return false;
            }

            @Override
            public void configure(final TypeSystem typeSystem) {
            }

            @Override
            public boolean isExceptionModeEnabled() {
                return true;
            }
        };

        /**
         * Same as DEFAULT except that exception mode is off. That flag reaches the
         * ExtensionFactory through the TypeSystem constructor.
         */
        public static final Configuration SUPPRESS_EXCEPTIONS = new Configuration() {
            @Override
            public int hashCode() {
                return this.getClass().hashCode();
            }

            @Override
            public boolean equals(final Object obj) {
                if (this == obj) {
                    return true;
                }
                return false;
            }

            @Override
            public void configure(final TypeSystem typeSystem) {
            }

            @Override
            public boolean isExceptionModeEnabled() {
                return false;
            }
        };

        public abstract boolean equals(Object obj);

        public abstract int hashCode();

        /**
         * CreateTypeSystemJob calls this on the new instance before returning it, so any
         * registrations made here are in place before a caller can see the type system.
         */
        public abstract void configure(TypeSystem typeSystem);

        /**
         * Read once per job execution and passed into the constructor. Changing it on an existing
         * type system has no effect.
         */
        public abstract boolean isExceptionModeEnabled();
    }

    /**
     * Read job whose result is a fully configured type system. All five fields take part in equals
     * and calculateHashCode, so two jobs built with equal executors, filters and configuration
     * compare equal.
     */
    public static class CreateTypeSystemJob extends ReadJobNonNull<ITypeSystem> {

        private final IReadJobExecutor fTypeReadJobExecutor;

        private final IReadJobExecutor fInstanceReadJobExecutor;

        private final IFilter<PackagedResource> fPackagedResourceFilter;

        private final IFilter<ch.dalbenex.core.Package> fPackageFilter;

        private final Configuration fConfig;

        public CreateTypeSystemJob(final IReadJobExecutor typeReadJobExecutor, final IReadJobExecutor instanceReadJobExecutor,
                                   final Configuration config) {
            // Filters default to including everything.
            this(typeReadJobExecutor, instanceReadJobExecutor, config, Filter.includeAll(), Filter.includeAll());
        }

        public CreateTypeSystemJob(final IReadJobExecutor typeReadJobExecutor, final IReadJobExecutor instanceReadJobExecutor,
                                   final Configuration config, final IFilter<PackagedResource> packagedResourceFilter, final IFilter<ch.dalbenex.core.Package> packageFilter) {
            super(true);
            fTypeReadJobExecutor = typeReadJobExecutor;
            fInstanceReadJobExecutor = instanceReadJobExecutor;
            fPackagedResourceFilter = packagedResourceFilter;
            fPackageFilter = packageFilter;
            fConfig = config;
        }

        public CreateTypeSystemJob(final IReadJobExecutor readJobExecutor) {
            // One executor serves both the type model and the instance model, with the DEFAULT
            // configuration.
            this(readJobExecutor, readJobExecutor, Configuration.DEFAULT);
        }

        @Override
        protected ITypeSystem doExecuteOn(final ISelectable selectable) {
            final TypeSystem typeSystem = new TypeSystem(fTypeReadJobExecutor, fInstanceReadJobExecutor, fPackagedResourceFilter,
                    fPackageFilter, fConfig.isExceptionModeEnabled());
            fConfig.configure(typeSystem);
            return typeSystem;
        }

        @Override
        protected int calculateHashCode() {
            // Uses the same fields as equals. Each field must be non-null here, because hashCode
            // is called on it directly.
            final int prime = 31;
            int result = getClass().hashCode();
            result = prime * result + fInstanceReadJobExecutor.hashCode();
            result = prime * result + fPackageFilter.hashCode();
            result = prime * result + fPackagedResourceFilter.hashCode();
            result = prime * result + fTypeReadJobExecutor.hashCode();
            result = prime * result + fConfig.hashCode();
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
            final CreateTypeSystemJob other = (CreateTypeSystemJob) obj;
            if (!fInstanceReadJobExecutor.equals(other.fInstanceReadJobExecutor)) {
                return false;
            }
            if (!fPackageFilter.equals(other.fPackageFilter)) {
                return false;
            }
            if (!fPackagedResourceFilter.equals(other.fPackagedResourceFilter)) {
                return false;
            }
            if (!fTypeReadJobExecutor.equals(other.fTypeReadJobExecutor)) {
                return false;
            }
            if (!fConfig.equals(other.fConfig)) {
                return false;
            }
            return true;
        }

        /**
         * Marks the job as permanent for the executor that runs it.
         */
        @Override
        public boolean isPermanent() {
            return true;
        }
    }

    /**
     * Built on the first call to getResourceRepository or initializeAndRegisterInstance, not
     * during construction.
     */
    private final LazyCreated<DynamicResourceRepository> fResourceRepository;

    /**
     * Maps model nodes to Java classes. adaptToJavaType queries it through a stereotype, and it is
     * also handed to the resource repository.
     */
    private final ITypeMap fTypeMap;

    private final IReadJobExecutor fInstanceJobExecutor;

    private final IFilter<PackagedResource> fResourceFilter;

    private final IFilter<ch.dalbenex.core.Package> fPackageFilter;

    /**
     * Converts between literal nodes and plain Java objects in both directions.
     */
    private final IObjectMapping fObjectMapping;

    private final ITypeFactory fTypeFactory;

    private final ExtensionFactory fExtensionProvider;

    /**
     * One executor for both models, include-all filters, and the default object mapping and type
     * factory.
     */
    protected TypeSystem(final IReadJobExecutor readJobExecutor, final boolean exceptionModeEnabled) {
        this(readJobExecutor, readJobExecutor, Filter.includeAll(), Filter.includeAll(), exceptionModeEnabled);
    }

    protected TypeSystem(final IReadJobExecutor typeJobExecutor, final IReadJobExecutor instanceJobExecutor,
                         final IFilter<PackagedResource> resourceFilter, final IFilter<ch.dalbenex.core.Package> packageFilter, final boolean exceptionModeEnabled) {
        // The default object mapping reads through the instance executor.
        this(typeJobExecutor, instanceJobExecutor, resourceFilter, packageFilter, new ObjectMapping(instanceJobExecutor), exceptionModeEnabled);
    }

    protected TypeSystem(final IReadJobExecutor typeJobExecutor, final IReadJobExecutor instanceJobExecutor,
                         final IFilter<PackagedResource> resourceFilter, final IFilter<ch.dalbenex.core.Package> packageFilter,
                         final IObjectMapping objectMapping, final boolean exceptionModeEnabled) {
        // The default type factory is the cached aspect factory for both executors.
        this(typeJobExecutor, instanceJobExecutor, resourceFilter, packageFilter, objectMapping,
                AspectTypeFactory.createCached(typeJobExecutor, instanceJobExecutor), exceptionModeEnabled);
    }

    protected TypeSystem(final IReadJobExecutor typeJobExecutor, final IReadJobExecutor instanceJobExecutor,
                         final IFilter<PackagedResource> resourceFilter, final IFilter<ch.dalbenex.core.Package> packageFilter, final IObjectMapping objectMapping,
                         final ITypeFactory typeFactory, final boolean exceptionModeEnabled) {
        super(typeJobExecutor);
        // Both filters are required. getPackages, equals and hashCode all use them without null
        // checks.
        Assert.assertNotNull(resourceFilter);
        Assert.assertNotNull(packageFilter);
        fInstanceJobExecutor = instanceJobExecutor;
        fResourceFilter = resourceFilter;
        fPackageFilter = packageFilter;
        fObjectMapping = objectMapping;
        fTypeFactory = typeFactory;
        fTypeMap = new JavaBridgeTypeMap(typeJobExecutor, instanceJobExecutor);
        // Receives this instance while its construction is still in progress, together with the
        // exception mode flag.
        fExtensionProvider = new ExtensionFactory(this, typeJobExecutor, exceptionModeEnabled);
        // The repository creation is deferred to the first get. It then captures the instance
        // executor, the type map and the extension provider that were assigned above.
        fResourceRepository = new LazyCreated<DynamicResourceRepository>() {
            @Override
            protected DynamicResourceRepository create() {
                return DynamicResourceRepository.createDynamicResourceRepository(instanceJobExecutor, fTypeMap, fExtensionProvider);
            }
        };
        // Registers the ModelType with the type factory during construction. This happens before
        // any Configuration.configure call.
        registerSingleton(new ModelType(SelectorPackage.Model, this, typeFactory));
    }

    public ITypeFactory getTypeFactory() {
        return fTypeFactory;
    }

    /**
     * Registration goes to the type factory. A factory shared between type systems therefore sees
     * singletons from all of them.
     */
    public void registerSingleton(final IClassType classType) {
        fTypeFactory.registerSingleton(classType);
    }

    /**
     * Forces the resource repository to be created if it does not exist yet.
     */
    public void initializeAndRegisterInstance(final DynamicResource.IDynamicResourceFactory factory, final ch.dalbenex.core.Resource node) {
        fResourceRepository.get().initializeAndRegisterInstance(factory, node);
    }

    @Override
    public ch.dalbenex.core.Resource adaptFromJava(final Object object, final IClassType type) throws EvaluationException {
        try {
            if (!DynamicResource.class.isInstance(object)) {
                throw new EvaluationException(
                        "Function returned " + object.getClass().getCanonicalName() + " which is no instance of " + DynamicResource.class.getCanonicalName() + "!");
            }
            return DynamicResource.class.cast(object).getResource();
        } catch (final IllegalArgumentException e) {
            throw new EvaluationException(e);
        } catch (final SecurityException e) {
            throw new EvaluationException(e);
        } catch (final DynamicResourceNotConnectedException e) {
            throw new EvaluationException(e);
        }
    }

    @Override
    public INode adaptFromJava(final Object object, final IRangeType type) throws EvaluationException {
        if (DynamicResource.class.isInstance(object)) {
            try {
                return DynamicResource.class.cast(object).getResource();
            } catch (final IllegalArgumentException e) {
                throw new EvaluationException(e);
            } catch (final SecurityException e) {
                throw new EvaluationException(e);
            } catch (final DynamicResourceNotConnectedException e) {
                throw new EvaluationException(e);
            }
        }
        return fObjectMapping.toLiteral(object);
    }

    @Override
    public Literal adaptFromJava(final Object object, final ILiteralType type) throws EvaluationException {
        return fObjectMapping.toLiteral(object);
    }

    /**
     * Returns the object unchanged when it is non-null; otherwise it throws an EvaluationException
     * carrying the given message.
     */
    protected <T> T evaluateNotNull(final String message, final @CheckForNull T object) {
        if (object == null) {
            throw new EvaluationException(message);
        }
        return object;
    }

    @Override
    public Object adaptToJava(final INode node, final ISimpleType parameter) {
        final Reference<Object> result = Reference.create();

        node.accept(new INodeVisitor() {
            @Override
            public void visit(final ch.dalbenex.core.Resource resource) {
                final IClassType classType = ObjectUtil.castOrNull(parameter, IClassType.class);
                if (classType == null) {
                    throw new EvaluationException("Cannot adapt a Resource to " + parameter.getClass().getName() + "!");
                }

                try {
                    // Unchecked cast: the Interface stereotype is expected to yield an IResource
                    // subtype. Class lookup failures, including ClassFormatError, are rethrown as
                    // EvaluationException.
                    final Class<? extends IResource> klass = (Class<? extends IResource>) adaptToJavaType(classType.getId(),
                            ITypeSystem.StereoType.Interface);
                    result.set(getResourceRepository().getResource(klass, node));
                } catch (final DynamicResourceException e) {
                    throw new EvaluationException(e);
                } catch (final ClassNotFoundException e) {
                    throw new EvaluationException(e);
                } catch (final ClassFormatError e) {
                    throw new EvaluationException(e);
                }
            }

            @Override
            public void visit(final Literal literal) {
                final ILiteralType literalType = ObjectUtil.castOrNull(parameter, ILiteralType.class);

                if (literalType == null) {
                    throw new EvaluationException("Cannot adapt a Literal to " + parameter.getClass().getName() + "!");
                }

                final Object literalRangeObject = fObjectMapping.toObject(literalType, literal);
                result.set(literalRangeObject);
            }
        });

        return ObjectUtil.checkForNull(result.get());
    }

    @Override
    public Class<?> adaptToJavaType(final INode node, final ITypeSystem.StereoType stereoType) throws ClassNotFoundException {

        final IReadJobExecutor typeModelJobExecutor = getTypeModelJobExecutor();
        if (CorePackage.Any.equals(node)) {
            return Object.class;
        }

        if (Select.isTypeOf(typeModelJobExecutor, node, CorePackage.Literal)) {
            return JavaTypeUtil.getJavaTypeForLiteral(typeModelJobExecutor, node);
        }

        try {
            final Class<?> result = stereoType.get(fTypeMap, node);

            if (result == null) {
                throw new ClassNotFoundException("No Java class found for resource " + Select.simpleName(typeModelJobExecutor, node));
            }
            return result;
        } catch (final NoClassDefFoundError e) {
            throw new ClassNotFoundException("No Java class found for resource " + Select.simpleName(typeModelJobExecutor, node), e);
        }
    }

    @Override
    public ILiteralType resolveLiteralType(final INode id) {
        return fTypeFactory.createLiteralType(this, id);
    }

    @Override
    public ch.dalbenex.core.selector.typesystem.IResource resolveResource(final INode id) {
        // Resources, attributes and relations are built directly on each call, without going
        // through the type factory.
        return new Resource(id, this, fTypeReadJobExecutor);
    }

    @Override
    public IClassType resolveClassType(final INode id) {
        return fTypeFactory.createClassType(this, id);
    }

    @Override
    public IRangeType resolveRangeType(final INode id) {
        return fTypeFactory.createRangeType(this, id);
    }

    @Override
    public ITypeVariable resolveTypeVariable(final INode id) {
        return fTypeFactory.createTypeVariable(this, id);
    }

    @Override
    public IFunction resolveFunction(final INode functionId) {
        return fTypeFactory.createFunction(this, functionId);
    }

    @Override
    public ISimpleType resolveSimpleType(final INode id) {
        if (Select.isTypeOf(getTypeModelJobExecutor(), id, CorePackage.Literal)) {
            return resolveLiteralType(id);
        } else if (CorePackage.Any.equals(id) || Select.isTypeOf(getTypeModelJobExecutor(), id, CorePackage.Range)) {
            return resolveRangeType(id);
        } else {
            return resolveClassType(id);
        }
    }

    @Override
    public IAttribute resolveAttribute(final INode node) {
        return new Attribute(node, this, fTypeReadJobExecutor, fInstanceJobExecutor);
    }

    @Override
    public IRelation resolveRelation(final INode node) {
        return new Relation(node, this, fTypeReadJobExecutor, fInstanceJobExecutor);
    }

    @Override
    public IImmutableList<IClassType> getAllClassTypes() {
        return getTypeModelJobExecutor().execute(new ReadJobNonNull<IImmutableList<IClassType>>(true) {
            @Override
            protected IImmutableList<IClassType> doExecuteOn(final ISelectable selectable) {
                final ImmutableArrayList.Builder<IClassType> builder = ImmutableArrayList.builder();
                // Each instance of Class in the type model becomes a class type, in the order
                // Select.instances yields them.
                for (final INode clazz : Select.instances(selectable, ch.dalbenex.core.CorePackage.Class)) {
                    builder.add(resolveClassType(clazz));
                }
                return builder.createCollection();
            }

            @Override
            public boolean equals(final Object obj) {
                if (obj == null || obj.getClass() != getClass()) {
                    return false;
                }
                return true;
            }

            @Override
            protected int calculateHashCode() {
                return getClass().hashCode();
            }
        });
    }

    @Override
    public IImmutableList<ILiteralType> getAllLiteralTypes() {
        // Same pattern as getAllClassTypes, but over Literal instances, with equality again based
        // only on the job class.
        return getTypeModelJobExecutor().execute(new ReadJobNonNull<IImmutableList<ILiteralType>>(true) {
            @Override
            protected IImmutableList<ILiteralType> doExecuteOn(final ISelectable selectable) {
                final ImmutableArrayList.Builder<ILiteralType> builder = ImmutableArrayList.builder();
                for (final INode clazz : Select.instances(selectable, ch.dalbenex.core.CorePackage.Literal)) {
                    builder.add(resolveLiteralType(clazz));
                }
                return builder.createCollection();
            }

            @Override
            public boolean equals(final Object obj) {
                if (obj == null || obj.getClass() != getClass()) {
                    return false;
                }
                return true;
            }

            @Override
            protected int calculateHashCode() {
                return getClass().hashCode();
            }
        });
    }

    @Override
    public IDynamicResourceRepository getResourceRepository() {
        return fResourceRepository.get();
    }

    @Override
    public ExtensionFactory getExtensionProvider() {
        return fExtensionProvider;
    }

    @Override
    public IFilter<PackagedResource> getResourceFilter() {
        return fResourceFilter;
    }

    @Override
    public Set<ch.dalbenex.core.Package> getPackages() {
        final Set<ch.dalbenex.core.Package> result = new LinkedHashSet<ch.dalbenex.core.Package>();
        for (final ch.dalbenex.core.Package pkg : Select.allPackages(getInstanceModelJobExecutor())) {
            if (!fPackageFilter.include(pkg)) {
                continue;
            }
            result.add(pkg);
        }
        return result;
    }

    public final IReadJobExecutor getTypeModelJobExecutor() {
        return fTypeReadJobExecutor;
    }

    protected final IReadJobExecutor getInstanceModelJobExecutor() {
        return fInstanceJobExecutor;
    }

    @Override
    public ISimpleType resolveSimpleTypeByFullName(final String text) {
        // The lookup is limited to Class resources in the type model. When no resource has that
        // full name, the method returns null instead of throwing.
        final PackagedResource resource = Select.resourceByFullNameOrNull(fTypeReadJobExecutor, CorePackage.Class, text);
        if (resource == null) {
            return null;
        }
        return resolveSimpleType(resource.getResource());
    }

    @Override
    public ILiteralType getStringLiteral() {
        return resolveLiteralType(CorePackage.StringLiteral);
    }

    @Override
    public IListenerHandle addNameChangeListener(final INameChangeListener listener) {
        return IListenerHandle.DUMMY;
    }

    @Override
    public boolean isFalse(final IType type, final INode node) {
        // True only when the type equals the resolved boolean literal type and the node is the
        // FALSE literal. Because a new literal type is resolved on each call, the comparison
        // depends on the equality defined by the type factory's types.
        if (type.equals(resolveLiteralType(CorePackage.BooleanLiteral)) && node.equals(BooleanLiteralAspect.FALSE)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public <R> R executeRunnable(final IDependencyRunnableExecutor.CachedResultRunnable<R> runnable) {
        return executeRunnable(runnable, IDependencyCollector.DUMMY);
    }

    @Override
    public <R> R executeRunnable(final IDependencyRunnableExecutor.CachedResultRunnable<R> runnable, final IDependencyCollector collector) {
        final DependencySet.IBuilder instanceJobExecutorDependencies = DependencySet.build("instanceExecutorDependencies");
        final DependencySet.IBuilder typeJobExecutorDependencies = DependencySet.build("typeExecutorDependencies");

        try {
            // the inner runnable runs in the instance executor and records type executor dependencies separately
            final R result = IDependencyRunnableExecutor.TrackDependenyReadJobNonNull.execute(fInstanceJobExecutor, new IDependencyRunnableExecutor.CachedResultRunnable<R>(false) {
                @Override
                protected R resultRun() {
                    return TypeSystem.super.executeRunnable(runnable, typeJobExecutorDependencies);
                }

                @Override
                public boolean equals(final Object obj) {
                    if (obj == this) {
                        return true;
                    }
                    return false;
                }

                @Override
                public int hashCode() {
                    return System.identityHashCode(this);
                }
            }, new IDependencyCollector() {
                @Override
                public void close(final IDependencyFactory dependencyFactory) {
                    // The instance set is closed first. Both sets are then passed to the caller's
                    // collector, type set before instance set, and the caller's collector is
                    // closed last.
                    instanceJobExecutorDependencies.close(dependencyFactory);

                    collector.add(typeJobExecutorDependencies.acquireDependency());
                    collector.add(instanceJobExecutorDependencies.acquireDependency());
                    collector.close(dependencyFactory);
                }

                @Override
                public void add(final IDependency dependency) {
                    instanceJobExecutorDependencies.add(dependency);
                }
            });

            return result;
        } finally {
            // Both builders are cleaned up whether the run succeeds or throws.
            typeJobExecutorDependencies.cleanup();
            instanceJobExecutorDependencies.cleanup();
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + fTypeReadJobExecutor.hashCode();
        result = prime * result + fInstanceJobExecutor.hashCode();
        result = prime * result + fResourceFilter.hashCode();
        result = prime * result + fPackageFilter.hashCode();
        result = prime * result + fTypeFactory.hashCode();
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
        final TypeSystem other = (TypeSystem) obj;
        if (!fTypeReadJobExecutor.equals(other.fTypeReadJobExecutor)) {
            return false;
        }
        if (!fInstanceJobExecutor.equals(other.fInstanceJobExecutor)) {
            return false;
        }
        if (!fResourceFilter.equals(other.fResourceFilter)) {
            return false;
        }
        if (!fPackageFilter.equals(other.fPackageFilter)) {
            return false;
        }
        if (!fTypeFactory.equals(other.fTypeFactory)) {
            return false;
        }
        return true;
    }

    public static ITypeSystem create(final IReadJobExecutor readJobExecutor) {
        // The job runs on the same executor it is configured with, using the DEFAULT
        // configuration.
        return readJobExecutor.execute(new CreateTypeSystemJob(readJobExecutor));
    }

    public static ITypeSystem create(final IReadJobExecutor readJobExecutor, final Configuration config) {
        return readJobExecutor.execute(new CreateTypeSystemJob(readJobExecutor, readJobExecutor, config));
    }

    public static ITypeSystem create(final IReadJobExecutor typeReadJobExecutor, final IReadJobExecutor instanceReadJobExecutor,
                                     final IFilter<PackagedResource> resourceFilter, final IFilter<ch.dalbenex.core.Package> packageFilter) {
        return create(typeReadJobExecutor, instanceReadJobExecutor, resourceFilter, packageFilter, Configuration.DEFAULT);
    }

    public static ITypeSystem create(final IReadJobExecutor typeReadJobExecutor, final IReadJobExecutor instanceReadJobExecutor,
                                     final IFilter<PackagedResource> resourceFilter, final IFilter<ch.dalbenex.core.Package> packageFilter, final Configuration config) {
        // The creation job is executed on the instance executor, even though type reads go through
        // the type executor.
        return instanceReadJobExecutor
                .execute(new CreateTypeSystemJob(typeReadJobExecutor, instanceReadJobExecutor, config, resourceFilter, packageFilter));
    }

    public static IDynamicResourceRepository getCompatibleDynamicResourceRepository(final IReadJobExecutor readJobExecutor) {
        // Repository of a type system created with one executor and the DEFAULT configuration.
        return create(readJobExecutor).getResourceRepository();
    }

    public static IDynamicResourceRepository getCompatibleDynamicResourceRepository(final IReadJobExecutor readJobExecutor, final boolean execeptionMode) {
        // true selects DEFAULT and false selects SUPPRESS_EXCEPTIONS. The call then goes through
        // the same job-based creation as the other create methods.
        return create(readJobExecutor, execeptionMode ? Configuration.DEFAULT : Configuration.SUPPRESS_EXCEPTIONS).getResourceRepository();
    }

    public static TypeSystem createUncached(final IReadJobExecutor readJobExecutor) {
        // Calls the constructor directly instead of executing a job, so each call yields a new
        // instance. Exception mode is on and no Configuration.configure hook runs.
        return new TypeSystem(readJobExecutor, true);
    }
}
