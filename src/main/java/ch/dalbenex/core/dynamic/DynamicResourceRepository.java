/*
 * Maps model nodes to Java wrapper objects that implement a requested interface, and builds those
 * wrappers on demand. A request through getResource, getResources or getAllResources first checks
 * that the requested type is an interface. It then resolves the node's single shallow type through
 * the type map and returns a matching object from the node cache if there is one. Otherwise it
 * runs a CreateDynamicResourceJob on the read job executor, which gets a factory for the node type
 * and builds the wrapper. Every result is checked for assignability to the requested interface,
 * and failures surface as DynamicResourceException carrying the node's name. The nested jobs
 * define equals and hashCode over their inputs, so two requests with the same values compare
 * equal.
 */
package ch.dalbenex.core.dynamic;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.id.INodeId;
import ch.dalbenex.core.javamodel.IResource;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.JavaTypeUtil;
import ch.dalbenex.core.model.aspects.ILiteralAspect;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.set.INodeList;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.NodeList;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.ExecutionResult;
import ch.dalbenex.util.IThrowableResult;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.ThrowableResult;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.CheckForNull;

public class DynamicResourceRepository implements IDynamicResourceRepository {

    /**
     * Read job that builds the wrapper for one node as one interface type. Its equality and hash
     * cover node, type and repository, so jobs for the same request compare equal.
     */
    public static class CreateDynamicResourceJob<T extends IDynamicResource> extends ReadJobNonNull<T> {
        private final Class<T> fType;
        private final INode    fNode;
        private final DynamicResourceRepository fRepository;

        public CreateDynamicResourceJob(DynamicResourceRepository repository, Class<T> type, INode node) {
            super(true);
            fType = type;
            fNode = node;
            fRepository = repository;
        }

        @Override
        protected T doExecuteOn(ISelectable selectable) {
            // Requesting INode itself returns the node unchanged through an unchecked cast, with
            // no factory lookup.
            if (fType.equals(INode.class)) {
                @SuppressWarnings("unchecked")
                T castOrNull = (T) fNode;
                return castOrNull;
            }
            // Resolves the factory from the node's type, so the node must have exactly one type or
            // be an existing statement, as getType enforces.
            IDynamicResource.IFactory<? extends T> factory = fRepository.getFactory(fType, fNode);
            try {
                // The node must be a Resource: any other INode fails here with a
                // ClassCastException, which is not wrapped. Only an IllegalArgumentException from
                // the factory becomes a DynamicResourceException.
                return factory.create(fRepository, (Resource) fNode);
            } catch (IllegalArgumentException e) {
                throw fRepository.createException(fType, fNode, e);
            }
        }

        @Override
        public boolean isPermanent() {
            return true;
        }

        @Override
        protected int calculateHashCode() {
            final int prime = 31;
            // Seeding with the class hash keeps jobs of different classes apart even when their
            // field hashes match.
            int result = getClass().hashCode();
            result = prime * result + fNode.hashCode();
            result = prime * result + fType.hashCode();
            result = prime * result + fRepository.hashCode();
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            CreateDynamicResourceJob<?> other = (CreateDynamicResourceJob<?>) obj;
            if (!fNode.equals(other.fNode)) {
                return false;
            }
            if (!fType.equals(other.fType)) {
                return false;
            }
            if (!fRepository.equals(other.fRepository)) {
                return false;
            }
            return true;
        }

        /**
         * Entry point used by the repository. The job runs on the given executor, which returns
         * the built instance.
         */
        protected static <T extends IDynamicResource> T createInstance(IReadJobExecutor executor, DynamicResourceRepository repository, Class<T> type, INode node) {
            return executor.execute(new CreateDynamicResourceJob<>(repository, type, node));
        }
    }

    /**
     * Job that builds a repository inside the executor. Its equality covers the executor, type map
     * and extension provider, the same three values the repository's own equals uses.
     */
    private static class DynamicResourceRepositoryCreationJob extends ReadJobNonNull<DynamicResourceRepository> {

