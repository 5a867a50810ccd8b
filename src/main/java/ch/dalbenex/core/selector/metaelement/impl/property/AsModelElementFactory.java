/*
 * Builds the property objects of modifiable elements and resolves elements through an element
 * repository, all on one read-job executor and one package. Each create method chooses a statement
 * kind (attribute, own relation or use relation), an object factory from the provider made in the
 * constructor, and an operation executor, then wraps them in an AsPredicate for one value or an
 * AsPredicateList for a list. Single attributes and enum relations with minimum cardinality 0 are
 * also wrapped by DefaultAsValueProperty together with a computed default value. Every property
 * read registers a dependency on the owning element. Because getWriteJobExecutor returns null
 * here, createOrConnectRootResource can only return elements that already exist.
 */
package ch.dalbenex.core.selector.metaelement.impl.property;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.dependency.IDependencyCollector;
import ch.dalbenex.core.dependency.IDependencyRunnableExecutor;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.select.ISelectable;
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
import ch.dalbenex.core.selector.metaelement.impl.Model;
import ch.dalbenex.core.selector.metaelement.impl.property.readonly.ReadonlyAsModelElementFactory;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.DefaultIdentificator;
import ch.dalbenex.util.IIdentificator;
import ch.dalbenex.util.cache.Cache;

import java.util.List;

import javax.annotation.CheckForNull;

