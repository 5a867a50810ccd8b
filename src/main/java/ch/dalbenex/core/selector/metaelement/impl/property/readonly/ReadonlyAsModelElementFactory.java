/*
 * Hands out element and property objects for a model that is only read from the store. Each
 * create* property method builds a ReadonlyAsPredicate or ReadonlyAsPredicateList bound to this
 * factory, the owning element, the predicate node and a StatementsProvider kind (ATTRIBUTE,
 * OWN_RELATION or USE_RELATION), with an object factory taken from fObjectFactoryCache. Elements
 * are looked up, registered and created through the shared element repository, and
 * dependency-tracked runnables go through the read job executor. Change-related entry points
 * return a dummy handle or null, do nothing, or throw an assertion failure. Because
 * getWriteJobExecutor returns null, createOrConnectRootResource throws
 * RootElementCreationException for a root that is neither stored nor already held by the
 * repository.
 */
package ch.dalbenex.core.selector.metaelement.impl.property.readonly;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.dependency.IDependencyCollector;
import ch.dalbenex.core.dependency.IDependencyRunnableExecutor;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.selector.metaelement.ICloneContext;
import ch.dalbenex.core.selector.metaelement.IElement;
import ch.dalbenex.core.selector.metaelement.IElementEnum;
import ch.dalbenex.core.selector.metaelement.IListProperty;
import ch.dalbenex.core.selector.metaelement.IModel;
import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.core.selector.metaelement.IModifiableModel;
import ch.dalbenex.core.selector.metaelement.IProperty;
import ch.dalbenex.core.selector.metaelement.RootElementCreationException;
import ch.dalbenex.core.selector.metaelement.impl.ElementRepository;
import ch.dalbenex.core.selector.metaelement.impl.IElementFactory;
import ch.dalbenex.core.selector.metaelement.impl.IElementRepository;
import ch.dalbenex.core.selector.metaelement.impl.property.DefaultAsValueProperty;
import ch.dalbenex.core.selector.metaelement.impl.property.IAsListProperty;
import ch.dalbenex.core.selector.metaelement.impl.property.IAsModelElementFactory;
import ch.dalbenex.core.selector.metaelement.impl.property.IAsValueProperty;
import ch.dalbenex.core.selector.metaelement.impl.property.IModelPropertyChangeObserver;
import ch.dalbenex.core.selector.metaelement.impl.property.IModelWriteJobExecutor;
import ch.dalbenex.core.selector.metaelement.impl.property.IObjectFactory;
import ch.dalbenex.core.selector.metaelement.impl.property.IObjectFactoryProvider;
import ch.dalbenex.core.selector.metaelement.impl.property.IPropertyDiffCalculator;
import ch.dalbenex.core.selector.metaelement.impl.property.IPropertyOperation;
import ch.dalbenex.core.selector.metaelement.impl.property.ITemplateMetaModelQueries;
import ch.dalbenex.core.selector.metaelement.impl.property.ObjectFactoryCache;
import ch.dalbenex.core.selector.metaelement.impl.property.StatementsProvider;
import ch.dalbenex.core.selector.metaelement.impl.property.TemplateMetaModelQueriesCache;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.DefaultIdentificator;
import ch.dalbenex.util.IIdentificator;
import ch.dalbenex.util.cache.Cache;
import ch.dalbenex.util.listener.IListenerHandle;

import java.util.List;

import javax.annotation.CheckForNull;

public class ReadonlyAsModelElementFactory implements IAsModelElementFactory {
	
	protected final IReadJobExecutor fReadJobExecutor;

	protected final IElementRepository fElementRepository;

	protected final Package fPackage;

	protected final ITemplateMetaModelQueries fMetaModelQueries;

	protected final IObjectFactoryProvider fObjectFactoryCache;

	/**
	 * Memoizes Resource objects by their string key: on a miss uncachedGet builds a new Resource,
	 * so createResource hands out the cached instance for a key the cache still holds.
	 */
	protected final Cache<String, Resource> fResourceCache = new Cache<String, Resource>() {

		@Override
		protected Resource uncachedGet(String context) {
			return new Resource(context);
		}
	};