        private final ITypeMap fTypeMap;
        private final IReadJobExecutor fInstanceModelExecutor;
        private final IExtensionProvider fExtensionMap;

        /** @deprecated methodMap is ignored */
        @Deprecated
        private DynamicResourceRepositoryCreationJob(IReadJobExecutor instanceModelExecutor, ITypeMap typeMap, IMethodMap methodMap, IExtensionProvider extensionMap) {
            // The methodMap argument is discarded, and construction continues with the remaining
            // three values.
            this(instanceModelExecutor, typeMap, extensionMap);
        }

        private DynamicResourceRepositoryCreationJob(IReadJobExecutor instanceModelExecutor, ITypeMap typeMap, IExtensionProvider extensionMap) {
            super(false);
            fInstanceModelExecutor = instanceModelExecutor;
            fTypeMap = typeMap;
            fExtensionMap = extensionMap;
        }

        @Override
        protected DynamicResourceRepository doExecuteOn(ISelectable selectable) {
            // Each execution constructs a new repository from the stored collaborators.
            return createRepository();
        }

        private DynamicResourceRepository createRepository() {
            return new DynamicResourceRepository(fInstanceModelExecutor, fTypeMap, fExtensionMap);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            DynamicResourceRepositoryCreationJob other = (DynamicResourceRepositoryCreationJob) obj;
            if (!fInstanceModelExecutor.equals(other.fInstanceModelExecutor)) {
                return false;
            }
            if (!fTypeMap.equals(other.fTypeMap)) {
                return false;
            }
            if (!fExtensionMap.equals(other.fExtensionMap)) {
                return false;
            }
            return true;
        }

        @Override
        protected int calculateHashCode() {
            final int prime = 31;
            int result = getClass().hashCode();
            result = prime * result + fInstanceModelExecutor.hashCode();
            result = prime * result + fTypeMap.hashCode();
            result = prime * result + fExtensionMap.hashCode();
            return result;
        }
    }

    /**
     * Job that finds the factory for an interface and node type. It returns the checked
     * DynamicResourceClassCreationException as a value instead of throwing it, so the exception
     * can pass through the executor; getFactory rethrows it with getOrThrow. The key is the node
     * type, not the node, so all nodes of one type produce equal jobs.
     */
    private static class GetDynamicResourceFactoryJob<T extends IDynamicResource> extends
            ReadJobNonNull<IThrowableResult<IDynamicResource.IFactory<T>, DynamicResourceClassCreationException>> {
        private final DynamicResourceRepository fRepository;
        private final Class<T>                  fIfType;
        private final INode                     fNodeType;

        private GetDynamicResourceFactoryJob(DynamicResourceRepository repository, Class<T> ifType, INode nodeType) {
            super(true);
            fRepository = repository;
            fIfType = ifType;
            fNodeType = nodeType;
        }

        @Override
        protected IThrowableResult<IDynamicResource.IFactory<T>, DynamicResourceClassCreationException> doExecuteOn(ISelectable selectable) {
            try {
                // Success is wrapped as an execution result and failure as a throwable result;
                // exactly one of the two is returned.
                return ExecutionResult.create(fRepository.getFactoryForType(fIfType, fNodeType));
            } catch (DynamicResourceClassCreationException e) {
                return ThrowableResult.create(e);
            }
        }

        @Override
        protected int calculateHashCode() {
            final int prime = 31;
            int result = getClass().hashCode();
            result = prime * result + fIfType.hashCode();
            result = prime * result + fNodeType.hashCode();
            result = prime * result + fRepository.hashCode();
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            @SuppressWarnings("unchecked")
            final GetDynamicResourceFactoryJob<T> other = (GetDynamicResourceFactoryJob<T>) obj;
            if (!fIfType.equals(other.fIfType)) {
                return false;
            }
            if (!fNodeType.equals(other.fNodeType)) {
                return false;
            }
            if (!fRepository.equals(other.fRepository)) {
                return false;
            }
            return true;
        }
    }