public abstract class AsModelElementFactory implements
    IAsModelElementFactory
{
  protected final IReadJobExecutor         fReadJobExecutor;

  protected final IElementRepository       fElementRepository;

  protected final Package                  fPackage;

  protected final ITemplateMetaModelQueries fMetaModelQueries;

  protected final IObjectFactoryProvider fObjectFactoryCache;

  /**
   * The Cache calls uncachedGet for a key it does not hold; the miss is filled with a new Resource
   * built from that string, so createResource never builds a Resource itself.
   */
  protected final Cache<String, Resource>  fResourceCache                  = new Cache<String, Resource>()
  {
    @Override
    protected Resource uncachedGet(String context)
    {
      return new Resource(context);
    }
  };

  /**
   * Held as the concrete list type but handed out by getModelChangeObserver only through the
   * observer interface.
   */
  protected final ModelPropertyChangeObserverList fModelChangeObserver = new ModelPropertyChangeObserverList();

  /**
   * The repository made here shares the factory's read-job executor.
   */
  protected AsModelElementFactory(IReadJobExecutor readJobExecutor, Package pkg)
  {
    this(readJobExecutor, pkg, new ElementRepository(readJobExecutor));
  }

  protected AsModelElementFactory(IReadJobExecutor readJobExecutor, Package pkg, IElementRepository elementRepository)
  {
    fElementRepository = elementRepository;
    fReadJobExecutor = readJobExecutor;
    fPackage = pkg;
    // Both hook methods are overridable and run inside the constructor, so a subclass override
    // runs before the subclass's own fields are assigned and must not depend on them.
    fMetaModelQueries = createTemplateMetaModelQueries(readJobExecutor);
    fObjectFactoryCache = createObjectFactoryCache();
  }
  

  protected IObjectFactoryProvider createObjectFactoryCache()
  {
    return new ObjectFactoryCache();
  }

  protected ITemplateMetaModelQueries createTemplateMetaModelQueries(IReadJobExecutor readJobExecutor)
  {
    return new TemplateMetaModelQueriesCache(readJobExecutor);
  }

  @Override
  public void register(IModifiableElement element)
  {
    fElementRepository.register(element);
  }

  protected final IModelPropertyChangeObserver getModelChangeObserver()
  {
    return fModelChangeObserver;
  }

  @Override
  @CheckForNull
  public <T extends IModifiableElement> T getElement(INode subjectId, Class<T> type)
  {
    // A null id fails the assertion here, whereas getOrCreateElement answers a null id with null.
    Assert.assertNotNull(subjectId);
    return fElementRepository.getElement(subjectId, type);
  }

  @Override
  @CheckForNull
  public <T extends IModifiableElement> T getOrCreateElement(IModel model,
    @CheckForNull INode objectId,
    Class<T> type,
    boolean connectExisting)
  {
    // A null id short-circuits to null without touching the repository.
    if (objectId == null)
    {
      return null;
    }
    return fElementRepository.getOrCreateElement(model, this, objectId, type, connectExisting);
  }

  @Override
  @CheckForNull
  public <T extends IModifiableElement> T getOrCreateExistingElement(Class<T> elementInterface,
    IModel model,
    @CheckForNull INode elementId)
  {
    // Always connects to an existing element: connectExisting is fixed to true.
    return getOrCreateElement(model, elementId, elementInterface, true);
  }

  @Override
  public void execute(IPropertyOperation operation, boolean notify)
  {
    // The notify flag has no effect in this base: the operation runs at once on the calling
    // thread.
    operation.execute();
  }

  @Override
  public void read(IElement owner, IListProperty<?> listProperty)
  {
    trackRead(owner);
  }

  @Override
  public void read(IElement owner, IProperty<?> property)
  {
    trackRead(owner);
  }

  /**
   * Both read overloads end here, so a dependency is recorded per owning element and not per
   * property; the job is run on the read-job executor.
   */
  private void trackRead(IElement owner)
  {
    getReadJobExecutor().execute(new AddElementDependency(owner));
  }
  
  @Override
  public <R> R executeRunnable(IDependencyRunnableExecutor.CachedResultRunnable<R> runnable, IDependencyCollector collector)
  {
    // Runs the runnable as a dependency-tracking read job, recording what it reads into the given
    // collector; the overload below passes no collector.
    return IDependencyRunnableExecutor.TrackDependenyReadJobNonNull.execute(fReadJobExecutor, runnable, collector);
  }

  @Override
  public <R> R executeRunnable(IDependencyRunnableExecutor.CachedResultRunnable<R> runnable)
  {
    return IDependencyRunnableExecutor.TrackDependenyReadJobNonNull.execute(fReadJobExecutor, runnable);
  }

  @Override
  public Package getPackage()
  {
    return fPackage;
  }

  @Override
  public IReadJobExecutor getReadJobExecutor()
  {
    return fReadJobExecutor;
  }

  @Override
  public IModelWriteJobExecutor getWriteJobExecutor()
  {
    // With no write executor, createOrConnectRootResource throws instead of creating a new root.
    return null;
  }

  @Override
  public <T> IAsValueProperty<T> createAttribute(IModifiableElement element, INode attributeId, T initialValue, Class<T> type, boolean created)
  {
    // The object factory is chosen by the value type and the attribute id.
    IObjectFactory<T> objectFactory = fObjectFactoryCache.createAttributeFactory(getReadJobExecutor(), type, attributeId);
    // Minimum cardinality 0 marks an optional attribute, which takes the default-value path; any
    // other minimum gets a plain AsPredicate.
    if (Select.attributeMinCard(getReadJobExecutor(), attributeId) == 0)
    {
      return createAttributeOmitDefaultValue(element, attributeId, initialValue, created, objectFactory);
    }
    return new AsPredicate<T>(this, element, attributeId, StatementsProvider.ATTRIBUTE, objectFactory, ValueOperationExecutor.SINGLETON, initialValue, created);
  }
  
  private <T> IAsValueProperty<T> createAttributeOmitDefaultValue(IModifiableElement element, INode attributeId, T initialValue, boolean created, IObjectFactory<T> objectFactory)
  {
    // The default is the first value AsPredicate.createDefaultValue finds for this attribute, or
    // null if there is none.
    final T defaultValue = AsPredicate.createDefaultValue(getReadJobExecutor(), StatementsProvider.ATTRIBUTE, objectFactory, fPackage, attributeId);
    final IIdentificator<T> comparator = DefaultIdentificator.instance();
    // The initial value is passed through defaultToNull with the default and the
    // DefaultIdentificator comparator before the AsPredicate receives it, and the result is
    // wrapped with the same default and comparator.
    final AsPredicate<T> asPredicate = new AsPredicate<T>(this, element, attributeId, StatementsProvider.ATTRIBUTE, objectFactory, ValueOperationExecutor.SINGLETON, DefaultAsValueProperty.defaultToNull(initialValue, defaultValue, comparator), created);
    return DefaultAsValueProperty.create(asPredicate, defaultValue, comparator);
  }

  @Override
  public <T> IAsListProperty<T> createAttributeList(IModifiableElement element, INode attributeId, List<? extends T> initialValues, Class<T> type, boolean created)
  {
    // List attributes skip the cardinality check and the default wrapping that single attributes
    // get.
    return new AsPredicateList<T>(this, element, attributeId, StatementsProvider.ATTRIBUTE, fObjectFactoryCache.createAttributeFactory(getReadJobExecutor(), type, attributeId), ListOperationExecutor.SINGLETON, initialValues, created);
  }
  
  @Override
  public <T extends IModifiableElement> IAsValueProperty<T> createElementOwnRelation(IModifiableElement element, INode relationId, T initialValue, Class<T> type, boolean connectExisting)
  {
    // Element own relations get a factory bound to the owner's model and to this factory, and use
    // the own-relation executor instead of ValueOperationExecutor.
    final IObjectFactory<T> objectFactory = fObjectFactoryCache.createModifiableElementOwnFactory(element.getModel(), this, type);
    return new AsPredicate<T>(this, element, relationId, StatementsProvider.OWN_RELATION, objectFactory, OwnValueOperationExecutor.SINGLETON, initialValue, connectExisting);
  }
  
  @Override
  public <T extends IModifiableElement> IAsListProperty<T> createElementOwnRelationList(IModifiableElement element, INode relationId, List<T> initialValues, Class<T> type, boolean connectExisting)
  {
    return new AsPredicateList<T>(this, element, relationId, StatementsProvider.OWN_RELATION, fObjectFactoryCache.createModifiableElementOwnFactory(element.getModel(), this, type), OwnListOperationExecutor.SINGLETON, initialValues, connectExisting);
  }
  
  @Override
  public <T extends INode> IAsValueProperty<T> createNodeUseRelation(IModifiableElement element, INode relationId, T initialValue, Class<T> type, boolean created)
  {
    // Node references need only the type for their factory, no model.
    return new AsPredicate<T>(this, element, relationId, StatementsProvider.USE_RELATION, fObjectFactoryCache.createNodeUseRefFactory(type), ValueOperationExecutor.SINGLETON, initialValue, created);
  }
  
  @Override
  public <T extends INode> IAsListProperty<T> createNodeUseRelationList(IModifiableElement element, INode relationId, List<? extends T> initialValues, Class<T> type, boolean connectExisting)
  {
    return new AsPredicateList<T>(this, element, relationId, StatementsProvider.USE_RELATION, fObjectFactoryCache.createNodeUseRefFactory(type), ListOperationExecutor.SINGLETON, initialValues, connectExisting);
  }
  
  @Override
  public <T extends INode> IAsValueProperty<T> createNodeOwnRelation(IModifiableElement element, INode relationId, T initialValue, Class<T> type, boolean created)
  {
    // Unlike element own relations, node own relations use the plain value and list operation
    // executors.
    return new AsPredicate<T>(this, element, relationId, StatementsProvider.OWN_RELATION, fObjectFactoryCache.createNodeOwnFactory(type), ValueOperationExecutor.SINGLETON, initialValue, created);
  }

  @Override
  public <T extends INode> IAsListProperty<T> createNodeOwnRelationList(IModifiableElement element, INode relationId, List<T> initialValues, Class<T> type, boolean connectExisting)
  {
    return new AsPredicateList<T>(this, element, relationId, StatementsProvider.OWN_RELATION, fObjectFactoryCache.createNodeOwnFactory(type), ListOperationExecutor.SINGLETON, initialValues, connectExisting);
  }
  
  @Override
  public <T extends IModifiableElement> IAsValueProperty<T> createElementUseRelation(IModifiableElement element, INode relationId, T initialValue, Class<T> type, boolean connectExisting)
  {
    return new AsPredicate<T>(this, element, relationId, StatementsProvider.USE_RELATION, fObjectFactoryCache.createModifiableElementUseRefFactory(element.getModel(), this, type), ValueOperationExecutor.SINGLETON, initialValue, connectExisting);
  }
  
  @Override
  public <T extends IModifiableElement> IAsListProperty<T> createElementUseRelationList(IModifiableElement element, INode relationId, List<T> initialValues, Class<T> type, boolean connectExisting)
  {
    return new AsPredicateList<T>(this, element, relationId, StatementsProvider.USE_RELATION, fObjectFactoryCache.createModifiableElementUseRefFactory(element.getModel(), this, type), ListOperationExecutor.SINGLETON, initialValues, connectExisting);
  }
  
  @Override
  public <T extends Enum<T> & IElementEnum<T>> IAsValueProperty<T> createEnumUseRelation(IModifiableElement element, INode relationId, T initialValue, Class<T> type, boolean connectExisting)
  {
    IObjectFactory<T> objectFactory = fObjectFactoryCache.createEnumUseRefFactory(type);
    // The cardinality is looked up with attributeMinCard on the relation id; 0 selects the
    // default-value path as for attributes.
    if (Select.attributeMinCard(getReadJobExecutor(), relationId) == 0)
    {
      return createEnumOmitDefaultValue(element, relationId, initialValue, connectExisting, objectFactory);
    }
    return new AsPredicate<T>(this, element, relationId, StatementsProvider.USE_RELATION, fObjectFactoryCache.createEnumUseRefFactory(type), ValueOperationExecutor.SINGLETON, initialValue, connectExisting);
  }

  private  <T extends Enum<T> & IElementEnum<T>> IAsValueProperty<T> createEnumOmitDefaultValue(IModifiableElement element, INode relationId, T initialValue, boolean created, IObjectFactory<T> objectFactory)
  {
    // Same scheme as createAttributeOmitDefaultValue, but reading the default through the
    // use-relation statement kind.
    final T defaultValue = AsPredicate.createDefaultValue(getReadJobExecutor(), StatementsProvider.USE_RELATION, objectFactory, fPackage, relationId);
    final IIdentificator<T> comparator = DefaultIdentificator.instance();
    final AsPredicate<T> asPredicate = new AsPredicate<T>(this, element, relationId, StatementsProvider.USE_RELATION, objectFactory, ValueOperationExecutor.SINGLETON, DefaultAsValueProperty.defaultToNull(initialValue, defaultValue, comparator), created);
    return DefaultAsValueProperty.create(asPredicate, defaultValue, comparator);
  }

  @Override
  public IProperty<IModifiableElement> createParentProperty(IModifiableElement element, INode parentPropertyId, @CheckForNull IModifiableElement parent, boolean connectExisting)
  {
    // The connectExisting flag is not passed on; the aggregator property gets only the parent.
    return new AsAggregatorProperty(this, element, parentPropertyId, parent);
  }

  @Override
  public <T extends IModifiableElement> T createOrConnectRootResource(Class<T> elementInterface, IModifiableModel model, INode elementId)
  throws RootElementCreationException
  {
    // First case: the packaged resource already exists in the store, so the repository element is
    // fetched or made and connected.
    final boolean exists = Select.exists(getReadJobExecutor(), new PackagedResource(getPackage(), elementId));
    if (exists)
    {
      return getExistingElement(elementInterface, model, elementId);
    }
    //Element might be anonymous root element with an existing element guid. 
    // Element once in the statement but the element not. 
    final T elementOrNull = fElementRepository.getElementOrNull(model, elementId, elementInterface, true);
    if (elementOrNull != null)
    {
      return elementOrNull;
    }
    // Last case: nothing exists, so a new element is made with no parent and without connecting;
    // it is built before the executor check, so a null executor throws after createElement has
    // already run.
    final T element = createElement(elementInterface, model, null, elementId, false);
    final IModelWriteJobExecutor writeJobExecutor = getWriteJobExecutor();
    if (writeJobExecutor == null)
    {
      throw new RootElementCreationException(elementInterface, elementId);
    }
    // Writes the new root through the write executor into this factory's package.
    element.getInternal().createAndConnect(writeJobExecutor, getPackage());
    return element;
  }

  private <T extends IModifiableElement> T getExistingElement(Class<T> elementInterface, IModifiableModel model, INode elementId) throws RootElementCreationException
  {
    // connectExisting is true, so a null answer here means the repository could not produce the
    // stored element, which is reported as a creation failure.
    final T elementOrNull = fElementRepository.getOrCreateElement(model, this, elementId, elementInterface, true);
    if (elementOrNull == null)
    {
      throw new RootElementCreationException(elementInterface, elementId);
    }
    return elementOrNull;
  }

  @Override
  public <T extends IModifiableElement> T createElement(Class<T> elementInterface, IModifiableModel model, @CheckForNull IModifiableElement parent, INode elementId, boolean connectExisting)
  {
    // Element creation and cloning both depend on a factory being known to the repository for the
    // requested interface.
    final IElementFactory<T> factory = fElementRepository.getFactoryByInterface(elementInterface);
    return factory.create(model, this, parent, elementId, connectExisting);
  }
  
  @Override
  public <T extends IModifiableElement> T cloneElement(Class<T> elementInterface, ICloneContext context, @CheckForNull IModifiableElement parent, INode elementId, T copySource, boolean includeChildren)
  {
    final IElementFactory<T> factory = fElementRepository.getFactoryByInterface(elementInterface);
    return factory.clone(context, this, parent, elementId, copySource, includeChildren);
  }
  
  @Override
  public List<INode> clone(List<? extends INode> nodes)
  {
    // Assert.fail returns the throwable, which is thrown here, so this method never returns
    // normally.
    throw Assert.fail("clone not supported on this element");
  }

  @Override
  public void dispose()
  {
    // Releases the repository; cached models made by CreateCachedModel replace dispose with an
    // empty method.
    fElementRepository.dispose();
  }

  @Override
  public ITemplateMetaModelQueries getTemplateMetaModelQueries()
  {
    return fMetaModelQueries;
  }

  @Override
  public Resource createResource(String relationGuid)
  {
    return fResourceCache.get(relationGuid);
  }

  public static IModel createCachedModel(IReadJobExecutor readJobExecutor, Package pkg)
  {
    // The model is built inside a read job run on the same executor that the model's factory will
    // use.
    return readJobExecutor.execute(new CreateCachedModel(readJobExecutor, pkg));
  }

  /**
   * Two jobs are equal exactly when their executors and packages are equal, and isPermanent
   * reports true.
   */
  public static class CreateCachedModel extends ReadJobNonNull<IModel>
  {
    private final IReadJobExecutor   fExecutor;

    private final Package            fPackage;

    public CreateCachedModel(IReadJobExecutor executor, Package pkg)
    {
      super(true);
      fExecutor = executor;
      fPackage = pkg;
    }

    @Override
    protected IModel doExecuteOn(ISelectable selectable)
    {
      // The model is built from the executor and package stored in the job; the selectable
      // argument is not used.
      return new Model(new ReadonlyAsModelElementFactory(fExecutor, fPackage)
      {
        // Cached models are not disposed
        @Override
        public void dispose()
        {
        }

      });
    }

    @Override
    public boolean equals(Object obj)
    {
      if (this == obj)
      {
        return true;
      }
      if (obj == null)
      {
        return false;
      }
      if (getClass() != obj.getClass())
      {
        return false;
      }
      final CreateCachedModel other = (CreateCachedModel) obj;
      if (!fExecutor.equals(other.fExecutor))
      {
        return false;
      }
      if (!fPackage.equals(other.fPackage))
      {
        return false;
      }
      return true;
    }

    @Override
    protected int calculateHashCode()
    {
      final int prime = 31;
      // Seeding with the class hash keeps jobs of other classes with the same fields apart; the
      // fields are then folded in with the multiplier 31.
      int result = getClass().hashCode();
      result = prime * result + fExecutor.hashCode();
      result = prime * result + fPackage.hashCode();
      return result;
    }

    @Override
    public boolean isPermanent()
    {
      return true;
    }
  }
}