	/**
	 * Builds a private ElementRepository over the same read executor, so elements are not shared
	 * with other factories.
	 */
	protected ReadonlyAsModelElementFactory(IReadJobExecutor readJobExecutor, Package packag) {
		this(readJobExecutor, packag, new ElementRepository(readJobExecutor));
	}

	/**
	 * The two create* hooks are overridable and run inside this constructor, so an override must
	 * not rely on fields of a subclass, which are not yet initialized at that point.
	 */
	protected ReadonlyAsModelElementFactory(IReadJobExecutor readJobExecutor, Package pkg, IElementRepository elementRepository) {
		fElementRepository = elementRepository;
		fReadJobExecutor = readJobExecutor;
		fPackage = pkg;
        fMetaModelQueries = createTemplateMetaModelQueries(readJobExecutor);
        fObjectFactoryCache = createObjectFactoryCache();
	}
	
	/**
	 * Hook for subclasses to supply another object-factory provider; the result is stored once in
	 * fObjectFactoryCache.
	 */
	protected IObjectFactoryProvider createObjectFactoryCache() {
		return new ObjectFactoryCache();
	}

	/**
	 * Hook for subclasses to supply other meta-model queries; the default caches query results
	 * over the given read executor.
	 */
	protected ITemplateMetaModelQueries createTemplateMetaModelQueries(IReadJobExecutor readJobExecutor) {
		return new TemplateMetaModelQueriesCache(readJobExecutor);
	}

	@Override
	public void register(IModifiableElement newElement) {
		fElementRepository.register(newElement);
	}

	/**
	 * The id must not be null (asserted), but the result may be null when the repository holds no
	 * element of that type for the id.
	 */
	@Override
	@CheckForNull
	public <T extends IModifiableElement> T getElement(INode subjectId, Class<T> type) {
		Assert.assertNotNull(subjectId);
		return fElementRepository.getElement(subjectId, type);
	}

	/**
	 * A null id yields null at once instead of reaching the repository; otherwise this factory is
	 * passed along so the repository can create missing elements with it.
	 */
	@Override
	@CheckForNull
	public <T extends IModifiableElement> T getOrCreateElement(IModel model, @CheckForNull INode objectId, Class<T> type,
			boolean connectExisting) {
		if (objectId == null) {
			return null;
		}
		return fElementRepository.getOrCreateElement(model, this, objectId, type, connectExisting);
	}

	/**
	 * Same lookup as getOrCreateElement with connectExisting set to true and the argument order of
	 * type and id swapped.
	 */
	@Override
	@CheckForNull
	public <T extends IModifiableElement> T getOrCreateExistingElement(Class<T> elementInterface, IModel model,
			@CheckForNull INode elementId) {
		return getOrCreateElement(model, elementId, elementInterface, true);
	}

	/**
	 * No calculator is registered; the returned DUMMY handle lets callers release it as usual.
	 */
	@Override
	public IListenerHandle addPropertyDiffCalculator(IPropertyDiffCalculator fDiffCalculatorListener) {
		return IListenerHandle.DUMMY;
	}

	/**
	 * Reading never produces model changes to observe, so asking for an observer fails.
	 */
	public IModelPropertyChangeObserver getModelChangeObserver() {
		throw Assert.fail("readonly");
	}

	/**
	 * Runs the operation at once on the caller's thread; the notify flag has no effect here.
	 */
	@Override
	public void execute(IPropertyOperation operation, boolean notify) {
		operation.execute();
	}

	/**
	 * Reads are done on demand by the predicate properties themselves, so nothing has to be loaded
	 * here.
	 */
	@Override
	public void read(IElement owner, IListProperty<?> listProperty) {
	}

	@Override
	public void read(IElement owner, IProperty<?> property) {
	}

	/**
	 * Runs the runnable as a read job on fReadJobExecutor, recording what it reads into the given
	 * collector.
	 */
	@Override
	public <R> R executeRunnable(IDependencyRunnableExecutor.CachedResultRunnable<R> runnable, IDependencyCollector collector) {
		return IDependencyRunnableExecutor.TrackDependenyReadJobNonNull.execute(fReadJobExecutor, runnable, collector);
	}

	@Override
	public <R> R executeRunnable(IDependencyRunnableExecutor.CachedResultRunnable<R> runnable) {
		// Same as the overload above without a caller-supplied collector.
		return IDependencyRunnableExecutor.TrackDependenyReadJobNonNull.execute(fReadJobExecutor, runnable);
	}