    /**
     * Job answering whether a node with the given id exists. It is true when Select.forId finds at
     * least one node.
     */
    public static class StatementIdExists extends ReadJobNonNull<Boolean> {
        private final INodeId fStatementId;

        public StatementIdExists(INodeId statementId) {
            super(false);
            fStatementId = statementId;
        }

        @Override
        protected Boolean doExecuteOn(ISelectable selectable) {
            return !Select.forId(selectable, fStatementId).isEmpty();
        }

        @Override
        protected int calculateHashCode() {
            final int prime = 31;
            int result = getClass().hashCode();
            result = prime * result + fStatementId.hashCode();
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            StatementIdExists other = (StatementIdExists) obj;
            if (!fStatementId.equals(other.fStatementId)) {
                return false;
            }
            return true;
        }
    }

    /**
     * Internal checked exception for failures in finding a class or factory. It records the
     * requested interface so the public DynamicResourceException can be built from it later.
     */
    private static class DynamicResourceClassCreationException extends Exception {
        private static final long serialVersionUID = 1L;

        private final Class<?> fType;

        public DynamicResourceClassCreationException(Class<?> type, String message) {
            super(message);
            fType = type;
        }

        public DynamicResourceClassCreationException(Class<?> type, String message, Throwable e) {
            super(message, e);
            fType = type;
        }

        public Class<?> getType() {
            return fType;
        }
    }

    /**
     * Name of the static field that getFactoryForType reads reflectively on the implementation
     * class.
     */
    private static final String FACTORY_FIELDNAME = "FACTORY";

    /**
     * Node-to-instance cache. Only initializeAndRegisterInstance writes to it and cacheLookUp
     * reads it; instances built by createInstance are not added. As a ConcurrentHashMap it rejects
     * null keys and values.
     */
    private final ConcurrentHashMap<INode, Object> fObjectCache = new ConcurrentHashMap<INode, Object>();

    private final IReadJobExecutor fInstanceModelExecutor;
    private final ITypeMap         fTypeMap;
    private final IExtensionProvider fExtensionMap;

    /**
     * Private: instances come from the static createDynamicResourceRepository methods, which build
     * them through a creation job.
     */
    private DynamicResourceRepository(IReadJobExecutor instanceModelExecutor, ITypeMap typeMap, IExtensionProvider extensionMap) {
        super();

        fInstanceModelExecutor = instanceModelExecutor;
        fTypeMap = typeMap;
        fExtensionMap = extensionMap;
    }

    @Override
    public IReadJobExecutor getJobExecutor() {
        return fInstanceModelExecutor;
    }

    private <T extends IDynamicResource> T createInstance(Class<T> ifType, INode node) {
        // The type is resolved before the cache is consulted, so even a cached node fails here if
        // it has no type or more than one type.
        INode nodeType = getType(ifType, node);
        T cachedResult = cacheLookUp(node);
        if (cachedResult != null) {
            try {
                // A cached object may belong to a different interface than the one requested. This
                // check rejects it, and the check's failure is converted into a
                // DynamicResourceException.
                checkIsTypeCompatibleNodeType(ifType, nodeType, cachedResult.getClass());
                return cachedResult;
            } catch (DynamicResourceClassCreationException e) {
                throw createException(node, e);
            }
        }
        // On a cache miss the instance is built through the executor. It is not stored in the
        // cache, so later calls build it again unless the executor reuses results.
        T instance = CreateDynamicResourceJob.createInstance(fInstanceModelExecutor,this, ifType, node);
        try {
            // The freshly built instance gets the same assignability check as a cached one.
            checkIsTypeCompatibleNodeType(ifType, nodeType, instance.getClass());
            return instance;
        } catch (DynamicResourceClassCreationException e) {
            throw createException(node, e);
        }

    }

