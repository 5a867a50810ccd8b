/*
 * Keeps twelve registries of dependency objects, one per kind, each a collection guarded by its
 * own read-write lock, and hands out shared reference-counted dependencies from them. A create
 * method passes its key, registry, lock and a per-kind factory to the inherited
 * getOrCreateDependency; nine of the twelve kinds first return IDependency.DUMMY when the key is
 * read-only. A notify method passes the same registry, lock and key, plus the caller's list, to
 * removeAndInvalidate, and notifyAllDependenciesInvalid hands every registry to
 * invalidateAndClear. Each dependency removes itself from its own registry in unregister, and its
 * equality rests on its key, its exact class and its enclosing factory.
 */
package ch.dalbenex.core.dependency;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.id.INodeId;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.resourcepool.IImmutableResourcePoolView;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.util.IDebugWriter;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.collection.DerivedValueHashMap;
import ch.dalbenex.util.collection.LinearHashSet;
import ch.dalbenex.util.convert.IConverter;
import ch.dalbenex.util.filter.IFilter;
import ch.dalbenex.util.listener.IListenerHandle;

import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Common base class for all active {@link IDependencyFactory} integrating the logic for
 * tracking of dependencies to the resource pool and notifications.
 */
public abstract class AbstractCoreDependencyFactory extends AbstractConcurrentDependencyFactoryBase implements ICoreDependencyFactory {
	
	/**
	 * Only forwards the initial pool view to the base. The locks, factories and registries further
	 * down are instance field initializers, which Java runs after this super call returns, so none
	 * of them may be used from inside the base constructor.
	 */
	protected AbstractCoreDependencyFactory(IImmutableResourcePoolView initialResourcePool) {
		super(initialResourcePool);
	}

  // ---------------------------------------- Implementation of IDependencyFactory

	/**
   * Creates an {@link IDependency} to all defined properties of a subject, i.e. any
   * changes of resources or resource properties on their first level.
   */
	@Override
  public IDependency createSubjectDependency(INode subject) {
  	// A read-only subject short-circuits to IDependency.DUMMY, so getOrCreateDependency is never
  	// reached and nothing is stored for that subject.
  	if (isReadOnly(subject))
  		return IDependency.DUMMY;
  	// fSubjectDependencyFactory is passed so a new SubjectDependency can be built from the subject
  	// when the map holds none for it; the lock passed here is the same one unregister and the
  	// notify method use for this map.
  	return getOrCreateDependency(fSubjectDependenciesLock, fSubjectDependencies, subject, fSubjectDependencyFactory);
  }
	
	/**
	 * Takes the subject whose properties changed and hands it as key to removeAndInvalidate; the
	 * caller's list is passed through unchanged. No read-only check is made, but
	 * createSubjectDependency never stores an entry for a read-only subject.
	 */
	protected void notifySubjectDependencyInvalid(INode subject,  List<INotifiableDependency> invalidDependencies) {
		removeAndInvalidate(fSubjectDependenciesLock, fSubjectDependencies, subject, invalidDependencies);
	}

  /**
   * Same read-only rule as createSubjectDependency, but this registry is a LinearHashSet holding
   * the dependencies themselves rather than a map from a key.
   */
  public IDependency createSubjectPredicateDependency(INode subject, INode predicate) {
  	if (isReadOnly(subject))
  		return IDependency.DUMMY;
  	// A fresh SubjectPredicateDependency is built on every call and serves as its own lookup key,
  	// because its equals and hashCode depend only on subject, predicate, exact class and enclosing
  	// factory. IListenerHandle.DUMMY is passed where the map-backed kinds pass a factory.
  	return getOrCreateDependency(fSubjectPredicateDependenciesLock, fSubjectPredicateDependencies, new SubjectPredicateDependency(subject, predicate), IListenerHandle.DUMMY);
  }
	
  /**
   * The probe built here equals the stored entry for the same subject and predicate, since
   * equality never compares object identity, so removeAndInvalidate can match it in the set.
   */
  protected void notifySubjectPredicateDependencyInvalid(INode subject, INode predicate, List<INotifiableDependency> invalidDependencies) {
  	removeAndInvalidate(fSubjectPredicateDependenciesLock, fSubjectPredicateDependencies, new SubjectPredicateDependency(subject, predicate), invalidDependencies);
  }

  /**
   * No read-only check: even a read-only object goes through getOrCreateDependency instead of
   * receiving IDependency.DUMMY.
   */
  public IDependency createObjectDependency(INode object) {
  	return getOrCreateDependency(fObjectDependenciesLock, fObjectDependencies, object, fObjectDependencyFactory);
  }
	
	/**
	 * Mirror of createObjectDependency: same lock, same map, same key, with the caller's list
	 * passed on to removeAndInvalidate.
	 */
	protected void notifyObjectDependencyInvalid(INode object,  List<INotifiableDependency> invalidDependencies) {
		removeAndInvalidate(fObjectDependenciesLock, fObjectDependencies, object, invalidDependencies);
	}
	
  /**
   * Uses the same probe-as-key pattern as the subject-predicate kind, and like
   * createObjectDependency it skips the read-only check.
   */
  public IDependency createObjectPredicateDependency(INode object, INode predicate) {
  	return getOrCreateDependency(fObjectPredicateDependenciesLock, fObjectPredicateDependencies, new ObjectPredicateDependency(object, predicate), IListenerHandle.DUMMY);
  }
	
  /**
   * A new ObjectPredicateDependency with the same object and predicate matches the stored one by
   * equals and hashCode, so it locates the set entry.
   */
  protected void notifyObjectPredicateDependencyInvalid(INode object, INode predicate, List<INotifiableDependency> invalidDependencies) {
  	removeAndInvalidate(fObjectPredicateDependenciesLock, fObjectPredicateDependencies, new ObjectPredicateDependency(object, predicate), invalidDependencies);
  }

	/**
	 * Keyed by an INodeId rather than an INode, and not checked for read-only, so every call
	 * reaches getOrCreateDependency.
	 */
	public IDependency createStatementDependency(INodeId statementId) {
  	return getOrCreateDependency(fStatementDependenciesLock, fStatementDependencies, statementId, fStatementDependencyFactory);
	}

	/**
	 * Hands the statement id to removeAndInvalidate with the statement registry and its lock.
	 */
	protected void notifyStatementDependencyInvalid(INodeId statementId, List<INotifiableDependency> invalidDependencies)  {
		removeAndInvalidate(fStatementDependenciesLock, fStatementDependencies, statementId, invalidDependencies);
	}

	/**
	 * A read-only resource gets IDependency.DUMMY and leaves fResourceDependencies untouched.
	 */
	public IDependency createResourceDependency(INode resource) {
		if(isReadOnly(resource))
  		return IDependency.DUMMY;
		return getOrCreateDependency(fResourceDependenciesLock, fResourceDependencies, resource, fResourceDependencyFactory);
	}
	
	/**
	 * Pairs with createResourceDependency; both use fResourceDependenciesLock, as does
	 * ResourceDependency.unregister.
	 */
	protected void notifyResourceDependencyInvalid(INode resource, List<INotifiableDependency> invalidDependencies) {
		removeAndInvalidate(fResourceDependenciesLock, fResourceDependencies, resource, invalidDependencies);
	}

	/** {@inheritDoc} */
  @Override
  public IDependency createOwnerDependency(PackagedResource owner) {
  	// Read-only owners receive IDependency.DUMMY; otherwise the PackagedResource itself is the map
  	// key.
  	if (isReadOnly(owner))
  		return IDependency.DUMMY;
		return getOrCreateDependency(fOwnerDependenciesLock, fOwnerDependencies, owner, fOwnerDependencyFactory);
  }

