/*
 * Builds and tracks the property objects and model elements of a simple in-memory model, and also
 * serves as the operation executor that those properties call back into. Each create method wraps
 * the owner, relation and initial value in a value or list property whose behaviour comes from a
 * shared executor singleton, and only element own relations get the own variants. Elements are
 * kept in an id-keyed map under a read-write lock, while element factories are looked up by
 * interface from a second locked map through ElementRepository. Property operations, compound
 * changes and dependency runnables run at once on the calling thread.
 */
package ch.dalbenex.core.selector.metaelement.impl.property;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.dependency.DummyDependencyFactory;
import ch.dalbenex.core.dependency.IDependencyCollector;
import ch.dalbenex.core.dependency.IDependencyRunnableExecutor;
import ch.dalbenex.core.selector.metaelement.ICloneContext;
import ch.dalbenex.core.selector.metaelement.IElement;
import ch.dalbenex.core.selector.metaelement.IElementEnum;
import ch.dalbenex.core.selector.metaelement.IListProperty;
import ch.dalbenex.core.selector.metaelement.IModel;
import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.core.selector.metaelement.IModifiableModel;
import ch.dalbenex.core.selector.metaelement.IProperty;
import ch.dalbenex.core.selector.metaelement.impl.ElementRepository;
import ch.dalbenex.core.selector.metaelement.impl.IElementFactory;
import ch.dalbenex.core.selector.metaelement.impl.SimpleValueProperty;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.collection.HashMap;
import ch.dalbenex.util.collection.IMap;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.annotation.CheckForNull;

public class SimpleModelElementFactory implements IModelElementFactory, IPropertyOperationExecutor {

    /**
     * Registered elements keyed by their element id node; every read and write of this map goes
     * through fElementLock.
     */
    private final HashMap<INode, IModifiableElement> fElements = new HashMap<>();

    private final ReadWriteLock fElementLock = new ReentrantReadWriteLock();

    /**
     * Element factories keyed by element interface; each lookup passes this map together with
     * fTypeFactoryMapLock to ElementRepository.
     */
    private final IMap<Class<? extends IModifiableElement>, IElementFactory<?>> fTypeFactoryMap = new HashMap<>();

    private final ReadWriteLock fTypeFactoryMapLock = new ReentrantReadWriteLock();