    /**
     * Builds an instance with the given factory, passing this repository and the type map, and
     * caches it. The cache key is the instance's own getResource() result, not the node argument.
     * A later getResource for that node returns this object, provided it implements the requested
     * interface.
     */
    public <T extends IDynamicResource> void initializeAndRegisterInstance(DynamicResource.IDynamicResourceFactory resourceFactory, Resource node) {
        IDynamicResource instance = resourceFactory.createResource(this, fTypeMap, node);
        @SuppressWarnings("unchecked")
        Class<? extends T> instanceClass = (Class<? extends T>) instance.getClass();
        @SuppressWarnings("unchecked")
        T castInstance = (T) instance;
        INode resource = instance.getResource();
        initializeAndRegisterInstance(instanceClass, resource, castInstance);
    }

    /**
     * Stores the instance, replacing any earlier entry for the same node.
     */
    private <T extends IDynamicResource> void initializeAndRegisterInstance(Class<? extends T> type, INode node, T instance) {
        try {
            fObjectCache.put(node, instance);
        } catch (IllegalArgumentException e) {
            throw createException(type, node, e);
        }
    }

    /**
     * Wraps a runtime cause, adding the node's display name from getName.
     */
    private DynamicResourceException createException(Class<?> type, INode node, Throwable cause) {
        return new DynamicResourceException(type, node, getName(node), cause);
    }

    /**
     * Converts the internal checked exception. If it carries a distinct cause, such as the
     * NoSuchMethodException from createCompatibleFactory, that cause is kept. Otherwise only the
     * exception's message text is passed on.
     */
    private DynamicResourceException createException(INode node, DynamicResourceClassCreationException e) {
        Throwable cause = e.getCause();
        if (cause == e || cause == null) {
            return createException(e.getType(), node, e.getMessage());
        } else {
            return createException(e.getType(), node, cause);
        }
    }

    /**
     * Variant with a message instead of a cause, again adding the node's display name.
     */
    private DynamicResourceException createException(Class<?> type, INode node, String cause) {
        String name = getName(node);
        return new DynamicResourceException(type, node, name, cause);
    }

    /**
     * Gives the full name qualified by the node's main package when one is found. Otherwise it
     * falls back to the simple name.
     */
    private String getName(INode node) {
        ch.dalbenex.core.Package pkg = Select.mainPackage(fInstanceModelExecutor, node);
        if (pkg == null) {
            return Select.simpleName(fInstanceModelExecutor, node);
        }
        return Select.fullName(fInstanceModelExecutor, new PackagedResource(pkg, node));
    }

    @CheckForNull
    private <T> T cacheLookUp(INode node) {
        @SuppressWarnings("unchecked")
        T object = (T) fObjectCache.get(node);
        return object;
    }

    /**
     * Converts a literal to a Java value of the attribute's type, using the scope of the
     * attribute's main package. An attribute without a main package fails before any conversion.
     */
    @Override
    public <T> T getAttributeValue(Class<T> type, IDynamicResource instance, INode attribute, INode literal) {
        INode resource = instance.getResource();
        ch.dalbenex.core.Package mainPackage = Select.mainPackage(fInstanceModelExecutor, attribute);
        if (mainPackage == null) {
            throw createException(instance.getClass(), resource, "No main package for attribute " + attribute + " was found!");
        }
        Object object = JavaTypeUtil.attributeValueToObjectOrNull(fInstanceModelExecutor, attribute, mainPackage.getScope(), literal);
        // A non-null conversion result is returned at once. A null result always ends in an
        // exception below.
        if (object != null) {
            @SuppressWarnings("unchecked")
            T castedObject = (T) object;
            return castedObject;
        }
        // When a literal aspect exists, its validation message explains why the literal did not
        // convert, and that message goes into the exception. With no aspect, a generic not-found
        // message is used.
        ILiteralAspect aspect = JavaTypeUtil.getLiteralAspectForAttributeOrNull(fInstanceModelExecutor, attribute);
        if (aspect != null) {
            String valid = aspect.isValid(fInstanceModelExecutor, mainPackage.getScope(), literal.toString());
            throw createException(instance.getClass(), resource, "Value of attribute " + attribute + " for resource " + resource + " does not match the attribute type:\n" + valid);
        }
        throw createException(instance.getClass(), resource, "the aspect for the " + " attribute " + attribute + " wasn't found!");
    }