	/**
	 * Removes by PackagedResource key, so the owner passed here must equal the one used at
	 * creation for the entry to be found.
	 */
	protected void notifyOwnerDependencyInvalid(PackagedResource owner, List<INotifiableDependency> invalidDependencies) {
  	removeAndInvalidate(fOwnerDependenciesLock, fOwnerDependencies, owner, invalidDependencies);
  }

	/** {@inheritDoc} */
  @Override
  public IDependency createScopePackagesDependency(IResourceScope scope) {
  	// Same read-only short-circuit, keyed by the scope; class and all-statements dependencies use
  	// the same scope type as key but live in their own maps.
  	if (isReadOnly(scope))
  		return IDependency.DUMMY;
  	return getOrCreateDependency(fScopePackagesDependenciesLock, fScopePackagesDependencies, scope, fScopePackagesDependencyFactory);
  }

	/**
	 * Invalidates the scope-packages entry only; class and all-statements entries for the same
	 * scope need their own notify calls.
	 */
	protected void notifyScopePackagesDependencyInvalid(IResourceScope scope, List<INotifiableDependency> invalidDependencies) {
  	removeAndInvalidate(fScopePackagesDependenciesLock, fScopePackagesDependencies, scope, invalidDependencies);
  }

	/** {@inheritDoc} */
  @Override
  public IDependency createPackageResourcesDependency(Package package_) {
  	// A package that is read-only yields IDependency.DUMMY, otherwise one
  	// PackageResourcesDependency per package.
  	if (isReadOnly(package_))
  		return IDependency.DUMMY;
  	return getOrCreateDependency(fPackageResourcesDependenciesLock, fPackageResourcesDependencies, package_, fPackageResourcesDependencyFactory);
  }

	/**
	 * Affects only the package-resources registry; the root-resources registry for the same
	 * package is separate.
	 */
	protected void notifyPackageResourcesDependencyInvalid(Package package_, List<INotifiableDependency> invalidDependencies) {
  	removeAndInvalidate(fPackageResourcesDependenciesLock, fPackageResourcesDependencies, package_, invalidDependencies);
  }

	/** {@inheritDoc} */
  @Override
  public IDependency createPackageRootResourcesDependency(Package package_) {
  	// Shares its key type with createPackageResourcesDependency but uses its own lock, map and
  	// factory, so the two kinds are tracked independently.
  	if (isReadOnly(package_))
  		return IDependency.DUMMY;
  	return getOrCreateDependency(fPackageRootResourcesDependenciesLock, fPackageRootResourcesDependencies, package_, fPackageRootResourcesDependencyFactory);
  }

	/**
	 * Passes the package, its registry and lock, and the caller's list to removeAndInvalidate.
	 */
	protected void notifyPackageRootResourcesDependencyInvalid(Package package_, List<INotifiableDependency> invalidDependencies) {
  	removeAndInvalidate(fPackageRootResourcesDependenciesLock, fPackageRootResourcesDependencies, package_, invalidDependencies);
  }

	/** {@inheritDoc} */
  @Override
  public IDependency createClassDependency(IResourceScope scope) {
  	// Read-only scopes short-circuit to IDependency.DUMMY before the class registry is touched.
  	if (isReadOnly(scope))
  		return IDependency.DUMMY;
  	return getOrCreateDependency(fClassDependenciesLock, fClassDependencies, scope, fClassDependencyFactory);
  }

	/**
	 * Hands the scope as key to removeAndInvalidate for the class registry.
	 */
	protected void notifyClassDependencyInvalid(IResourceScope scope, List<INotifiableDependency> invalidDependencies) {
  	removeAndInvalidate(fClassDependenciesLock, fClassDependencies, scope, invalidDependencies);
  }

	/** {@inheritDoc} */
  @Override
  public IDependency createAllStatementsDependency(IResourceScope scope) {
  	// Read-only scopes short-circuit here as well; otherwise one AllStatementsDependency is kept
  	// per scope.
  	if (isReadOnly(scope))
  		return IDependency.DUMMY;
  	return getOrCreateDependency(fAllStatementsDependenciesLock, fAllStatementsDependencies, scope, fAllStatementsDependencyFactory);
  }

	/**
	 * Affects only the all-statements registry for this scope.
	 */
	protected void notifyAllStatementsDependencyInvalid(IResourceScope scope, List<INotifiableDependency> invalidDependencies) {
  	removeAndInvalidate(fAllStatementsDependenciesLock, fAllStatementsDependencies, scope, invalidDependencies);
  }
  
	/**
	 * Hands all twelve registries, in a fixed order, to invalidateAndClear, each with its own lock
	 * and all appending into the one list. Each call receives only its own registry's lock, so the
	 * sweep is not one atomic step across registries: a dependency created in an already-swept
	 * registry while later ones are still being handled is not cleared by this call.
	 */
	protected void notifyAllDependenciesInvalid( List<INotifiableDependency> invalidDependencies) {
		invalidateAndClear(fSubjectDependenciesLock, fSubjectDependencies, invalidDependencies);
		invalidateAndClear(fSubjectPredicateDependenciesLock, fSubjectPredicateDependencies, invalidDependencies);
		invalidateAndClear(fObjectDependenciesLock, fObjectDependencies, invalidDependencies);
		invalidateAndClear(fObjectPredicateDependenciesLock, fObjectPredicateDependencies, invalidDependencies);
		invalidateAndClear(fStatementDependenciesLock, fStatementDependencies, invalidDependencies);
		// A new dependency kind needs its own invalidateAndClear line in this sequence, otherwise
		// its entries are left registered after a full invalidation.
		invalidateAndClear(fResourceDependenciesLock, fResourceDependencies, invalidDependencies);
		invalidateAndClear(fOwnerDependenciesLock, fOwnerDependencies, invalidDependencies);
		invalidateAndClear(fScopePackagesDependenciesLock, fScopePackagesDependencies, invalidDependencies);
		invalidateAndClear(fPackageResourcesDependenciesLock, fPackageResourcesDependencies, invalidDependencies);
		invalidateAndClear(fPackageRootResourcesDependenciesLock, fPackageRootResourcesDependencies, invalidDependencies);
		invalidateAndClear(fClassDependenciesLock, fClassDependencies, invalidDependencies);
		invalidateAndClear(fAllStatementsDependenciesLock, fAllStatementsDependencies, invalidDependencies);
	}

	/**
	 * Notifiable Dependency tracking a definition of a property for a resource.
	 */
	protected class SubjectDependency extends RefCountedDependency {
		
		/**
		 * The subject is final because hashCode and equals are derived from it and the map finds
		 * entries by it; a changing value would strand the entry.
		 */
		private final INode fSubject;
		  
		public SubjectDependency(INode subject) {
			fSubject = subject;
		}

		/** {@inheritDoc} */
	  @Override
	  protected void unregister() {
	  	// Override of the RefCountedDependency hook: removes this very instance from
	  	// fSubjectDependencies under fSubjectDependenciesLock, the same lock the create and notify
	  	// methods pass for this map.
	  	removeFromMap(fSubjectDependenciesLock, fSubjectDependencies, this);
	  }
	  	