	@Override
	public Package getPackage() {
		return fPackage;
	}

	@Override
	public IReadJobExecutor getReadJobExecutor() {
		return fReadJobExecutor;
	}

	/**
	 * Null marks the factory as unable to write; createOrConnectRootResource checks for it before
	 * creating anything in the store.
	 */
	@Override
	public IModelWriteJobExecutor getWriteJobExecutor() {
		/* readonly */
		return null;
	}

	/**
	 * An attribute whose minimum cardinality is 0 may have no stored value, so it is wrapped to
	 * fall back on the package's default value; e.g. minCard 0 gives a DefaultAsValueProperty,
	 * minCard 1 gives a bare ReadonlyAsPredicate.
	 */
	@Override
	public <T> IAsValueProperty<T> createAttribute(IModifiableElement owner, INode propertyId, T valueObject,
		    Class<T> valueClass, boolean connectExisting) {
		IObjectFactory<T> objectFactory = fObjectFactoryCache.createAttributeFactory(getReadJobExecutor(), valueClass, propertyId);
		if (Select.attributeMinCard(getReadJobExecutor(), propertyId) == 0) {
			return createAttributeOmitDefaultValue(owner, propertyId, objectFactory);
		}
		return new ReadonlyAsPredicate<T>(this, owner, propertyId, StatementsProvider.ATTRIBUTE, objectFactory);
	}

	/**
	 * The default is the first value found for the predicate by
	 * ReadonlyAsPredicate.createDefaultValue, or null when there is none; DefaultIdentificator is
	 * the comparator handed to DefaultAsValueProperty together with it.
	 */
	private <T> IAsValueProperty<T> createAttributeOmitDefaultValue(IModifiableElement owner, INode propertyId, IObjectFactory<T> objectFactory) {
		T defaultValue = ReadonlyAsPredicate.createDefaultValue(getReadJobExecutor(), StatementsProvider.ATTRIBUTE, objectFactory, fPackage,
			    propertyId);
		IIdentificator<T> comparator = DefaultIdentificator.instance();
		ReadonlyAsPredicate<T> asPredicate = new ReadonlyAsPredicate<T>(this, owner, propertyId, StatementsProvider.ATTRIBUTE, objectFactory);
		return DefaultAsValueProperty.create(asPredicate, defaultValue, comparator);
	}

	/**
	 * Multi-valued attribute: the list reads its entries through an attribute factory for the
	 * value class and predicate.
	 */
	@Override
	public <T> IAsListProperty<T> createAttributeList(IModifiableElement element, INode predicate, List<? extends T> values, Class<T> valueClass, boolean create) {
		return new ReadonlyAsPredicateList<T>(this, element, predicate, StatementsProvider.ATTRIBUTE,
		        fObjectFactoryCache.createAttributeFactory(getReadJobExecutor(), valueClass, predicate));
	}

	@Override
	public <T extends IModifiableElement> IAsValueProperty<T> createElementOwnRelation(IModifiableElement owner, INode relation,
			T element, Class<T> elementClass, boolean connect) {
		// Own relations to elements use an element factory tied to the owner's model and this
		// factory, so referenced elements come back as IModifiableElement instances.
		IObjectFactory<T> objectFactory = fObjectFactoryCache.createModifiableElementOwnFactory(owner.getModel(), this, elementClass);
		return new ReadonlyAsPredicate<T>(this, owner, relation, StatementsProvider.OWN_RELATION, objectFactory);
	}

	@Override
	public <T extends IModifiableElement> IAsListProperty<T> createElementOwnRelationList(IModifiableElement element,
			INode predicate, List<T> elements, Class<T> elementClass, boolean connectExisting) {
		// List form of the element own relation, with the model taken from the list's owner.
		return new ReadonlyAsPredicateList<T>(this, element, predicate, StatementsProvider.OWN_RELATION, 
			fObjectFactoryCache.createModifiableElementOwnFactory(element.getModel(), this, elementClass));
	}

	@Override
	public <T extends INode> IAsValueProperty<T> createNodeUseRelation(IModifiableElement owner, INode relation, T nodeId,
			Class<T> nodeClass, boolean connect) {
		// Use relations to plain nodes need only the node class, not a model.
		return new ReadonlyAsPredicate<T>(this, owner, relation, StatementsProvider.USE_RELATION,
		        fObjectFactoryCache.createNodeUseRefFactory(nodeClass));
	}