    /**
     * Walks up the superclass chain and passes as soon as any ancestor's superclass is
     * DynamicResource. Example: for C extends B extends DynamicResource, C's superclass B does not
     * match, then B's superclass does. DynamicResource itself fails, because only superclasses are
     * compared. An interface fails immediately, because its superclass is null.
     */
    private static void checkIsDalbenexResource(Class<?> baseType) throws DynamicResourceClassCreationException {
        @SuppressWarnings("rawtypes")
        Class dalbenexResourceClass = DynamicResource.class;

        Class<?> type = baseType;
        while (type.getSuperclass() != null) {
            if (dalbenexResourceClass.equals(type.getSuperclass())) {
                return;
            }
            type = type.getSuperclass();
        }

        throw new DynamicResourceClassCreationException(baseType, "Type must " + baseType.getCanonicalName() + " " + "is no subclass of " + ObjectUtil.getSimpleName(DynamicResource.class));
    }

    /**
     * Returns the node's one shallow type. No type gives CorePackage.Statement if the node is a
     * Resource whose id exists, and otherwise an exception. Two or more types give an exception
     * listing their simple names.
     */
    private INode getType(Class<?> ifType, INode node) {
        INodeSet types = fTypeMap.getShallowTypes(fInstanceModelExecutor, node);
        if (types.isEmpty()) {
            // a resource without type may still be a statement
            Resource resource = ObjectUtil.castOrNull(node, Resource.class);
            if (resource != null && fInstanceModelExecutor.execute(new StatementIdExists(resource.getId()))) {
                return CorePackage.Statement;
            }
            throw createException(ifType, node, "Resource has no type!");
        }
        if (types.size() != 1) {
            throw createException(ifType, node, "Expected resource with exactly one type but got multiple types: " + Select.simpleNames(fInstanceModelExecutor, types.toNodeList(), ","));
        }
        return types.get(0);
    }

    /**
     * Resolves the node's type, then runs the factory job. A failure carried back in the job
     * result is rethrown by getOrThrow and converted here.
     */
    private <T extends IDynamicResource> IDynamicResource.IFactory<T> getFactory(Class<T> ifType, INode resource) {
        INode nodeType = getType(ifType, resource);
        try {
            return fInstanceModelExecutor.execute(new GetDynamicResourceFactoryJob<T>(this, ifType, nodeType)).getOrThrow();
        } catch (DynamicResourceClassCreationException e) {
            throw createException(resource, e);
        }
    }