	  @Override
	  public int hashCode()
	  {
	    final int prime = 31;
	    // Seeding with the class hash keeps kinds that share a key type apart. With a class hash
	    // of 10 and a subject hash of 5 the result is 31 * 10 + 5 = 315; int arithmetic wraps on
	    // overflow.
	    int result = getClass().hashCode();
	    result = prime * result + fSubject.hashCode();
	    return result;
	  }
	  
	  @Override
	  public boolean equals(Object obj)
	  {
	    if(this == obj)
	      return true;
	    // Exact class comparison rather than instanceof, so a subclass never equals a
	    // SubjectDependency with the same subject; this stays consistent with the class-seeded
	    // hash.
	    if(obj == null || getClass() != obj.getClass())
	      return false;
	    final SubjectDependency other = (SubjectDependency) obj;
	    if(!fSubject.equals(other.fSubject))
	      return false;
	    // Reached only when the subjects match. hashCode leaves out the enclosing factory, so
	    // equal-subject dependencies of two factories can meet here, and the result is whatever
	    // DependencyTracking.outerTypeNotMatching returns.
	    if(getOuterType() != other.getOuterType())
	      return DependencyTracking.outerTypeNotMatching();
	    return true;
	  }

	  /**
	   * Exposes the enclosing factory so equals can compare it by identity with the other
	   * dependency's factory.
	   */
	  private AbstractCoreDependencyFactory getOuterType() {
	    return AbstractCoreDependencyFactory.this;
    }

	  @Override
		public String  toString() {
			// Renders the simple class name and the subject's own toString in brackets; unlike
			// debugPrint it needs no executor.
			StringBuilder builder = new StringBuilder();
			builder.append(ObjectUtil.getSimpleName(this.getClass()));
			builder.append("[");
			builder.append(fSubject);
			builder.append("]");
			return builder.toString();
		}
	  
	  @Override
		public void debugPrint(IReadJobExecutor executor, IDebugWriter writer, IFilter<Object> filter)
	  {
	  	StringBuilder builder = new StringBuilder();
			builder.append(ObjectUtil.getSimpleName(this.getClass()));
			builder.append("[");
			// The subject's simple name is resolved through Select with the given executor, which
			// is why debugPrint takes an IReadJobExecutor.
			builder.append(Select.simpleName(executor, fSubject));
			builder.append("]");
			writer.println(builder.toString());
	  }
	}
	
	/**
	 * Supplies new SubjectDependency instances from a subject key to getOrCreateDependency;
	 * createValue does nothing besides store the key.
	 */
	private final IDerivedValueFactory<INode, SubjectDependency> fSubjectDependencyFactory = 
		new IDerivedValueFactory<INode, SubjectDependency>() {

	  public SubjectDependency createValue(INode subject) {
	  	return new SubjectDependency(subject);
	  }
	  
	  // Empty because a SubjectDependency holds nothing but its subject, so an instance that never
	  // got initialised has nothing to release.
	  public void releaseUninitialized(INode subject, SubjectDependency dependency) {
	  	;
	  }
  };
  
	/**
	 * Static and stateless; it reads the private fSubject of the inner class, which Java allows
	 * within one top-level class, and gives the map each stored dependency's key.
	 */
	private static final IConverter<SubjectDependency, INode> SUBJECT_DEPENDENCY_KEY_EXTRACTOR =
		new IConverter<SubjectDependency, INode>() {
		
		/** {@inheritDoc} */
		@Override
		public INode convert(SubjectDependency from) {
			return from.fSubject;
		}
	};
  
	/**
	 * Guards fSubjectDependencies; the create and notify methods, unregister and the full sweep
	 * all pass this lock with the map.
	 */
	protected final ReadWriteLock fSubjectDependenciesLock = 
		new ReentrantReadWriteLock();
	
	/**
	 * Dependencies which store a dependency of any resource to an existing {@link Definition} of this
	 * resource, using this values as key.
	 */
	protected final DerivedValueHashMap<INode, SubjectDependency> fSubjectDependencies = 
		new DerivedValueHashMap<INode, SubjectDependency>(SUBJECT_DEPENDENCY_KEY_EXTRACTOR);

	
	/**
	 * Notifiable Dependency tracking a set of property to a resource.
	 */
	protected class SubjectPredicateDependency extends RefCountedDependency {
		
		/**
		 * Subject and predicate together form the identity; no key extractor exists for this kind
		 * because the set stores and matches the dependencies directly.
		 */
		private final INode fSubject;
		private final INode fPredicate;
		  
		public SubjectPredicateDependency(INode subject, INode predicate) {
			fSubject = subject;
			fPredicate = predicate;
		}

		/** {@inheritDoc} */
	  @Override
	  protected void unregister() {
	  	// Removes this instance from the set under the subject-predicate lock; equals-based
	  	// matching means any instance with the same pair would match.
	  	removeFromMap(fSubjectPredicateDependenciesLock, fSubjectPredicateDependencies, this);
	  }
	  	

	  @Override
	  public int hashCode()
	  {
	    final int prime = 31;
	    int result = getClass().hashCode();
	    // With class hash 10, subject hash 5 and predicate hash 7 the value is (31 * 10 + 5) * 31
	    // + 7 = 9772; swapped it is (31 * 10 + 7) * 31 + 5 = 9832, so the pair is ordered.
	    result = prime * result + fSubject.hashCode();
	    result = prime * result + fPredicate.hashCode();
	    return result;
	  }
	  
	  @Override
	  public boolean equals(Object obj)
	  {
	    if(this == obj)
	      return true;
	    if(obj == null || getClass() != obj.getClass())
	      return false;
	    final SubjectPredicateDependency other = (SubjectPredicateDependency) obj;
	    if(!fSubject.equals(other.fSubject))
	      return false;
	    // Both nodes must match; the same subject with another predicate is a separate entry in
	    // the set.
	    if(!fPredicate.equals(other.fPredicate))
	      return false;
	    // Checked last, after both nodes matched, since the hash does not separate factories.
	    if(getOuterType() != other.getOuterType())
	      return DependencyTracking.outerTypeNotMatching();
	    return true;
	  }
	  
	  private AbstractCoreDependencyFactory getOuterType() {
	    return AbstractCoreDependencyFactory.this;
    }
	  
	  @Override
		public String  toString() {
			StringBuilder builder = new StringBuilder();
			builder.append(ObjectUtil.getSimpleName(this.getClass()));
			builder.append("[");
			builder.append(fSubject);
			// Subject and predicate are comma-separated in the rendered form.
			builder.append(", ");
			builder.append(fPredicate);
			builder.append("]");
			return builder.toString();
		}
	  
	  @Override
		public void debugPrint(IReadJobExecutor executor, IDebugWriter writer, IFilter<Object> filter)
	  {
	  	StringBuilder builder = new StringBuilder();
			builder.append(ObjectUtil.getSimpleName(this.getClass()));
			builder.append("[");
			// Both nodes are resolved to simple names through the executor, subject first.
			builder.append(Select.simpleName(executor, fSubject));
			builder.append(", ");
			builder.append(Select.simpleName(executor, fPredicate));
			builder.append("]");
			writer.println(builder.toString());
	  }
	}
  
	/**
	 * Guards fSubjectPredicateDependencies for creation, removal by notify, unregister and the
	 * full sweep.
	 */
	protected final ReadWriteLock fSubjectPredicateDependenciesLock = 
		new ReentrantReadWriteLock();
	
	/**
	 * Dependencies which store a dependency of a resource and a certain property to a 
	 * {@link Definition} containing this resource.
	 */
	protected final LinearHashSet<SubjectPredicateDependency> fSubjectPredicateDependencies = 
		new LinearHashSet<SubjectPredicateDependency>();

	
	