	@Override
	public <T extends INode> IAsListProperty<T> createNodeUseRelationList(IModifiableElement element, INode predicate,
			List<? extends T> nodes, Class<T> nodeClass, boolean connectExisting) {
		return new ReadonlyAsPredicateList<T>(this, element, predicate, StatementsProvider.USE_RELATION, 
			fObjectFactoryCache.createNodeUseRefFactory(nodeClass));
	}

	@Override
	public <T extends INode> IAsValueProperty<T> createNodeOwnRelation(IModifiableElement owner, INode relation,
			T nodeId, Class<T> nodeClass, boolean connect) {
		// Own relation to plain nodes: same shape as the use relation but read with OWN_RELATION
		// statements.
		return new ReadonlyAsPredicate<T>(this, owner, relation, StatementsProvider.OWN_RELATION, fObjectFactoryCache.createNodeOwnFactory(nodeClass));
	}

	@Override
	public <T extends INode> IAsListProperty<T> createNodeOwnRelationList(IModifiableElement element, INode predicate,
			List<T> nodes, Class<T> nodeClass, boolean connectExisting) {
		return new ReadonlyAsPredicateList<T>(this, element, predicate, StatementsProvider.OWN_RELATION, 
			fObjectFactoryCache.createNodeOwnFactory(nodeClass));
	}

	@Override
	public <T extends IModifiableElement> IAsValueProperty<T> createElementUseRelation(IModifiableElement owner,
			INode relation, T element, Class<T> elementClass, boolean connect) {
		// Use relation to elements: the reference factory resolves targets through the owner's
		// model and this factory.
		return new ReadonlyAsPredicate<T>(this, owner, relation, StatementsProvider.USE_RELATION, 
			fObjectFactoryCache.createModifiableElementUseRefFactory(owner.getModel(), this, elementClass));
	}

	@Override
	public <T extends IModifiableElement> IAsListProperty<T> createElementUseRelationList(IModifiableElement element,
			INode predicate, List<T> elements, Class<T> elementClass, boolean connectExisting) {
		return new ReadonlyAsPredicateList<T>(this, element, predicate, StatementsProvider.USE_RELATION,
		        fObjectFactoryCache.createModifiableElementUseRefFactory(element.getModel(), this, elementClass));
	}

	@Override
	public <T extends Enum<T> & IElementEnum<T>> IAsValueProperty<T> createEnumUseRelation(IModifiableElement owner,
			INode relation, T element, Class<T> elementClass, boolean connect) {
		// As for attributes, minimum cardinality 0 means a missing value falls back to the package
		// default.
		IObjectFactory<T> objectFactory = fObjectFactoryCache.createEnumUseRefFactory(elementClass);
		if (Select.attributeMinCard(getReadJobExecutor(), relation) == 0) {
			return createEnumOmitDefaultValue(owner, relation, objectFactory);
		}
		return new ReadonlyAsPredicate<T>(this, owner, relation, StatementsProvider.USE_RELATION, 
			fObjectFactoryCache.createEnumUseRefFactory(elementClass));
	}

	private <T extends Enum<T>& IElementEnum<T>> IAsValueProperty<T> createEnumOmitDefaultValue(IModifiableElement owner,
			INode relation, IObjectFactory<T> objectFactory) {
		// Looks up the default with USE_RELATION statements, since enum values are stored as use
		// references.
		T defaultValue = ReadonlyAsPredicate.createDefaultValue(getReadJobExecutor(), StatementsProvider.USE_RELATION, objectFactory, fPackage,
			    relation);
		IIdentificator<T> comparator = DefaultIdentificator.instance();
		ReadonlyAsPredicate<T> asPredicate = new ReadonlyAsPredicate<T>(this, owner, relation, StatementsProvider.USE_RELATION, objectFactory);
		return DefaultAsValueProperty.create(asPredicate, defaultValue, comparator);
	}

	@Override
	public IProperty<IModifiableElement> createParentProperty(IModifiableElement element, INode propertyId, @CheckForNull IModifiableElement parent, boolean fireEvent) {
		// The parent is held by a read-only aggregator property; it is given here and not looked
		// up in the store.
		return new ReadonlyAsAggregatorProperty(this, element, propertyId, parent);
	}