    /**
     * Checks run in this order: find the implementation class, confirm it implements the
     * interface, confirm it descends from DynamicResource, then read its FACTORY field.
     * getDeclaredField looks only at fields declared on the class itself, so an inherited FACTORY
     * field is not found.
     */
    private <T extends IDynamicResource> IDynamicResource.IFactory<T> getFactoryForType(Class<T> ifType, INode nodeType) throws DynamicResourceClassCreationException {
        Class<?> type = getTypeClassForType(ifType, nodeType);
        checkIsTypeCompatibleNodeType(ifType, nodeType, type);
        checkIsDalbenexResource(type);

        Field field;
        try {
            field = type.getDeclaredField(FACTORY_FIELDNAME);
        } catch (SecurityException e) {
            throw new DynamicResourceClassCreationException(ifType, e.getMessage(), e);
        } catch (NoSuchFieldException e) {
            // Without the field, a warning is logged and a factory built from constructors is used
            // instead, so such classes still work.
            Assert.logWarning("The JavaModel-DataType '" + type + "' needs to be regenerated to have a '" + FACTORY_FIELDNAME + "'-Field", e);
            return createCompatibleFactory(ifType, type);
        }

        final IDynamicResource.IFactory<T> factory;
        try {
            @SuppressWarnings("unchecked")
            IDynamicResource.IFactory<T> retyped = (IDynamicResource.IFactory<T>) field.get(null);
            factory = retyped;
        } catch (IllegalArgumentException e) {
            throw new DynamicResourceClassCreationException(ifType, e.getMessage(), e);
        } catch (IllegalAccessException e) {
            throw new DynamicResourceClassCreationException(ifType, e.getMessage(), e);
        }
        // A field that exists but holds null is reported as uninitialized rather than returned.
        if (factory == null) {
            throw new DynamicResourceClassCreationException(ifType, FACTORY_FIELDNAME + "-Field not initialized");
        }
        return factory;
    }

    /**
     * Builds a factory from two public constructors: a no-argument one and one taking
     * (IDynamicResourceRepository, Resource). getConstructor finds only public constructors, and
     * both constructors must exist even though callers here use only the second one. The handles
     * come from this class's lookup.
     */
    private static <T extends IDynamicResource> IDynamicResource.IFactory<T> createCompatibleFactory(Class<T> ifType, Class<?> type) throws DynamicResourceClassCreationException {
        final MethodHandle unreflectConstructor1;
        final MethodHandle unreflectConstructor2;
        try {
            Constructor<?> constructor1 = type.getConstructor();
            unreflectConstructor1 = MethodHandles.lookup().unreflectConstructor(constructor1);
            Constructor<?> constructor2 = type.getConstructor(IDynamicResourceRepository.class, Resource.class);
            unreflectConstructor2 = MethodHandles.lookup().unreflectConstructor(constructor2);
        } catch (NoSuchMethodException | SecurityException | IllegalAccessException e) {
            throw new DynamicResourceClassCreationException(ifType, e.getMessage(), e);
        }

        return new IDynamicResource.IFactory<T>() {

            @Override
            public T create() {
                try {
                    @SuppressWarnings("unchecked")
                    T castOrNull = (T) unreflectConstructor1.invoke();
                    return castOrNull;
                } catch (Throwable e) {
                    // Any throwable from the constructor, including a checked one, is passed to
                    // ObjectUtil.rethrow, and the result of that call is thrown.
                    throw ObjectUtil.rethrow(e);
                }
            }

            @Override
            public T create(IDynamicResourceRepository repository, Resource resource) {
                try {
                    @SuppressWarnings("unchecked")
                    T castOrNull = (T) unreflectConstructor2.invoke(repository, resource);
                    return castOrNull;
                } catch (Throwable e) {
                    throw ObjectUtil.rethrow(e);
                }
            }
        };
    }

    /**
     * Asks the type map for the implementation class. When it has none, the message also says
     * whether the type node is missing from the current scope: the suffix is added only when the
     * node does not exist.
     */
    private <T> Class<?> getTypeClassForType(Class<T> ifType, INode nodeType) throws DynamicResourceClassCreationException {
        Class<?> type = findType(nodeType);
        if (type == null) {
            String unreachableMessage = Select.exists(fInstanceModelExecutor, nodeType)
                ? ""
                : " not found in session of " + Select.getScope(fInstanceModelExecutor).getName();
            throw new DynamicResourceClassCreationException(ifType, "Could not find class for type "
                + Select.simpleName(fInstanceModelExecutor, nodeType) + unreachableMessage);
        }
        return type;
    }