	/**
	 * Notifiable Dependency tracking a set of all definitions and instances to a resource.
	 */
	protected class ObjectDependency extends RefCountedDependency {
		
		/**
		 * The watched object and the key returned by OBJECT_DEPENDENCY_KEY_EXTRACTOR; final
		 * because equality and hashing depend on it.
		 */
		private final INode fObject;
		  
		public ObjectDependency(INode object) {
			fObject = object;
		}

		/** {@inheritDoc} */
	  @Override
	  protected void unregister() {
	  	// Removes this entry from fObjectDependencies under fObjectDependenciesLock.
	  	removeFromMap(fObjectDependenciesLock, fObjectDependencies, this);
	  }
	  	
	  @Override
	  public int hashCode()
	  {
	    final int prime = 31;
	    int result = getClass().hashCode();
	    // Same scheme as the subject kind: because the class hash seeds the value, an
	    // ObjectDependency and a SubjectDependency on one node hash differently.
	    result = prime * result + fObject.hashCode();
	    return result;
	  }
	  
	  @Override
	  public boolean equals(Object obj)
	  {
	    if(this == obj)
	      return true;
	    if(obj == null || getClass() != obj.getClass())
	      return false;
	    final ObjectDependency other = (ObjectDependency) obj;
	    // Node equality decides first; only a match goes on to the factory identity check.
	    if(!fObject.equals(other.fObject))
	      return false;
	    // Falls back to DependencyTracking.outerTypeNotMatching when two factories hold
	    // equal-object dependencies.
	    if(getOuterType() != other.getOuterType())
	      return DependencyTracking.outerTypeNotMatching();
	    return true;
	  }

	  private AbstractCoreDependencyFactory getOuterType() {
	    return AbstractCoreDependencyFactory.this;
    }

	  @Override
		public String  toString() {
			StringBuilder builder = new StringBuilder();
			builder.append(ObjectUtil.getSimpleName(this.getClass()));
			builder.append("[");
			builder.append(fObject);
			builder.append("]");
			return builder.toString();
		}
	  
	  @Override
		public void debugPrint(IReadJobExecutor executor, IDebugWriter writer, IFilter<Object> filter)
	  {
	  	StringBuilder builder = new StringBuilder();
			builder.append(ObjectUtil.getSimpleName(this.getClass()));
			builder.append("[");
			// Resolves the object's simple name through the executor for the debug line.
			builder.append(Select.simpleName(executor, fObject));
			builder.append("]");
			writer.println(builder.toString());
	  }
	}

	/**
	 * Creates ObjectDependency instances from an object key for getOrCreateDependency.
	 */
	private final IDerivedValueFactory<INode, ObjectDependency> fObjectDependencyFactory = 
		new IDerivedValueFactory<INode, ObjectDependency>() {

	  public ObjectDependency createValue(INode object) {
	  	return new ObjectDependency(object);
	  }
	  
	  // Nothing to clean up, since the dependency holds only its object.
	  public void releaseUninitialized(INode object, ObjectDependency dependency) {
	  	;
	  }
  };
  
	/**
	 * Maps a stored ObjectDependency back to its object key for fObjectDependencies.
	 */
	private static final IConverter<ObjectDependency, INode> OBJECT_DEPENDENCY_KEY_EXTRACTOR =
		new IConverter<ObjectDependency, INode>() {
		
		/** {@inheritDoc} */
		@Override
		public INode convert(ObjectDependency from) {
			return from.fObject;
		}
	};
  
	/**
	 * Shared by createObjectDependency, notifyObjectDependencyInvalid, ObjectDependency.unregister
	 * and the full sweep.
	 */
	protected final ReadWriteLock fObjectDependenciesLock = 
		new ReentrantReadWriteLock();
	
	/**
	 * Dependencies on all definitions and instances of a resource, keyed by that resource.
	 */
	protected final DerivedValueHashMap<INode, ObjectDependency> fObjectDependencies = 
		new DerivedValueHashMap<INode, ObjectDependency>(OBJECT_DEPENDENCY_KEY_EXTRACTOR);
	

	/**
	 * Notifiable Dependency tracking a set of all definitions and instances to a resource with a special predicate.
	 */
	protected class ObjectPredicateDependency extends RefCountedDependency {
		
		/**
		 * Object and predicate jointly identify the entry in the set; both are final since the set
		 * hashes on them.
		 */
		private final INode fObject;
		private final INode fPredicate;
		  
		public ObjectPredicateDependency(INode object, INode predicate) {
			fObject = object;
			fPredicate = predicate;
		}

		/** {@inheritDoc} */
	  @Override
	  protected void unregister() {
	  	// Removes this entry from the object-predicate set under its own lock.
	  	removeFromMap(fObjectPredicateDependenciesLock, fObjectPredicateDependencies, this);
	  }
	  	

	  @Override
	  public int hashCode()
	  {
	    final int prime = 31;
	    int result = getClass().hashCode();
	    result = prime * result + fObject.hashCode();
	    // Folds object then predicate into the class-seeded hash, so order matters as in the
	    // subject-predicate kind.
	    result = prime * result + fPredicate.hashCode();
	    return result;
	  }
	  
	  @Override
	  public boolean equals(Object obj)
	  {
	    if(this == obj)
	      return true;
	    if(obj == null || getClass() != obj.getClass())
	      return false;
	    final ObjectPredicateDependency other = (ObjectPredicateDependency) obj;
	    if(!fObject.equals(other.fObject))
	      return false;
	    // A matching object with a different predicate is a distinct dependency.
	    if(!fPredicate.equals(other.fPredicate))
	      return false;
	    // Reached only when object and predicate both match but the enclosing factories differ.
	    if(getOuterType() != other.getOuterType())
	      return DependencyTracking.outerTypeNotMatching();
	    return true;
	  }
	  
	  private AbstractCoreDependencyFactory getOuterType() {
	    return AbstractCoreDependencyFactory.this;
    }
	  
	  @Override
		public String  toString() {
			StringBuilder builder = new StringBuilder();
			builder.append(ObjectUtil.getSimpleName(this.getClass()));
			builder.append("[");
			builder.append(fObject);
			builder.append(", ");
			builder.append(fPredicate);
			builder.append("]");
			return builder.toString();
		}
	  
	  @Override
		public void debugPrint(IReadJobExecutor executor, IDebugWriter writer, IFilter<Object> filter)
	  {
	  	StringBuilder builder = new StringBuilder();
			builder.append(ObjectUtil.getSimpleName(this.getClass()));
			builder.append("[");
			// Object first, then predicate, each resolved through the executor.
			builder.append(Select.simpleName(executor, fObject));
			builder.append(", ");
			builder.append(Select.simpleName(executor, fPredicate));
			builder.append("]");
			writer.println(builder.toString());
	  }
	}
  
	/**
	 * Guards fObjectPredicateDependencies for every access made in this class.
	 */
	protected final ReadWriteLock fObjectPredicateDependenciesLock = 
		new ReentrantReadWriteLock();
	
	/**
	 * Dependencies which store a dependency of a resource and a certain property to a 
	 * {@link Definition} containing this resource.
	 */
	protected final LinearHashSet<ObjectPredicateDependency> fObjectPredicateDependencies = 
		new LinearHashSet<ObjectPredicateDependency>();

	

	/**
	 * Notifiable Dependency tracking a single statement.
	 */
	protected class StatementDependency extends RefCountedDependency {
		
		/**
		 * The statement id used as key; an INodeId, so lookups compare ids and never resolve
		 * nodes.
		 */
		private final INodeId fStatementId;
		  