	/**
	 * Order matters: a root already stored in this package is loaded first, then one already held
	 * by the repository is reused, and only then is a new one created and connected, which needs a
	 * write executor.
	 */
	@Override
	public <T extends IModifiableElement> T createOrConnectRootResource(Class<T> elementInterface, IModifiableModel model, INode elementId) throws RootElementCreationException {
		boolean exists = Select.exists(getReadJobExecutor(), new PackagedResource(getPackage(), elementId));
		if (exists) {
			return getExistingElement(elementInterface, model, elementId);
		}
		T elementOrNull = fElementRepository.getElementOrNull(model, elementId, elementInterface, true);
		if (elementOrNull != null) {
			return elementOrNull;
		}
		// The element is created before the write executor is checked, so with this factory the
		// call ends in RootElementCreationException right after creating it.
		T element = createElement(elementInterface, model, null, elementId, false);
		IModelWriteJobExecutor writeJobExecutor = getWriteJobExecutor();
		if (writeJobExecutor == null) {
			throw new RootElementCreationException(elementInterface, elementId);
		}
		element.getInternal().createAndConnect(writeJobExecutor, getPackage());
		return element;
	}

	/**
	 * Loads a root known to exist in the store; a null result from the repository means it could
	 * not be built for the requested interface and is reported as a creation failure.
	 */
	private <T extends IModifiableElement> T getExistingElement(Class<T> elementInterface, IModifiableModel model, INode elementId) throws RootElementCreationException {
		T elementOrNull = fElementRepository.getOrCreateElement(model, this, elementId, elementInterface, true);
		if (elementOrNull == null) {
			throw new RootElementCreationException(elementInterface, elementId);
		}
		return elementOrNull;
	}

	@Override
	public <T extends IModifiableElement> T createElement(Class<T> elementInterface, IModifiableModel model, @CheckForNull IModifiableElement parent, INode elementId, boolean connectExisting) {
		// The repository maps each element interface to the factory that builds its
		// implementation.
		IElementFactory<T> factory = fElementRepository.getFactoryByInterface(elementInterface);
		return factory.create(model, this, parent, elementId, connectExisting);
	}
   @Override
   public <T extends IModifiableElement> T cloneElement(Class<T> elementInterface, ICloneContext context, @CheckForNull IModifiableElement parent, INode elementId, T copySource, boolean includeChildren) {
        // Cloning is delegated to the interface's element factory, which copies from copySource
        // into the given context.
        IElementFactory<T> factory = fElementRepository.getFactoryByInterface(elementInterface);
        return factory.clone(context, this, parent, elementId, copySource, includeChildren);
    }

	@Override
	public List<INode> clone(List<? extends INode> nodes) {
		// Node-level cloning is not available on this factory.
		throw Assert.fail("clone not supported on this element");
	}

	@Override
	public void suspendNotification(Runnable runnable) {
		// Notifications belong to changes, which this factory does not make.
		throw Assert.fail("readonly");
	}

	@Override
	public void compoundChange(Runnable run, boolean notify) {
		// Compound changes are rejected just like other writes.
		throw Assert.fail("readonly");
	}

	@Override
	public void dispose() {
		// Releases the elements held by the repository; the factory should not be used afterwards.
		fElementRepository.dispose();
	}

	@Override
	public ITemplateMetaModelQueries getTemplateMetaModelQueries() {
		return fMetaModelQueries;
	}

	@Override
	public Resource createResource(String relationGuid) {
		return fResourceCache.get(relationGuid);
	}

	

    /**
     * Public way to build an instance with a caller-supplied repository, since the constructors
     * are protected.
     */
    public static IAsModelElementFactory createUncached(IReadJobExecutor readJobExecutor, Package pkg,
            IElementRepository elementRepository) {
        return new ReadonlyAsModelElementFactory(readJobExecutor, pkg, elementRepository);
    }

    /**
     * Public way to build an instance that owns a new repository.
     */
    public static IAsModelElementFactory createUncached(IReadJobExecutor readJobExecutor, Package pkg) {
        return new ReadonlyAsModelElementFactory(readJobExecutor, pkg);
    }

}