    /**
     * Has no effect when the class implements the interface. Otherwise the interface name is
     * loaded again through the implementation's class loader to pick the message. The same Class
     * object means the class does not implement the interface. ClassNotFoundException means that
     * loader cannot see the interface, and the type map's resolution trace is added. A different
     * Class object means two loaders hold separate copies, and both loaders are named.
     */
    private <T> void checkIsTypeCompatibleNodeType(Class<T> ifType, INode resourceType, Class<?> type) throws DynamicResourceClassCreationException {
        if (!ifType.isAssignableFrom(type)) {
            try {
                Class<?> typeIfType = getTypeIf(type, ifType);
                if (typeIfType.equals(ifType)) {
                    String message = "Implementation class ";
                    message += ObjectUtil.getSimpleName(type);
                    message += " cannot be assigned to ";
                    message += ObjectUtil.getSimpleName(ifType);
                    message += "!";
                    throw new DynamicResourceClassCreationException(ifType, message);
                }
            } catch (ClassNotFoundException e) {
                String message = "Implementation class ";
                message += ObjectUtil.getSimpleName(type);
                message += " cannot be assigned ";
                message += ObjectUtil.getSimpleName(ifType);
                message += " which is unknown to the implementation's classloader!";
                message += " classloading trace [" + fTypeMap.getClassForTypeResolutionDebugInfo(resourceType) + "]";
                throw new DynamicResourceClassCreationException(ifType, message);
            }
            String message = "Implementation class ";
            message += getTypeInfo(type, ifType);
            message += " cannot be assigned to ";
            message += getTypeInfo(ifType);
            message += "\n";
            message += "This may be a classpath conflicts or a function/property returning a resource of the wrong type due to mostlike an inconstent model!";
            throw new DynamicResourceClassCreationException(ifType, message);
        }
    }

    /**
     * Simple name plus the class loader, so copies of the same class from different loaders can be
     * told apart in messages.
     */
    private static String getTypeInfo(Class<?> type) {
        return ObjectUtil.getSimpleName(type) + " via " + type.getClassLoader();
    }

    /**
     * Also describes the interface as the implementation's loader sees it. When that loader cannot
     * find the interface, the lookup error is shown instead.
     */
    private static String getTypeInfo(Class<?> type, Class<?> ifType) {
        try {
            Class<?> typeIfType = getTypeIf(type, ifType);
            return getTypeInfo(type) + " with (" + getTypeInfo(typeIfType) + ")";
        } catch (ClassNotFoundException e) {
            return getTypeInfo(type) + " (" + e.getMessage() + ")";
        }

    }

    /**
     * Loads the interface by name through the implementation class's own loader. The result
     * differs from ifType when the two loaders hold separate copies.
     */
    private static Class<?> getTypeIf(Class<?> type, Class<?> ifType) throws ClassNotFoundException {
        return type.getClassLoader().loadClass(ifType.getName());
    }

    /**
     * May return null when the type map knows no class for the node type.
     */
    @CheckForNull
    private Class<?> findType(INode type) {
        return fTypeMap.getClassForType(type);
    }

    @Override
    public <I> I getExtension(Class<I> extensionInterface, INode resource) throws DynamicResourceException {
        // The node is first wrapped as IResource through getResource, so the usual type checks
        // apply before the extension provider is asked.
        final I extension = fExtensionMap.getExtension(getResource(IResource.class, resource), extensionInterface);
        // A missing extension becomes an exception rather than a null return.
        if (extension == null) {
            throw new DynamicResourceException(extensionInterface, resource, Select.simpleName(fInstanceModelExecutor, resource), "Extession not found");
        }
        return extension;
    }

    @Override
    public <T extends IDynamicResource> T getResource(Class<T> type, INode resource) {
        // A non-interface type is reported through Assert.fail before any lookup.
        assertIsInterface(type);
        return createInstance(type, resource);
    }

    /**
     * Builds the instances in iteration order. The first failure propagates, so the caller never
     * receives a partial list.
     */
    private <T extends IDynamicResource> void addResources(List<T> resultList, Class<T> type, Iterable<? extends INode> resourcesToAdd) {
        for (INode resource : resourcesToAdd) {
            resultList.add(createInstance(type, resource));
        }
    }