		public StatementDependency(INodeId statementId) {
			fStatementId = statementId;
		}

		/** {@inheritDoc} */
	  @Override
	  protected void unregister() {
	  	// Removes this entry from fStatementDependencies under fStatementDependenciesLock.
	  	removeFromMap(fStatementDependenciesLock, fStatementDependencies, this);
	  }
	  
	  @Override
	  public int hashCode()
	  {
	    final int prime = 31;
	    int result = getClass().hashCode();
	    // Class hash seeded, then the id hash folded in with factor 31.
	    result = prime * result + fStatementId.hashCode();
	    return result;
	  }
	  
	  @Override
	  public boolean equals(Object obj)
	  {
	    if(this == obj)
	      return true;
	    if(obj == null || getClass() != obj.getClass())
	      return false;
	    final StatementDependency other = (StatementDependency) obj;
	    // Compares ids by equals, so two distinct id objects for the same statement match.
	    if(!fStatementId.equals(other.fStatementId))
	      return false;
	    if(getOuterType() != other.getOuterType())
	      return DependencyTracking.outerTypeNotMatching();
	    return true;
	  }
	      
	  private AbstractCoreDependencyFactory getOuterType() {
	    return AbstractCoreDependencyFactory.this;
    }

	  @Override
		public String  toString() {
			StringBuilder builder = new StringBuilder();
			builder.append(ObjectUtil.getSimpleName(this.getClass()));
			builder.append("[");
			builder.append(fStatementId);
			builder.append("]");
			return builder.toString();
		}
	  
	  @Override
		public void debugPrint(IReadJobExecutor executor, IDebugWriter writer, IFilter<Object> filter)
	  {
	  	StringBuilder builder = new StringBuilder();
			builder.append(ObjectUtil.getSimpleName(this.getClass()));
			builder.append("[");
			// The id is printed as is, without an executor lookup, so the debug line matches
			// toString.
			builder.append(fStatementId);
			builder.append("]");
			writer.println(builder.toString());
	  }
	}

	/**
	 * Builds StatementDependency instances from statement ids on demand.
	 */
	private final IDerivedValueFactory<INodeId, StatementDependency> fStatementDependencyFactory = 
		new IDerivedValueFactory<INodeId, StatementDependency>() {

	  public StatementDependency createValue(INodeId statementId) {
	  	return new StatementDependency(statementId);
	  }
	  
	  // Empty, as a StatementDependency holds only its id.
	  public void releaseUninitialized(INodeId statementId, StatementDependency dependency) {
	  	;
	  }
  };
  
	/**
	 * Returns the statement id so the map can key each stored dependency by it.
	 */
	private static final IConverter<StatementDependency, INodeId> STATEMENT_DEPENDENCY_KEY_EXTRACTOR =
		new IConverter<StatementDependency, INodeId>() {
		
		/** {@inheritDoc} */
		@Override
		public INodeId convert(StatementDependency from) {
			return from.fStatementId;
		}
	};
	
	/**
	 * Guards fStatementDependencies in create, notify, unregister and the full sweep.
	 */
	protected final ReadWriteLock fStatementDependenciesLock = 
		new ReentrantReadWriteLock();
	
	/**
	 * Dependencies on single statements, keyed by statement id.
	 */
	protected final DerivedValueHashMap<INodeId, StatementDependency> fStatementDependencies =
		new DerivedValueHashMap<INodeId, StatementDependency>(STATEMENT_DEPENDENCY_KEY_EXTRACTOR);
	
	
	
	/**
	 * Notifiable Dependency tracking a single resource.
	 */
	protected class ResourceDependency extends RefCountedDependency {
		
		/**
		 * The single resource this dependency watches and its map key.
		 */
		private final INode fResource;
		  
		public ResourceDependency(INode resource) {
			fResource = resource;
		}

		/** {@inheritDoc} */
	  @Override
	  protected void unregister() {
	  	// Removes this entry from fResourceDependencies under fResourceDependenciesLock.
	  	removeFromMap(fResourceDependenciesLock, fResourceDependencies, this);
	  }
	  	
	  @Override
	  public int hashCode()
	  {
	    final int prime = 31;
	    int result = getClass().hashCode();
	    // The class hash keeps a ResourceDependency apart from subject and object dependencies on
	    // the same node.
	    result = prime * result + fResource.hashCode();
	    return result;
	  }
	  
	  @Override
	  public boolean equals(Object obj)
	  {
	    if(this == obj)
	      return true;
	    if(obj == null || getClass() != obj.getClass())
	      return false;
	    final ResourceDependency other = (ResourceDependency) obj;
	    if(!fResource.equals(other.fResource))
	      return false;
	    // Same factory identity check as the other kinds, applied once the resources match.
	    if(getOuterType() != other.getOuterType())
	      return DependencyTracking.outerTypeNotMatching();
	    return true;
	  }
	  
	  private AbstractCoreDependencyFactory getOuterType() {
	    return AbstractCoreDependencyFactory.this;
    }
	  
	  @Override
		public String  toString() {
			StringBuilder builder = new StringBuilder();
			builder.append(ObjectUtil.getSimpleName(this.getClass()));
			builder.append("[");
			builder.append(fResource);
			builder.append("]");
			return builder.toString();
		}
	  
	  @Override
		public void debugPrint(IReadJobExecutor executor, IDebugWriter writer, IFilter<Object> filter)
	  {
	  	StringBuilder builder = new StringBuilder();
			builder.append(ObjectUtil.getSimpleName(this.getClass()));
			builder.append("[");
			// Prints the resource's simple name as resolved through the executor.
			builder.append(Select.simpleName(executor, fResource));
			builder.append("]");
			writer.println(builder.toString());
	  }
	}

	/**
	 * Creates a ResourceDependency for a resource when the map has none.
	 */
	private final IDerivedValueFactory<INode, ResourceDependency> fResourceDependencyFactory = 
		new IDerivedValueFactory<INode, ResourceDependency>() {

	  public ResourceDependency createValue(INode resource) {
	  	return new ResourceDependency(resource);
	  }
	  
	  public void releaseUninitialized(INode resource, ResourceDependency dependency) {
	  	;
	  }
  };
  
	/**
	 * Yields the resource key for each stored ResourceDependency.
	 */
	private static final IConverter<ResourceDependency, INode> RESOURCE_DEPENDENCY_KEY_EXTRACTOR =
		new IConverter<ResourceDependency, INode>() {
		
		/** {@inheritDoc} */
		@Override
		public INode convert(ResourceDependency from) {
			return from.fResource;
		}
	};
	
	/**
	 * Guards fResourceDependencies for every access in this class.
	 */
	protected final ReadWriteLock fResourceDependenciesLock = 
		new ReentrantReadWriteLock();
	
	/**
	 * Dependencies on single resources, keyed by resource.
	 */
	protected final DerivedValueHashMap<INode, ResourceDependency> fResourceDependencies =
		new DerivedValueHashMap<INode, ResourceDependency>(RESOURCE_DEPENDENCY_KEY_EXTRACTOR);

	
	/**
	 * Notifiable Dependency tracking the owner of a loaded model.
	 */
	protected class OwnerDependency extends RefCountedDependency {

		/**
		 * The owner used as map key; its hash and equals decide lookup, not those of the resource
		 * it wraps.
		 */
		private final PackagedResource fOwner;
		
