/*
 * Provides concurrent, cached construction of dependencies and drives their invalidation when the
 * resource pool changes. Composite sets of dependencies, key-tagged sets, notification-handler
 * wrappers and per-index dependency factories each live in their own map or set, guarded by their
 * own lock. getOrCreateDependency either returns an existing equal entry or stores a new one. When
 * inputs turn out to be unused, the factories dispose them. Invalidation runs in two phases per
 * thread: notifyDependenciesInvalid gathers the affected dependencies into a thread-local queue,
 * and a later notifyDependenciesChanged on the same thread removes the oldest gathered list and
 * notifies each entry.
 */
package ch.dalbenex.core.dependency;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.id.INodeId;
import ch.dalbenex.core.index.IIndex;
import ch.dalbenex.core.index.IIndexChange;
import ch.dalbenex.core.index.IIndexDependencyFactory;
import ch.dalbenex.core.index.IIndexFactory;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.notification.IResourcePoolNotification;
import ch.dalbenex.core.notification.NotifyIndexChanged;
import ch.dalbenex.core.resourcepool.IImmutableResourcePool;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.util.IDebugPrintable;
import ch.dalbenex.core.util.IDebugWriter;
import ch.dalbenex.util.GCThreadLocal;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.collection.HashMap;
import ch.dalbenex.util.collection.IMap;
import ch.dalbenex.util.collection.LinearHashSet;
import ch.dalbenex.util.collection.immutable.IImmutableUnOrderedSet;
import ch.dalbenex.util.filter.IFilter;
import ch.dalbenex.util.listener.IListenerHandle;
import ch.dalbenex.util.log.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ConcurrentDependencyFactory extends AbstractCoreDependencyFactory implements IDependencyUpdater {

   /**
    * Adapter that getOrCreateDependency uses to build a ConcurrentDependencySet for a dependency
    * set key. A new instance is made for each call, so its fCreated flag is never shared between
    * threads.
    */
   private final class DependencySetFactory implements AbstractConcurrentDependencyFactoryBase.IDerivedValueFactory<IImmutableUnOrderedSet<IDependency>, ConcurrentDependencySet> {

      /**
       * Records whether this call's dependencies ended up inside a newly stored set; if not, they
       * are disposed afterwards.
       */
      private boolean fCreated = false;

      public DependencySetFactory() {
      }

      @Override
      public ConcurrentDependencySet createValue(IImmutableUnOrderedSet<IDependency> key) {
         fCreated = true;
         return new ConcurrentDependencySet(key);
      }

      @Override
      public void releaseUninitialized(IImmutableUnOrderedSet<IDependency> key, ConcurrentDependencySet value) {
         // The value built for this key was discarded, so the caller's dependencies are again
         // unowned and must be disposed.
         fCreated = false;
      }

      /**
       * If an equal set is already cached, that set is returned and the passed dependencies are
       * disposed, since the cached set already holds equal ones. For example, asking twice for {a,
       * b} returns the first set, and the second call disposes its own a and b.
       */
      public IDependencySet createDependencySet(IImmutableUnOrderedSet<IDependency> dependencies) {
         fCreated = false;
         try {
            return getOrCreateDependency(fDependencySetsLock, fDependencySets, dependencies, this);
         } finally {
            // The finally block also runs when getOrCreateDependency throws, so the inputs are
            // released on failure as well.
            if (!fCreated) {
               //dispose dependencies if they have not been used.
               for (final IDependency dep : dependencies) {
                  dep.dispose();
               }
            }
         }
      }
   }

   /**
    * Builds KeyBasedDependency entries keyed by KeyRef. It follows the same reuse-or-dispose rule
    * for its dependencies as DependencySetFactory.
    */
   private final class KeyBasedDependencyFactory implements AbstractConcurrentDependencyFactoryBase.IDerivedValueFactory<KeyRef<Object>, KeyBasedDependency> {

      private final IImmutableUnOrderedSet<IDependency> fDependencies;
      private boolean fCreated = false;

      public KeyBasedDependencyFactory(IImmutableUnOrderedSet<IDependency> dependencies) {
         fDependencies = dependencies;
      }

      @Override
      public KeyBasedDependency createValue(KeyRef<Object> key) {
         fCreated = true;
         // The wrapped set is obtained through the shared set cache, so two keys with equal
         // dependency sets share one ConcurrentDependencySet.
         return new KeyBasedDependency(key, createDependencySet(fDependencies));
      }

      @Override
      public void releaseUninitialized(KeyRef<Object> key, KeyBasedDependency value) {
         fCreated = false;
      }

      public IDependencySet createKeyBasedDependency(KeyRef<Object> key) {
         fCreated = false;
         try {
            final KeyBasedDependency ret = getOrCreateDependency(fKeyBasedDependenciesLock, fKeyBasedDependencies, key, this);
            // Replaces the stored key object with the caller's equal key. Because the keys are
            // equal, the hash of the map entry is unchanged.
            ret.updateKey(key.getKey());
            return ret;
         } finally {
            if (!fCreated) {
               //dispose dependencies if they have not been used.
               for (final IDependency dep : fDependencies) {
                  dep.dispose();
               }
            }
         }
      }
   }

   /**
    * Collects, for one pool notification, every dependency invalidated by each kind of change.
    * Each callback delegates to the matching notify*Invalid method and appends the results to a
    * single list.
    */
   private final class InvalidationHandler implements NotificationHandlerVisitor.IDependencyChangeHandler {

      private final List<INotifiableDependency> fInvalidDependencies = new ArrayList<INotifiableDependency>();

      @Override
      public void handleClassDependencyChanged(IResourceScope resourceScope, IImmutableUnOrderedSet<String> classNames) {
         // The class names are not used. Every class dependency of the scope is invalidated, which
         // matches createClassDependency ignoring the name.
         notifyClassDependencyInvalid(resourceScope, fInvalidDependencies);
      }

      @Override
      public void handleClassDependenciesChanged(IResourceScope resourceScope) {
         notifyClassDependencyInvalid(resourceScope, fInvalidDependencies);
      }

      @Override
      public void handleAllDependenciesChanged() {
         // The cached read-only state is reset before any dependencies are invalidated, so
         // isReadOnly is evaluated afresh afterwards.
         invalidateReadOnlyState();
         notifyAllDependenciesInvalid(fInvalidDependencies);
      }

      @Override
      public void handleOwnerDependencyChanged(PackagedResource packagedResource) {
         // A change of owner also invalidates the root resources of the resource's package, not
         // just the owner dependency itself.
         notifyPackageRootResourcesDependencyInvalid(packagedResource.getPackage(), fInvalidDependencies);
         notifyOwnerDependencyInvalid(packagedResource, fInvalidDependencies);
      }

      @Override
      public void handleObjectPredicateDependencyChanged(INode predicate, INode object) {
         notifyObjectPredicateDependencyInvalid(predicate, object, fInvalidDependencies);
      }

      @Override
      public void handleObjectDependencyChanged(INode object) {
         notifyObjectDependencyInvalid(object, fInvalidDependencies);
      }

      @Override
      public void handleScopePackagesDependencyChanged(IResourceScope scope) {
         notifyScopePackagesDependencyInvalid(scope, fInvalidDependencies);
      }

      @Override
      public void handleResourceDependencyChanged(INode resource) {
         // A resource change can change which scopes are read-only, so that cached state is reset
         // first.
         invalidateReadOnlyState();
         notifyResourceDependencyInvalid(resource, fInvalidDependencies);
      }

      @Override
      public void handlePackageRootResourcesDependencyChanged(ch.dalbenex.core.Package pkg) {
         notifyPackageRootResourcesDependencyInvalid(pkg, fInvalidDependencies);
      }

      @Override
      public void handlePackageResourcesDependencyChanged(ch.dalbenex.core.Package pkg) {
         notifyPackageResourcesDependencyInvalid(pkg, fInvalidDependencies);
      }

      @Override
      public void handleSubjectPredicateDependencyChanged(INode subject, INode predicate) {
         notifySubjectPredicateDependencyInvalid(subject, predicate, fInvalidDependencies);
      }

      @Override
      public void handleSubjectDependencyChanged(INode subject) {
         notifySubjectDependencyInvalid(subject, fInvalidDependencies);
      }

      @Override
      public void handleStatementDependencyChanged(INodeId id) {
         notifyStatementDependencyInvalid(id, fInvalidDependencies);
      }

      @Override
      public void handleAllStatementsDependencyChanged(IResourceScope scope) {
         notifyAllStatementsDependencyInvalid(scope, fInvalidDependencies);
      }

      @Override
      public void handleIndexChanged(NotifyIndexChanged<?> notifyIndexChanged) {
         notifyIndexInvalid(notifyIndexChanged, fInvalidDependencies);
      }

      /**
       * Returns the live list and not a copy. It is queued as it stands by
       * markDependenciesAsChanged.
       */
      public List<INotifiableDependency> getInvalidDependencies() {
         return fInvalidDependencies;
      }
   }

   /**
    * A NotificationHandlerDependency stored in this factory's fNotificationHandlerDependencies.
    * Unregistering removes it from that set.
    */
   private final class ConcurrentNotificationHandlerDependency extends NotificationHandlerDependency {

      private ConcurrentNotificationHandlerDependency(IDependency dependency, NotificationHandlerDependency.INotificationHandler handler) {
         super(dependency, handler);
      }

      @Override
      protected void unregister() {
         // Removal takes the set's lock, because the set itself is not a concurrent collection.
         removeFromMap(fNotificationHandlerDependenciesLock, fNotificationHandlerDependencies, this);
      }

      @Override
      public boolean equals(Object obj) {
         if (!super.equals(obj)) return false;
         // Equal wrappers from different factory instances are not treated as plainly equal. The
         // result in that case comes from DependencyTracking.outerTypeNotMatching.
         if (getOuterType() != ((ConcurrentNotificationHandlerDependency)obj).getOuterType()) return DependencyTracking.outerTypeNotMatching();
         return true;
      }

      private ConcurrentDependencyFactory getOuterType() {
         return ConcurrentDependencyFactory.this;
      }
   }


   /**
    * A DependencySet cached in fDependencySets under its immutable dependency collection.
    */
   private final class ConcurrentDependencySet extends DependencySet {

      private ConcurrentDependencySet(IImmutableUnOrderedSet<IDependency> dependencies) {
         super(dependencies);
      }

      @Override
      protected void unregister() {
         // The map key is the dependency collection itself, so removal looks it up by
         // getDependencies().
         removeFromMap(fDependencySetsLock, fDependencySets, getDependencies());
      }

      @Override
      public boolean equals(Object obj) {
         if (!super.equals(obj)) return false;
         final ConcurrentDependencySet other = (ConcurrentDependencySet)obj;
         if (getOuterType() != other.getOuterType()) return DependencyTracking.outerTypeNotMatching();
         return true;
      }

      private ConcurrentDependencyFactory getOuterType() {
         return ConcurrentDependencyFactory.this;
      }
   }

   /**
    * A dependency set tagged with a key, used only in debug mode so that debugPrint can show which
    * key a set belongs to. Equality and hashing depend only on the key.
    */
   private final class KeyBasedDependency extends RefCountedDependency implements IDependencySet {

      private final KeyRef<Object> fKeyRef;
      private final IDependencySet fDependencySet;
      private final IContextDependencyListener fDependencyListener;

      private KeyBasedDependency(KeyRef<Object> keyRef, IDependencySet dependencySet) {
         fDependencySet = dependencySet;
         fKeyRef = keyRef;
         // Forwards change and invalidation events from the wrapped set to this dependency's own
         // listeners.
         fDependencyListener = new IContextDependencyListener() {

            @Override
            public void dependencyChanged() {
               notifyChanged();
            }

            @Override
            public void dependencyInvalid(IInvalidationPath invalidationPAth) {
               invalidateDependency(invalidationPAth);
            }
         };
      }

      @Override
      protected void initListeners() {
         super.initListeners();
         // Registration is done here rather than in the constructor. internalDispose undoes it.
         fDependencySet.addDependencyListener(fDependencyListener);
      }

      public Object getKey() {
         return fKeyRef.getKey();
      }

      @Override
      protected void unregister() {
         removeFromMap(fKeyBasedDependenciesLock, fKeyBasedDependencies, fKeyRef);
      }

      @Override
      protected void internalDispose() {
         // Detaches the listener before disposing the wrapped set, so that disposal does not
         // report back into this dependency.
         fDependencySet.removeDependencyListener(fDependencyListener);
         fDependencySet.dispose();
      }

      /**
       * Prints nothing when the filter rejects the key. Printable keys write themselves through
       * the executor, and any other key is printed with println.
       */
      @Override
      public void debugPrint(IReadJobExecutor executor, IDebugWriter writer, IFilter<Object> filter) {
         Object key = getKey();
         if (!filter.include(key)) return;
         if (key instanceof IDebugPrintable) {
            ((IDebugPrintable)key).debugPrint(executor, writer);
            return;
         }
         writer.println(key);
      }

      @Override
      public boolean equals(Object obj) {
         if (obj == this) return true;
         if (obj == null) return false;
         // Exact class comparison, so instances of subclasses never compare equal.
         if (obj.getClass() != getClass()) return false;
         final KeyBasedDependency other = (KeyBasedDependency)obj;
         if (!fKeyRef.equals(other.fKeyRef)) return false;
         if (getOuterType() != other.getOuterType()) return DependencyTracking.outerTypeNotMatching();
         return true;
      }

      @edu.umd.cs.findbugs.annotations.SuppressWarnings("USM")
      @Override
      public int hashCode() {
         final int prime = 31;
         // Combines the class hash with the key hash. With a class hash of 7 and a key hash of 2,
         // the result is 31*7+2 = 219.
         int result = getClass().hashCode();
         result = prime * result + fKeyRef.hashCode();
         return result;
      }

      @Override
      public String toString() {
         return getClass().getName() +  "[fKey= " + fKeyRef.toString() + "]";
      }

      private KeyBasedDependency getOuterType() {
         return KeyBasedDependency.this;
      }

      /**
       * Callers must pass a key equal to the current one. Otherwise the hash changes and the entry
       * can no longer be found in fKeyBasedDependencies.
       */
      public void updateKey(Object key) {
         fKeyRef.updateKey(key);
      }
   }

   /**
    * Lock paired with fDependencySets. It is passed together with the map to
    * getOrCreateDependency, removeFromMap and invalidateAndClear.
    */
   private final AbstractConcurrentDependencyFactoryBase.ConcurrentHashMapLock fDependencySetsLock = new AbstractConcurrentDependencyFactoryBase.ConcurrentHashMapLock();
   private final ConcurrentHashMap<IImmutableUnOrderedSet<IDependency>, ConcurrentDependencySet> fDependencySets = new ConcurrentHashMap<IImmutableUnOrderedSet<IDependency>, ConcurrentDependencySet>();

   /**
    * Mutable holder used as a map key. Hashing and equality follow the held key, which must not be
    * null.
    */
   private static final class KeyRef<K> {

      /**
       * Volatile, so a key replaced by updateKey is visible to other threads that read the map
       * entry.
       */
      private volatile K fKey;

      public KeyRef(K key) {
         fKey = key;
      }

      public Object getKey() {
         return fKey;
      }

      public void updateKey(K key) {
         fKey = key;
      }

      @Override
      public int hashCode() {
         return fKey.hashCode();
      }

      @Override
      public boolean equals(Object obj) {
         if (this == obj) return true;
         if (obj == null) return false;
         if (getClass() != obj.getClass()) return false;
         KeyRef<?> other = (KeyRef<?>)obj;
         if (!fKey.equals(other.fKey)) return false;
         return true;
      }


   }

   /**
    * Lock paired with fKeyBasedDependencies. This cache is filled only when debug mode is on.
    */
   private final AbstractConcurrentDependencyFactoryBase.ConcurrentHashMapLock fKeyBasedDependenciesLock = new AbstractConcurrentDependencyFactoryBase.ConcurrentHashMapLock();
   private final ConcurrentHashMap<KeyRef<Object>, KeyBasedDependency> fKeyBasedDependencies = new ConcurrentHashMap<KeyRef<Object>, KeyBasedDependency>();

   /**
    * A ReadWriteLock is needed here because LinearHashSet is not a concurrent collection.
    */
   private final ReadWriteLock fNotificationHandlerDependenciesLock = new ReentrantReadWriteLock();
   private final LinearHashSet<NotificationHandlerDependency> fNotificationHandlerDependencies = new LinearHashSet<NotificationHandlerDependency>();

   /**
    * Guards fIndexDependencyFactories. Lookups take the read lock, while insertions and
    * notifications take the write lock.
    */
   private final ReadWriteLock fIndexDependencyFactoriesLock = new ReentrantReadWriteLock();
   private final IMap<Class<? extends IIndex<?>>, IIndexDependencyFactory> fIndexDependencyFactories = new HashMap<Class<? extends IIndex<?>>, IIndexDependencyFactory>();

   /**
    * Queue, per thread, of invalidated-dependency lists waiting for the matching
    * notifyDependenciesChanged. It is removed from the thread when the queue empties.
    */
   private final GCThreadLocal<LinkedList<List<INotifiableDependency>>> fInvalidDependencies = new GCThreadLocal<LinkedList<List<INotifiableDependency>>>();

   public ConcurrentDependencyFactory(IImmutableResourcePool initialResourcePool) {
      // The base factory works on a view of the initial pool that spans every layer.
      super(initialResourcePool.getView(IImmutableResourcePool.ResourcePoolLayer.all()));
   }

   @Override
   public IDependency createClassDependency(IResourceScope scope, String name) {
      // The class name is dropped, so all classes in a scope share one dependency and any class
      // change in that scope invalidates it.
      return createClassDependency(scope);
   }

   @Override
   public IDependencySet createDependencySet(Object name, IImmutableUnOrderedSet<IDependency> dependencies) {
      return createDependencySet(dependencies);
   }

   private IDependencySet createDependencySet(IImmutableUnOrderedSet<IDependency> dependencies) {
      return new DependencySetFactory().createDependencySet(dependencies);
   }

   @Override
   public IDependencySet createSingleKeyDependencySet(Object key, IImmutableUnOrderedSet<IDependency> dependencies) {
      // Outside debug mode the key is ignored and a plain shared dependency set is returned, so
      // key-tagged sets exist only for debugging.
      if (Logger.instance().inDebugMode()) {
         return new KeyBasedDependencyFactory(dependencies).createKeyBasedDependency(new KeyRef<Object>(key));
      } else {
         return createDependencySet(dependencies);
      }
   }

   @Override
   public IDependency createNotificationHandlerDependency(IDependency nestedDependency, final NotificationHandlerDependency.INotificationHandler handler) {
      NotificationHandlerDependency dependency = new ConcurrentNotificationHandlerDependency(nestedDependency, handler);
      // The candidate wrapper is used only if no equal one is cached. The handle passed along
      // disposes nestedDependency when it is removed.
      return getOrCreateDependency(fNotificationHandlerDependenciesLock, fNotificationHandlerDependencies, dependency, new IListenerHandle() {

         @Override
         public void remove() {
            nestedDependency.dispose();
         }
      });
   }

   @Override
   protected void notifyAllDependenciesInvalid(List<INotifiableDependency> invalidDependencies) {
      // The base caches are cleared first, then the factory's own three caches, then every index
      // factory. Each step appends what it invalidates to the same list.
      super.notifyAllDependenciesInvalid(invalidDependencies);
      invalidateAndClear(fDependencySetsLock, fDependencySets, invalidDependencies);
      invalidateAndClear(fKeyBasedDependenciesLock, fKeyBasedDependencies, invalidDependencies);
      invalidateAndClear(fNotificationHandlerDependenciesLock, fNotificationHandlerDependencies, invalidDependencies);
      // The write lock excludes concurrent lookups and insertions of index factories while they
      // are iterated.
      Lock writeLock = fIndexDependencyFactoriesLock.writeLock();
      writeLock.lock();
      try {
         for (IIndexDependencyFactory factory : fIndexDependencyFactories.values()) {
            factory.notifyAllDependenciesInvalid(invalidDependencies);
         }
      } finally {
         writeLock.unlock();
      }
   }

   @Override
   public void notifyDependenciesInvalid(IResourcePoolNotification notification) {
      // A fresh handler is used for each notification, so the invalidation lists of separate
      // notifications never mix.
      final InvalidationHandler handler = new InvalidationHandler();
      notification.accept(new NotificationHandlerVisitor(handler));
      // The list is queued before the base class is notified. The next notifyDependenciesChanged
      // on this thread consumes it.
      markDependenciesAsChanged(handler.getInvalidDependencies());
      super.notifyDependenciesInvalid(notification);
   }

   @Override
   public void notifyDependenciesChanged(IResourcePoolNotification notification) {
      // Relies on a prior notifyDependenciesInvalid on the same thread. With two invalid calls
      // followed by two changed calls, the first changed call notifies the first list, in FIFO
      // order.
      for (final INotifiableDependency dependency: getChangedDependenciesOrNull()) {
         dependency.notifyChanged();
      }
      super.notifyDependenciesChanged(notification);
   }

   /**
    * Appends at the tail and creates the thread's queue lazily on first use.
    */
   private void markDependenciesAsChanged(List<INotifiableDependency> changesToAdd) {
      LinkedList<List<INotifiableDependency>> changes = fInvalidDependencies.get();
      if (changes == null) {
         changes = new LinkedList<List<INotifiableDependency>>();
         fInvalidDependencies.set(changes);
      }
      changes.addLast(changesToAdd);
   }

   /**
    * Takes the oldest queued list. When that empties the queue, the thread-local is cleared so no
    * empty queue remains attached to the thread.
    */
   private List<INotifiableDependency> getChangedDependenciesOrNull() {
      LinkedList<List<INotifiableDependency>> changes = fInvalidDependencies.get();
      List<INotifiableDependency> first = ObjectUtil.checkForNull(changes.removeFirst());
      if (changes.isEmpty()) {
         fInvalidDependencies.remove();
      }
      return first;
   }

   @Override
   @SuppressWarnings("unchecked")
   public <D extends IIndexDependencyFactory> D getIndexDependencyFactory(IIndexFactory<D, ?, ?> index) {
      // Fast path: most calls find an existing factory under the shared read lock.
      Lock readLock = fIndexDependencyFactoriesLock.readLock();
      readLock.lock();
      try {
         D factory = (D)fIndexDependencyFactories.get(index.getIndexInterface());
         if (factory != null) return factory;
      } finally {
         readLock.unlock();
      }

      Lock writeLock = fIndexDependencyFactoriesLock.writeLock();
      writeLock.lock();
      try {
         // Checked again under the write lock, because another thread may have inserted the
         // factory between releasing the read lock and taking the write lock.
         D factory = (D)fIndexDependencyFactories.get(index.getIndexInterface());
         if (factory != null) return factory;
         // Each index interface gets one factory, created with the post-change read job executor.
         factory = index.createDependencyFactory(getPostChangeReadJobExecutor());
         fIndexDependencyFactories.put(index.getIndexInterface(), factory);
         return factory;
      } finally {
         writeLock.unlock();
      }
   }

   @SuppressWarnings("unchecked")
   protected <C extends IIndexChange> void notifyIndexInvalid(NotifyIndexChanged<C> notifyIndexChanged, List<INotifiableDependency> invalidDependencies) {
      Lock writeLock = fIndexDependencyFactoriesLock.writeLock();
      writeLock.lock();
      try {
         Class<? extends IIndex<C>> indexInterface = notifyIndexChanged.getIndex().getIndexInterface();
         IIndexDependencyFactory dependencyFactory = fIndexDependencyFactories.get(indexInterface);
         // Without a factory for this index interface, no index dependency was ever created for
         // it, so there is nothing to invalidate.
         if (dependencyFactory != null) {
            dependencyFactory.notifyDependenciesInvalid(notifyIndexChanged, invalidDependencies);
         }
      } finally {
         writeLock.unlock();
      }
   }

   @Override
   public IDependency createSubjectPredicateDependency(IResourceScope scope, INode subject, INode predicate) {
      // Dependencies on a read-only scope are never invalidated, so the shared DUMMY is returned
      // and nothing is cached.
      if (isReadOnly(scope)) {
         return IDependency.DUMMY;
      }
      return getOrCreateDependency(fSubjectPredicateDependenciesLock, fSubjectPredicateDependencies, new SubjectPredicateDependency(subject, predicate), IListenerHandle.DUMMY);
   }

}