    @Override
    public <T extends IDynamicResource> List<T> getResources(Class<T> type, Iterable<? extends INode> resources) {
        assertIsInterface(type);
        // A new mutable list is returned on every call.
        List<T> result = new ArrayList<T>();
        addResources(result, type, resources);
        return result;
    }

    @Override
    public <T extends IDynamicResource> List<T> getAllResources(Class<T> type) {
        // An interface the type map does not map to a node gives an empty, immutable list, not an
        // exception.
        INode nodeForType = getNodeForType(type);
        if (nodeForType == null) {
            return Collections.<T> emptyList();
        }
        // Every instance of the mapped type node is converted, so any instance that fails the type
        // checks makes the whole call fail.
        return getResources(type, Select.instances(fInstanceModelExecutor, nodeForType));
    }
    
    
    @Override
    @CheckForNull
    public INode getNodeForType(Class<? extends IDynamicResource> type) {
        // Same interface check as getResource, then a direct lookup in the type map, which may
        // return null.
        assertIsInterface(type);
        return fTypeMap.getNodeForType(type);
    }

    /**
     * Covers the same three collaborators as equals. The cache is left out, so repositories with
     * equal collaborators compare equal whatever they have cached.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = getClass().hashCode();
        result = prime * result + fTypeMap.hashCode();
        result = prime * result + fExtensionMap.hashCode();
        result = prime * result + fInstanceModelExecutor.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        DynamicResourceRepository other = (DynamicResourceRepository) obj;
        if (!fTypeMap.equals(other.fTypeMap)) {
            return false;
        }
        if (!fExtensionMap.equals(other.fExtensionMap)) {
            return false;
        }
        if (!fInstanceModelExecutor.equals(other.fInstanceModelExecutor)) {
            return false;
        }
        return true;
    }


    // ------------------------------------------------------------------------------------------------------------------------
    // Statics:
    // ------------------------------------------------------------------------------------------------------------------------

    public static <T> void assertIsInterface(Class<T> type) {
        // Interfaces pass silently, and anything else is reported through Assert.fail with the
        // type's simple name.
        if (type.isInterface()) {
            return;
        }
        Assert.fail("expected an interface but got " + ObjectUtil.getSimpleName(type));
    }

    /**
     * Collects each wrapper's underlying node in list order into a NodeList sized to the input.
     */
    public static INodeList toNodeList(List<? extends IDynamicResource> resources) {
        NodeList nodeList = new NodeList(resources.size());
        for (IDynamicResource resource : resources) {
            nodeList.add(resource.getResource());
        }
        return nodeList;
    }

    public static DynamicResourceRepository createDynamicResourceRepository(IReadJobExecutor instanceModelExecutor, ITypeMap typeMap) {
        // Uses IExtensionProvider.DUMMY as the extension provider.
        return createDynamicResourceRepository(instanceModelExecutor, typeMap, IExtensionProvider.DUMMY);
    }

    public static DynamicResourceRepository createDynamicResourceRepository(IReadJobExecutor instanceModelExecutor, ITypeMap typeMap,
            IExtensionProvider extensionMap) {
        // The repository is built by a job run on the same executor that the new repository then
        // uses for all its reads.
        return instanceModelExecutor.execute(new DynamicResourceRepositoryCreationJob(instanceModelExecutor, typeMap, extensionMap));
    }

    /** @deprecated methodMap is ignored */
    @Deprecated
    public static DynamicResourceRepository createDynamicResourceRepository(IReadJobExecutor instanceModelExecutor, ITypeMap typeMap, IMethodMap methodMap,
            IExtensionProvider extensionMap) {
        // methodMap is not used, and the call forwards to the three-argument version.
        return createDynamicResourceRepository(instanceModelExecutor, typeMap, extensionMap);
    }
}