		/**
		 * Creates a new {@link OwnerDependency} for the given owner.
		 * @param owner Resource which is the owner of a loaded model.
		 */
		public OwnerDependency(PackagedResource owner) {
			fOwner = owner;
		}

		@Override
		protected void unregister() {
			// Removes this entry from fOwnerDependencies under fOwnerDependenciesLock.
			removeFromMap(fOwnerDependenciesLock, fOwnerDependencies, this);
		}
		
		@Override
		public int hashCode() {
		  final int prime = 31;
		  int result = getClass().hashCode();
		  // Hash of the PackagedResource itself, seeded by the class hash.
		  result = prime * result + fOwner.hashCode();
		  return result;
		}
	
	
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null || getClass() != obj.getClass())
				return false;
			final OwnerDependency other = (OwnerDependency) obj;
			if (!fOwner.equals(other.fOwner))
				return false;
			// Applied after the owners match, as in the other kinds.
			if(getOuterType() != other.getOuterType())
	      return DependencyTracking.outerTypeNotMatching();
			return true;
		}

		private AbstractCoreDependencyFactory getOuterType() {
	    return AbstractCoreDependencyFactory.this;
    }

	  @Override
		public String  toString() {
			StringBuilder builder = new StringBuilder();
			builder.append(ObjectUtil.getSimpleName(this.getClass()));
			builder.append("[");
			builder.append(fOwner);
			builder.append("]");
			return builder.toString();
		}
	  
	  @Override
		public void debugPrint(IReadJobExecutor executor, IDebugWriter writer, IFilter<Object> filter)
	  {
	  	StringBuilder builder = new StringBuilder();
			builder.append(ObjectUtil.getSimpleName(this.getClass()));
			builder.append("[");
			// Prints the simple name of fOwner.getResource(), whereas toString prints the
			// PackagedResource itself.
			builder.append(Select.simpleName(executor, fOwner.getResource()));
			builder.append("]");
			writer.println(builder.toString());
	  }
	}
	
	/**
	 * Creates an OwnerDependency from a PackagedResource key.
	 */
	private final IDerivedValueFactory<PackagedResource, OwnerDependency> fOwnerDependencyFactory = 
		new IDerivedValueFactory<PackagedResource, OwnerDependency>() {

	  public OwnerDependency createValue(PackagedResource owner) {
	  	return new OwnerDependency(owner);
	  }

		// Empty, since an OwnerDependency holds only its owner.
		public void releaseUninitialized(PackagedResource owner, OwnerDependency dependency) {
			;
		}
  };
  
	/**
	 * Returns the PackagedResource so fOwnerDependencies can key entries by owner.
	 */
	private static final IConverter<OwnerDependency, PackagedResource> OWNER_DEPENDENCY_KEY_EXTRACTOR =
		new IConverter<OwnerDependency, PackagedResource>() {
		public PackagedResource convert(OwnerDependency from) {
			return from.fOwner;
		}
	};
	   
	/**
	 * Guards fOwnerDependencies in create, notify, unregister and the full sweep.
	 */
	protected final ReadWriteLock fOwnerDependenciesLock = 
		new ReentrantReadWriteLock();
	
	/**
	 * Maps all {@link IResource}s which are owners to a {@link IResourcePackage} to the corresponding
	 * {@link OwnerDependency} object tracking dependencies.
	 */
	protected final DerivedValueHashMap<PackagedResource, OwnerDependency> fOwnerDependencies = 
		new DerivedValueHashMap<PackagedResource, OwnerDependency>(OWNER_DEPENDENCY_KEY_EXTRACTOR);
	
	
	
	/**
	 * Contains the dependent resource packages from a certain scope.
	 */
	protected class ScopePackagesDependency extends RefCountedDependency {
		
		/**
		 * The scope whose packages are tracked, used as key; the class and all-statements kinds
		 * key on the same type.
		 */
		private final IResourceScope fScope;
		  
		public ScopePackagesDependency(IResourceScope scope) {
			fScope = scope;
		}

		/** {@inheritDoc} */
	  @Override
	  protected void unregister() {
	  	// Removes this entry from fScopePackagesDependencies under its own lock.
	  	removeFromMap(fScopePackagesDependenciesLock, fScopePackagesDependencies, this);
	  }
	  
	  @Override
	  public int hashCode()
	  {
	    final int prime = 31;
	    int result = getClass().hashCode();
	    // Seeded with the class hash, so a ClassDependency or AllStatementsDependency on the same
	    // scope hashes differently.
	    result = prime * result + fScope.hashCode();
	    return result;
	  }
	  
	  @Override
	  public boolean equals(Object obj)
	  {
	    if(this == obj)
	      return true;
	    if(obj == null || getClass() != obj.getClass())
	      return false;
	    final ScopePackagesDependency other = (ScopePackagesDependency) obj;
	    if(!fScope.equals(other.fScope))
	      return false;
	    // Equal scopes in different factories fall through to
	    // DependencyTracking.outerTypeNotMatching.
	    if(getOuterType() != other.getOuterType())
	      return DependencyTracking.outerTypeNotMatching();
	    return true;
	  }
	  
	  private AbstractCoreDependencyFactory getOuterType() {
	    return AbstractCoreDependencyFactory.this;
    }

	  @Override
		public String  toString() {
			StringBuilder builder = new StringBuilder();
			builder.append(ObjectUtil.getSimpleName(this.getClass()));
			builder.append("[");
			builder.append(fScope);
			builder.append("]");
			return builder.toString();
		}
	  
	  @Override
		public void debugPrint(IReadJobExecutor executor, IDebugWriter writer, IFilter<Object> filter)
	  {
	  	StringBuilder builder = new StringBuilder();
			builder.append(ObjectUtil.getSimpleName(this.getClass()));
			builder.append("[");
			// Scopes are printed via their own toString, with no executor lookup.
			builder.append(fScope);
			builder.append("]");
			writer.println(builder.toString());
	  }
	}

	/**
	 * Creates a ScopePackagesDependency for a scope key on demand.
	 */
	private final IDerivedValueFactory<IResourceScope, ScopePackagesDependency> fScopePackagesDependencyFactory = 
		new IDerivedValueFactory<IResourceScope, ScopePackagesDependency>() {

	  public ScopePackagesDependency createValue(IResourceScope scope) {
	  	return new ScopePackagesDependency(scope);
	  }
	  
	  public void releaseUninitialized(IResourceScope scope, ScopePackagesDependency dependency) {
	  	;
	  }
  };
  
	/**
	 * Extracts the scope key from each stored ScopePackagesDependency.
	 */
	private static final IConverter<ScopePackagesDependency, IResourceScope> SCOPE_PACKAGES_DEPENDENCY_KEY_EXTRACTOR =
		new IConverter<ScopePackagesDependency, IResourceScope>() {
		
		/** {@inheritDoc} */
		@Override
		public IResourceScope convert(ScopePackagesDependency from) {
			return from.fScope;
		}
	};
	
	/**
	 * Guards fScopePackagesDependencies for every access in this class.
	 */
	protected final ReadWriteLock fScopePackagesDependenciesLock = 
		new ReentrantReadWriteLock();
	
	/**
	 * Dependencies on resource packages contained in a certain scope.
	 */
	protected final DerivedValueHashMap<IResourceScope, ScopePackagesDependency> fScopePackagesDependencies = 
		new DerivedValueHashMap<IResourceScope, ScopePackagesDependency>(SCOPE_PACKAGES_DEPENDENCY_KEY_EXTRACTOR);
	
	

	/**
	 * Contains the dependency to all resources contained in a certain package.
	 */
	protected class PackageResourcesDependency extends RefCountedDependency {
		
		/**
		 * The package whose resources are tracked; also the map key.
		 */
		private final Package fPackage;
		  
		public PackageResourcesDependency(Package package_) {
			fPackage = package_;
		}

		/** {@inheritDoc} */
	  @Override
	  protected void unregister() {
	  	// Removes this entry from fPackageResourcesDependencies under its own lock.
	  	removeFromMap(fPackageResourcesDependenciesLock, fPackageResourcesDependencies, this);
	  }
	  	


	  @Override
	  public int hashCode()
	  {
	    final int prime = 31;
	    int result = getClass().hashCode();
	    result = prime * result + fPackage.hashCode();
	    return result;
	  }
	  
	  @Override
	  public boolean equals(Object obj)
	  {
	    if(this == obj)
	      return true;
	    if(obj == null || getClass() != obj.getClass())
	      return false;
	    final PackageResourcesDependency other = (PackageResourcesDependency) obj;
	    // A root-resources dependency for the same package never equals this one, because the
	    // exact class comparison fails first.
	    if(!fPackage.equals(other.fPackage))
	      return false;
	    if(getOuterType() != other.getOuterType())
	      return DependencyTracking.outerTypeNotMatching();
	    return true;
	  }
	  
	  private AbstractCoreDependencyFactory getOuterType() {
	    return AbstractCoreDependencyFactory.this;
    }
	  
	  @Override
		public String  toString() {
			StringBuilder builder = new StringBuilder();
			builder.append(ObjectUtil.getSimpleName(this.getClass()));
			builder.append("[");
			builder.append(fPackage);
			builder.append("]");
			return builder.toString();
		}
	  
	  @Override
		public void debugPrint(IReadJobExecutor executor, IDebugWriter writer, IFilter<Object> filter)
	  {
	  	StringBuilder builder = new StringBuilder();
			builder.append(ObjectUtil.getSimpleName(this.getClass()));
			builder.append("[");
			// The package is printed through its toString, like in toString itself.
			builder.append(fPackage);
			builder.append("]");
			writer.println(builder.toString());
	  }
	}
	
	/**
	 * Creates a PackageResourcesDependency per package key.
	 */
	private final IDerivedValueFactory<Package, PackageResourcesDependency> fPackageResourcesDependencyFactory = 
		new IDerivedValueFactory<Package, PackageResourcesDependency>() {

	  public PackageResourcesDependency createValue(Package package_) {
	  	return new PackageResourcesDependency(package_);
	  }
	  
	  public void releaseUninitialized(Package package_, PackageResourcesDependency dependency) {
	  	;
	  }
  };
  
	/**
	 * Returns the package key for each stored PackageResourcesDependency.
	 */
	private static final IConverter<PackageResourcesDependency, Package> PACKAGE_RESOURCES_DEPENDENCY_KEY_EXTRACTOR =
		new IConverter<PackageResourcesDependency, Package>() {
		
		/** {@inheritDoc} */
		@Override
		public Package convert(PackageResourcesDependency from) {
			return from.fPackage;
		}
	};

	/**
	 * Guards fPackageResourcesDependencies; it is separate from the root-resources lock although
	 * both key on Package.
	 */
	protected final ReadWriteLock fPackageResourcesDependenciesLock =
		new ReentrantReadWriteLock();
	
	/**
	 * Dependencies on resources included in a certain resource package.
	 */
	protected final DerivedValueHashMap<Package, PackageResourcesDependency> fPackageResourcesDependencies =
		new DerivedValueHashMap<Package, PackageResourcesDependency>(PACKAGE_RESOURCES_DEPENDENCY_KEY_EXTRACTOR);
	
	
	/**
	 * Contains the dependency to all root resources contained in a certain package.
	 */
	protected class PackageRootResourcesDependency extends RefCountedDependency {
		
		/**
		 * The package whose root resources are tracked; the same key type as the package-resources
		 * kind, but stored in a separate map.
		 */
		private final Package fPackage;
		  
		public PackageRootResourcesDependency(Package package_) {
			fPackage = package_;
		}

		/** {@inheritDoc} */
	  @Override
	  protected void unregister() {
	  	// Removes this entry from fPackageRootResourcesDependencies under its own lock.
	  	removeFromMap(fPackageRootResourcesDependenciesLock, fPackageRootResourcesDependencies, this);
	  }
	  	


	  @Override
	  public int hashCode()
	  {
	    final int prime = 31;
	    int result = getClass().hashCode();
	    result = prime * result + fPackage.hashCode();
	    return result;
	  }
	  
	  @Override
	  public boolean equals(Object obj)
	  {
	    if(this == obj)
	      return true;
	    if(obj == null || getClass() != obj.getClass())
	      return false;
	    final PackageRootResourcesDependency other = (PackageRootResourcesDependency) obj;
	    // Package equality is checked after the exact class match, so only root-resources
	    // dependencies are compared here.
	    if(!fPackage.equals(other.fPackage))
	      return false;
	    // Equal packages under different factories are settled by
	    // DependencyTracking.outerTypeNotMatching.
	    if(getOuterType() != other.getOuterType())
	      return DependencyTracking.outerTypeNotMatching();
	    return true;
	  }
	  
	  private AbstractCoreDependencyFactory getOuterType() {
	    return AbstractCoreDependencyFactory.this;
    }
	  
	  @Override
		public String  toString() {
			StringBuilder builder = new StringBuilder();
			builder.append(ObjectUtil.getSimpleName(this.getClass()));
			builder.append("[");
			builder.append(fPackage);
			builder.append("]");
			return builder.toString();
		}
	  
	  @Override
		public void debugPrint(IReadJobExecutor executor, IDebugWriter writer, IFilter<Object> filter)
	  {
	  	StringBuilder builder = new StringBuilder();
			builder.append(ObjectUtil.getSimpleName(this.getClass()));
			builder.append("[");
			builder.append(fPackage);
			builder.append("]");
			writer.println(builder.toString());
	  }
	}
	
	/**
	 * Creates a PackageRootResourcesDependency per package key.
	 */
	private final IDerivedValueFactory<Package, PackageRootResourcesDependency> fPackageRootResourcesDependencyFactory = 
		new IDerivedValueFactory<Package, PackageRootResourcesDependency>() {

	  public PackageRootResourcesDependency createValue(Package package_) {
	  	return new PackageRootResourcesDependency(package_);
	  }
	  
	  public void releaseUninitialized(Package package_, PackageRootResourcesDependency dependency) {
	  	;
	  }
  };
  
	/**
	 * Gives the package key for each stored root-resources dependency.
	 */
	private static final IConverter<PackageRootResourcesDependency, Package> PACKAGE_ROOT_RESOURCES_DEPENDENCY_KEY_EXTRACTOR =
		new IConverter<PackageRootResourcesDependency, Package>() {
		
		/** {@inheritDoc} */
		@Override
		public Package convert(PackageRootResourcesDependency from) {
			return from.fPackage;
		}
	};

	/**
	 * Guards fPackageRootResourcesDependencies for every access in this class.
	 */
	protected final ReadWriteLock fPackageRootResourcesDependenciesLock =
		new ReentrantReadWriteLock();
	
	/**
	 * Dependencies on root resources included in a certain resource package.
	 */
	protected final DerivedValueHashMap<Package, PackageRootResourcesDependency> fPackageRootResourcesDependencies =
		new DerivedValueHashMap<Package, PackageRootResourcesDependency>(PACKAGE_ROOT_RESOURCES_DEPENDENCY_KEY_EXTRACTOR);
	

	
	/**
	 * Contains the dependency to the classes of a certain scope.
	 */
	protected class ClassDependency extends RefCountedDependency {
		
		/**
		 * The scope whose classes are tracked and the key in fClassDependencies.
		 */
		private final IResourceScope fScope;
		  
		public ClassDependency(IResourceScope scope) {
			fScope = scope;
		}

		/** {@inheritDoc} */
	  @Override
	  protected void unregister() {
	  	// Removes this entry from fClassDependencies under fClassDependenciesLock.
	  	removeFromMap(fClassDependenciesLock, fClassDependencies, this);
	  }
	  	


	  @Override
	  public int hashCode()
	  {
	    final int prime = 31;
	    int result = getClass().hashCode();
	    // Class-seeded hash, then the scope hash folded in with factor 31.
	    result = prime * result + fScope.hashCode();
	    return result;
	  }
	  
	  @Override
	  public boolean equals(Object obj)
	  {
	    if(this == obj)
	      return true;
	    if(obj == null || getClass() != obj.getClass())
	      return false;
	    final ClassDependency other = (ClassDependency) obj;
	    if(!fScope.equals(other.fScope))
	      return false;
	    // Same identity check on the enclosing factory, after the scopes match.
	    if(getOuterType() != other.getOuterType())
	      return DependencyTracking.outerTypeNotMatching();
	    return true;
	  }
	  
	  private AbstractCoreDependencyFactory getOuterType() {
	    return AbstractCoreDependencyFactory.this;
    }
	  
	  @Override
		public String  toString() {
			StringBuilder builder = new StringBuilder();
			builder.append(ObjectUtil.getSimpleName(this.getClass()));
			builder.append("[");
			builder.append(fScope);
			builder.append("]");
			return builder.toString();
		}
	  
	  @Override
		public void debugPrint(IReadJobExecutor executor, IDebugWriter writer, IFilter<Object> filter)
	  {
	  	StringBuilder builder = new StringBuilder();
			builder.append(ObjectUtil.getSimpleName(this.getClass()));
			builder.append("[");
			builder.append(fScope);
			builder.append("]");
			writer.println(builder.toString());
	  }
	}

	/**
	 * Creates a ClassDependency per scope key.
	 */
	private final IDerivedValueFactory<IResourceScope, ClassDependency> fClassDependencyFactory = 
		new IDerivedValueFactory<IResourceScope, ClassDependency>() {

	  public ClassDependency createValue(IResourceScope scope) {
	  	return new ClassDependency(scope);
	  }
	  
	  public void releaseUninitialized(IResourceScope scope, ClassDependency dependency) {
	  	;
	  }
  };
  
	/**
	 * Returns the scope key for each stored ClassDependency.
	 */
	private static final IConverter<ClassDependency, IResourceScope> CLASS_DEPENDENCY_KEY_EXTRACTOR =
		new IConverter<ClassDependency, IResourceScope>() {
		
		/** {@inheritDoc} */
		@Override
		public IResourceScope convert(ClassDependency from) {
			return from.fScope;
		}
	};

	/**
	 * Guards fClassDependencies in create, notify, unregister and the full sweep.
	 */
	protected final ReadWriteLock fClassDependenciesLock =
		new ReentrantReadWriteLock();
	
	/**
	 * Dependencies on the classes of a certain resource scope.
	 */
	protected final DerivedValueHashMap<IResourceScope, ClassDependency> fClassDependencies =
		new DerivedValueHashMap<IResourceScope, ClassDependency>(CLASS_DEPENDENCY_KEY_EXTRACTOR);
	

	
	/**
	 * Contains the dependency to a set of all {@link IStatement}s contained in the opened model.
	 */
	protected class AllStatementsDependency extends RefCountedDependency {
		
		/**
		 * The scope whose statements are tracked and the key in fAllStatementsDependencies.
		 */
		private final IResourceScope fScope;
		  
		public AllStatementsDependency(IResourceScope scope) {
			fScope = scope;
		}

		/** {@inheritDoc} */
	  @Override
	  protected void unregister() {
	  	// Removes this entry from fAllStatementsDependencies under fAllStatementsDependenciesLock.
	  	removeFromMap(fAllStatementsDependenciesLock, fAllStatementsDependencies, this);
	  }
	  	


	  @Override
	  public int hashCode()
	  {
	    final int prime = 31;
	    int result = getClass().hashCode();
	    // Seeded by the class hash, which separates it from the other scope-keyed kinds.
	    result = prime * result + fScope.hashCode();
	    return result;
	  }
	  
	  @Override
	  public boolean equals(Object obj)
	  {
	    if(this == obj)
	      return true;
	    if(obj == null || getClass() != obj.getClass())
	      return false;
	    final AllStatementsDependency other = (AllStatementsDependency) obj;
	    if(!fScope.equals(other.fScope))
	      return false;
	    // Reached once the scopes match; differing factories are settled by
	    // DependencyTracking.outerTypeNotMatching.
	    if(getOuterType() != other.getOuterType())
	      return DependencyTracking.outerTypeNotMatching();
	    return true;
	  }
	  
	  private AbstractCoreDependencyFactory getOuterType() {
	    return AbstractCoreDependencyFactory.this;
    }
	  
	  @Override
		public String  toString() {
			StringBuilder builder = new StringBuilder();
			builder.append(ObjectUtil.getSimpleName(this.getClass()));
			builder.append("[");
			builder.append(fScope);
			builder.append("]");
			return builder.toString();
		}
	  
	  @Override
		public void debugPrint(IReadJobExecutor executor, IDebugWriter writer, IFilter<Object> filter)
	  {
	  	StringBuilder builder = new StringBuilder();
			builder.append(ObjectUtil.getSimpleName(this.getClass()));
			builder.append("[");
			builder.append(fScope);
			builder.append("]");
			writer.println(builder.toString());
	  }
	}

	/**
	 * Creates an AllStatementsDependency per scope key.
	 */
	private final IDerivedValueFactory<IResourceScope, AllStatementsDependency> fAllStatementsDependencyFactory = 
		new IDerivedValueFactory<IResourceScope, AllStatementsDependency>() {

	  public AllStatementsDependency createValue(IResourceScope scope) {
	  	return new AllStatementsDependency(scope);
	  }
	  
	  public void releaseUninitialized(IResourceScope scope, AllStatementsDependency dependency) {
	  	;
	  }
  };
  
	/**
	 * Returns the scope key for each stored AllStatementsDependency.
	 */
	private static final IConverter<AllStatementsDependency, IResourceScope> ALL_STATEMENTS_DEPENDENCY_KEY_EXTRACTOR =
		new IConverter<AllStatementsDependency, IResourceScope>() {
		
		/** {@inheritDoc} */
		@Override
		public IResourceScope convert(AllStatementsDependency from) {
			return from.fScope;
		}
	};

	/**
	 * Guards fAllStatementsDependencies, the last registry handled by
	 * notifyAllDependenciesInvalid.
	 */
	protected final ReadWriteLock fAllStatementsDependenciesLock =
		new ReentrantReadWriteLock();
	
	/**
	 * Dependencies on a set of all {@link IStatement}s contained in the opened models for a certain resource scope.
	 */
	protected final DerivedValueHashMap<IResourceScope, AllStatementsDependency> fAllStatementsDependencies =
		new DerivedValueHashMap<IResourceScope, AllStatementsDependency>(ALL_STATEMENTS_DEPENDENCY_KEY_EXTRACTOR);
	

}