    @Override
    public void register(IModifiableElement element) {
        // The write lock shuts out the read-locked lookups in createOrConnectRootResource and
        // getOrCreateExistingElement while the map changes.
        Lock writeLock = fElementLock.writeLock();
        writeLock.lock();
        try {
            fElements.put(element.getElementId(), element);
        } finally {
            writeLock.unlock();
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public <T> IAsValueProperty<T> createAttribute(IModifiableElement owner, INode relation,
            @CheckForNull T initialStatementValue, Class<T> type, boolean existing) {
        // Attributes, element use relations, enum relations and node relations all share the plain
        // value executor; only createElementOwnRelation picks OwnValueOperationExecutor.
        return new AsSimpleValueProperty(this, owner, relation, initialStatementValue, ValueOperationExecutor.SINGLETON);
    }

    @Override
    public <T> IAsListProperty<T> createAttributeList(IModifiableElement owner, INode relation,
            List<? extends T> initialStatementValues, Class<T> type, boolean existing) {
        return new AsSimpleListProperty(this, owner, relation, initialStatementValues, ListOperationExecutor.SINGLETON);
    }

    @Override
    public <T extends IModifiableElement> IAsValueProperty<T> createElementOwnRelation(IModifiableElement owner,
            INode relation, @CheckForNull T initialStatementValue, Class<T> type, boolean existing) {
        // Own relations to elements get the own executor, unlike createElementUseRelation below,
        // which reuses the plain value executor.
        return new AsSimpleValueProperty(this, owner, relation, initialStatementValue, OwnValueOperationExecutor.SINGLETON);
    }

    @Override
    public <T extends IModifiableElement> IAsListProperty<T> createElementOwnRelationList(IModifiableElement owner,
            INode relation, List<T> initialStatementValues, Class<T> type, boolean existing) {
        // List counterpart of createElementOwnRelation, using the own list executor rather than
        // the plain list executor that every other list property here uses.
        return new AsSimpleListProperty(this, owner, relation, initialStatementValues, OwnListOperationExecutor.SINGLETON);
    }

    @Override
    public <T extends IModifiableElement> IAsValueProperty<T> createElementUseRelation(IModifiableElement owner,
            INode relation, @CheckForNull T initialStatementValue, Class<T> type, boolean existing) {
        return new AsSimpleValueProperty(this, owner, relation, initialStatementValue, ValueOperationExecutor.SINGLETON);
    }

    @Override
    public <T extends IModifiableElement> IAsListProperty<T> createElementUseRelationList(IModifiableElement owner,
            INode relation, List<T> initialStatementValues, Class<T> type, boolean existing) {
        return new AsSimpleListProperty(this, owner, relation, initialStatementValues, ListOperationExecutor.SINGLETON);
    }

    @Override
    public <T extends Enum<T> & IElementEnum<T>> IAsValueProperty<T> createEnumUseRelation(IModifiableElement owner,
            INode relation, @CheckForNull T initialStatementValue, Class<T> type, boolean existing) {
        return new AsSimpleValueProperty(this, owner, relation, initialStatementValue, ValueOperationExecutor.SINGLETON);
    }

    @Override
    public <T extends INode> IAsValueProperty<T> createNodeOwnRelation(IModifiableElement owner, INode relation,
            T initialStatementValue, Class<T> type, boolean existing) {
        return new AsSimpleValueProperty(this, owner, relation, initialStatementValue, ValueOperationExecutor.SINGLETON);
    }

    @Override
    public <T extends INode> IAsListProperty<T> createNodeOwnRelationList(IModifiableElement owner, INode relation,
            List<T> initialStatementValues, Class<T> type, boolean existing) {
        return new AsSimpleListProperty(this, owner, relation, initialStatementValues, ListOperationExecutor.SINGLETON);
    }

    @Override
    public <T extends INode> IAsValueProperty<T> createNodeUseRelation(IModifiableElement owner, INode relation,
            @CheckForNull T initialStatementValue, Class<T> type, boolean existing) {
        return new AsSimpleValueProperty(this, owner, relation, initialStatementValue, ValueOperationExecutor.SINGLETON);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public <T extends INode> IAsListProperty<T> createNodeUseRelationList(IModifiableElement owner, INode relation,
            List<? extends T> initialStatementValues, Class<T> type, boolean existing) {
        return new AsSimpleListProperty(this, owner, relation, initialStatementValues, ListOperationExecutor.SINGLETON);
    }

    @Override
    public IProperty<IModifiableElement> createParentProperty(IModifiableElement owner, INode relation,
            @CheckForNull IModifiableElement initialStatementValue, boolean existing) {
        // The parent link is a plain SimpleValueProperty holding the initial value, so it is not
        // routed through this executor or any operation singleton.
        return new SimpleValueProperty<IModifiableElement>(initialStatementValue);
    }

    @Override
    public List<INode> clone(List<? extends INode> initialStatementValue) {
        // This factory does not offer cloning of a raw node list, so every call ends in the
        // assertion failure.
        throw Assert.fail("clone not supported on this element");
    }

    @Override
    public <T extends IModifiableElement> T createOrConnectRootResource(Class<T> interfaze, IModifiableModel model, INode resourceGuid) {
        // The factory supplies both the typed interface used to cast the registered element and
        // the means to build one when none is registered.
        IElementFactory<T> elementFactory = ElementRepository.getFactoryByInterfaceOrFail(fTypeFactoryMap, fTypeFactoryMapLock,
                interfaze);
        Lock readLock = fElementLock.readLock();
        readLock.lock();
        T element;
        try {
            // Class.cast returns null for an id with no element and throws ClassCastException when
            // the registered element is not of the requested interface.
            element = elementFactory.getModifiableInterface().cast(fElements.get(resourceGuid));
        } finally {
            readLock.unlock();
        }
        // The read lock is already released here; holding it across create would deadlock if
        // creation registers the element, because ReentrantReadWriteLock cannot upgrade a read
        // lock to the write lock that register takes.
        if (element == null) {
            // A root resource is created with no parent and with the existing flag false, unlike
            // getOrCreateExistingElement.
            element = elementFactory.create(model, this, null, resourceGuid, false);
        }
        // A found element and a freshly created one both end up connected; connect is skipped for
        // an element that already reports being connected.
        if (element.getInternal().isConnected()) {
            return element;
        }
        element.getInternal().connect();
        return element;
    }

    @Override
    @CheckForNull
    public <T extends IModifiableElement> T getOrCreateExistingElement(Class<T> elementType, IModel resource, @CheckForNull INode relation) {
        // A missing relation means there is no element to resolve, so null is returned before any
        // factory lookup.
        if (relation == null) {
            return null;
        }
        IElementFactory<T> elementFactory = ElementRepository.getFactoryByInterfaceOrFail(fTypeFactoryMap, fTypeFactoryMapLock,
                elementType);
        Lock readLock = fElementLock.readLock();
        readLock.lock();
        T element;
        try {
            element = elementFactory.getModifiableInterface().cast(fElements.get(relation));
        } finally {
            readLock.unlock();
        }
        if (element == null) {
            // Same lookup, create and connect sequence as createOrConnectRootResource, except that
            // the new element is created with the existing flag true.
            element = elementFactory.create(resource, this, null, relation, true);
        }
        if (element.getInternal().isConnected()) {
            return element;
        }
        element.getInternal().connect();
        return element;
    }

    @Override
    public <T extends IModifiableElement> T createElement(Class<T> elementClass, IModifiableModel resource, IModifiableElement parent, INode relation,
            boolean existingRelation) {
        IElementFactory<T> elementFactory = ElementRepository.getFactoryByInterfaceOrFail(fTypeFactoryMap, fTypeFactoryMapLock,
                elementClass);
        // This method does not consult the registry, so an element already registered for the
        // relation is not reused.
        return elementFactory.create(resource, this, parent, relation, existingRelation);
    }

    @Override
    public <T extends IModifiableElement> T cloneElement(Class<T> modelInterface, ICloneContext context, @CheckForNull IModifiableElement parent,
            INode relation, T initialValue, boolean existingRelation) {
        IElementFactory<T> elementFactory = ElementRepository.getFactoryByInterfaceOrFail(fTypeFactoryMap, fTypeFactoryMapLock,
                modelInterface);
        // Cloning is handed entirely to the element factory for modelInterface, with this object
        // passed as the factory for the clone.
        return elementFactory.clone(context, this, parent, relation, initialValue, existingRelation);
    }

    @Override
    public void compoundChange(Runnable code, boolean existingEnabled) {
        // Changes are not grouped or deferred: the runnable runs at once on the calling thread.
        code.run();
    }

    @Override
    public void execute(IPropertyOperation operation, boolean existingEnabled) {
        // Each property operation runs immediately; ValueOperationExecutor.setValue ends up here.
        operation.execute();
    }

    /**
     * Reads reported by ValueOperationExecutor.getValue arrive at these two methods and have no
     * effect.
     */
    @Override
    public void read(IElement element, IListProperty<?> property) {
    }

    @Override
    public void read(IElement element, IProperty<?> property) {
    }

    @Override
    public <R> R executeRunnable(IDependencyRunnableExecutor.CachedResultRunnable<R> runnable, IDependencyCollector dependencyCollector) {
        // The collector is closed with the dummy dependency factory before the runnable runs, and
        // the result is then returned directly, with nothing here storing it for later calls.
        dependencyCollector.close(DummyDependencyFactory.INSTANCE);
        return runnable.runAndGetResult();
    }

    @Override
    public <R> R executeRunnable(IDependencyRunnableExecutor.CachedResultRunnable<R> runnable) {
        // Without a collector, the runnable is simply run and its result returned.
        return runnable.runAndGetResult();
    }

    @Override
    public Resource createResource(String resourceGuid) {
        // Each call yields a new Resource for the given guid.
        return new Resource(resourceGuid);
    }
}
