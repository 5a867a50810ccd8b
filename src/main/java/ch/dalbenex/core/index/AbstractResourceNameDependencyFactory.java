/*
 * Keeps shared dependency objects for three kinds of name lookup, keyed by node, by packaged
 * resource and by plain string, plus one keyless dependency covering all named resources. Each map
 * has its own read/write lock. The create methods pass map, lock, key and a factory to the base
 * class's getOrCreateDependency. The notify methods hand removed entries to a caller-supplied list
 * of invalid dependencies. When a ref-counted dependency unregisters itself, it leaves its map
 * under that same lock, so creation, invalidation and release of one kind share one lock while
 * different kinds never block each other.
 */
package ch.dalbenex.core.index;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.dependency.AbstractConcurrentDependencyFactoryBase;
import ch.dalbenex.core.dependency.DependencyTracking;
import ch.dalbenex.core.dependency.IDependency;
import ch.dalbenex.core.dependency.INotifiableDependency;
import ch.dalbenex.core.dependency.RefCountedDependency;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.resourcepool.IImmutableResourcePoolView;
import ch.dalbenex.core.util.IDebugWriter;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.collection.DerivedValueHashMap;
import ch.dalbenex.util.convert.IConverter;
import ch.dalbenex.util.filter.IFilter;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.annotation.CheckForNull;

/**
 * This class is perhaps easier to read if you mentally replace the variables
 *
 *  <li>fSimpleNameDependencies
 *  <li>fFullNameDependencies
 *  <li>fNameDependencies
 *
 * with the Singleton scheme names fSimpleNameDependency, fFullNameDependency and fNameDependency (also every variable with "Lock" postfix) but with an DerivedValueHashMap instead of
 * a simple variable.
 */
public abstract class AbstractResourceNameDependencyFactory extends AbstractConcurrentDependencyFactoryBase {

  /**
   * Dependency on one INode's simple name. Equality and hash depend only on the class and the
   * node, so two instances for the same node compare equal within one factory.
   */
  protected class SimpleNameDependency extends RefCountedDependency {

    private final INode fResource;

    public SimpleNameDependency ( INode resource ) {
      fResource = resource;
    }

    @Override
    protected void unregister () {
      // Removes this instance from the simple-name map under that map's own lock, the same one
      // used when creating and invalidating entries.
      removeFromMap( fSimpleNameDependenciesLock, fSimpleNameDependencies, this );
    }

    @Override
    public int hashCode () {
      // Mixes the class hash into the node hash so a simple-name and a full-name dependency on
      // equal keys hash apart. Example: class hash 7 and node hash 3 give 7 * 31 + 3 = 220.
      int result = getClass().hashCode();
      result = result * 31 + fResource.hashCode();
      return result;
    }

    @Override
    public boolean equals ( Object obj ) {
      if ( this == obj ) {
        return true;
      }
      if ( obj == null || getClass() != obj.getClass() ) {
        return false;
      }
      SimpleNameDependency other = (SimpleNameDependency) obj;
      if ( !fResource.equals( other.fResource ) ) {
        return false;
      }
      // The outer factory is compared by identity. Equal nodes from different factories leave the
      // answer to DependencyTracking.outerTypeNotMatching.
      if ( getOuterType() != other.getOuterType() ) {
        return DependencyTracking.outerTypeNotMatching();
      }
      return true;
    }

    private AbstractResourceNameDependencyFactory getOuterType () {
      return AbstractResourceNameDependencyFactory.this;
    }

    @Override
    public String toString () {
      StringBuilder stringBuilder = new StringBuilder();
      stringBuilder.append( ObjectUtil.getSimpleName( getClass() ) );
      stringBuilder.append( "[" );
      stringBuilder.append( fResource );
      stringBuilder.append( "]" );
      return stringBuilder.toString();
    }

    @Override
    public void debugPrint ( IReadJobExecutor jobExecutor, IDebugWriter writer, IFilter<Object> jobFilter ) {
      StringBuilder stringBuilder = new StringBuilder();
      stringBuilder.append( ObjectUtil.getSimpleName( getClass() ) );
      stringBuilder.append( "[" );
      // Unlike toString, which prints the node itself, this resolves the node's simple name
      // through the job executor.
      stringBuilder.append( Select.simpleName( jobExecutor, fResource ) );
      stringBuilder.append( "]" );
      writer.println( stringBuilder.toString() );
    }
  }

  /**
   * Given to getOrCreateDependency to build a dependency for a key that has none yet. The new
   * object holds only its key, so releaseUninitialized has nothing to free.
   */
  private final IDerivedValueFactory<INode, SimpleNameDependency> fSimpleNameDependencyFactory = new IDerivedValueFactory<INode, SimpleNameDependency>() {

    @Override
    public SimpleNameDependency createValue ( INode resource ) {
      return new SimpleNameDependency( resource );
    }

    @Override
    public void releaseUninitialized ( INode key, SimpleNameDependency value ) {
    }
  };

  /**
   * Lets the DerivedValueHashMap read each entry's key back from the stored dependency rather than
   * keeping the key beside it.
   */
  private static final IConverter<SimpleNameDependency, INode> SIMPLE_NAME_DEPENDENCY_KEY_EXTRACTOR = new IConverter<SimpleNameDependency, INode>() {

    @Override
    public INode convert ( SimpleNameDependency from ) {
      return from.fResource;
    }
  };

  /**
   * Same scheme as SimpleNameDependency, keyed by a PackagedResource; equality and hash use only
   * the class and the resource.
   */
  protected class FullNameDependency extends RefCountedDependency {

    private final PackagedResource fResource;

    public FullNameDependency ( PackagedResource resource ) {
      fResource = resource;
    }

    @Override
    protected void unregister () {
      // Leaves the full-name map under fFullNameDependenciesLock, matching how that map is filled
      // and invalidated.
      removeFromMap( fFullNameDependenciesLock, fFullNameDependencies, this );
    }

    @Override
    public int hashCode () {
      int result = getClass().hashCode();
      result = result * 31 + fResource.hashCode();
      return result;
    }

    @Override
    public boolean equals ( Object obj ) {
      if ( this == obj ) {
        return true;
      }
      if ( obj == null || getClass() != obj.getClass() ) {
        return false;
      }
      FullNameDependency other = (FullNameDependency) obj;
      if ( !fResource.equals( other.fResource ) ) {
        return false;
      }
      if ( getOuterType() != other.getOuterType() ) {
        return DependencyTracking.outerTypeNotMatching();
      }
      return true;
    }

    private AbstractResourceNameDependencyFactory getOuterType () {
      return AbstractResourceNameDependencyFactory.this;
    }

    @Override
    public String toString () {
      StringBuilder stringBuilder = new StringBuilder();
      stringBuilder.append( ObjectUtil.getSimpleName( getClass() ) );
      stringBuilder.append( "[" );
      stringBuilder.append( fResource );
      stringBuilder.append( "]" );
      return stringBuilder.toString();
    }

    @Override
    public void debugPrint ( IReadJobExecutor jobExecutor, IDebugWriter writer, IFilter<Object> jobFilter ) {
      StringBuilder stringBuilder = new StringBuilder();
      stringBuilder.append( ObjectUtil.getSimpleName( getClass() ) );
      stringBuilder.append( "[" );
      // Prints the simple name of the wrapped resource, reached through getResource, rather than
      // the PackagedResource's own text.
      stringBuilder.append( Select.simpleName( jobExecutor, fResource.getResource() ) );
      stringBuilder.append( "]" );
      writer.println( stringBuilder.toString() );
    }
  }

  /**
   * Builds a FullNameDependency for a missing PackagedResource key; releaseUninitialized frees
   * nothing, since the object stores only that key.
   */
  private final IDerivedValueFactory<PackagedResource, FullNameDependency> fFullNameDependencyFactory = new IDerivedValueFactory<PackagedResource, FullNameDependency>() {

    @Override
    public FullNameDependency createValue ( PackagedResource resource ) {
      return new FullNameDependency( resource );
    }

    @Override
    public void releaseUninitialized ( PackagedResource key, FullNameDependency value ) {
    }
  };

  /**
   * Key extractor for the full-name map, returning the PackagedResource the dependency was created
   * with.
   */
  private static final IConverter<FullNameDependency, PackagedResource> FULL_NAME_DEPENDENCY_KEY_EXTRACTOR = new IConverter<FullNameDependency, PackagedResource>() {

    @Override
    public PackagedResource convert ( FullNameDependency from ) {
      return from.fResource;
    }
  };

  /**
   * Dependency on a plain string name. hashCode and equals dereference fName, so the name must not
   * be null.
   */
  protected class NameDependency extends RefCountedDependency {

    private final String fName;

    public NameDependency ( String name ) {
      fName = name;
    }

    @Override
    protected void unregister () {
      // Leaves the name map under fNameDependenciesLock.
      removeFromMap( fNameDependenciesLock, fNameDependencies, this );
    }

    @Override
    public int hashCode () {
      int result = getClass().hashCode();
      result = result * 31 + fName.hashCode();
      return result;
    }

    @Override
    public boolean equals ( Object obj ) {
      if ( this == obj ) {
        return true;
      }
      if ( obj == null || getClass() != obj.getClass() ) {
        return false;
      }
      NameDependency other = (NameDependency) obj;
      if ( !fName.equals( other.fName ) ) {
        return false;
      }
      if ( getOuterType() != other.getOuterType() ) {
        return DependencyTracking.outerTypeNotMatching();
      }
      return true;
    }

    private AbstractResourceNameDependencyFactory getOuterType () {
      return AbstractResourceNameDependencyFactory.this;
    }

    @Override
    public String toString () {
      StringBuilder stringBuilder = new StringBuilder();
      stringBuilder.append( ObjectUtil.getSimpleName( getClass() ) );
      stringBuilder.append( "[" );
      stringBuilder.append( fName );
      stringBuilder.append( "]" );
      return stringBuilder.toString();
    }

    @Override
    public void debugPrint ( IReadJobExecutor jobExecutor, IDebugWriter writer, IFilter<Object> jobFilter ) {
      StringBuilder stringBuilder = new StringBuilder();
      stringBuilder.append( ObjectUtil.getSimpleName( getClass() ) );
      stringBuilder.append( "[" );
      stringBuilder.append( fName );
      stringBuilder.append( "]" );
      writer.println( stringBuilder.toString() );
    }
  }

  /**
   * Builds a NameDependency for a name that has no entry yet; the empty releaseUninitialized
   * matches the other two factories.
   */
  private final IDerivedValueFactory<String, NameDependency> fNameDependencyFactory = new IDerivedValueFactory<String, NameDependency>() {

    @Override
    public NameDependency createValue ( String name ) {
      return new NameDependency( name );
    }

    @Override
    public void releaseUninitialized ( String key, NameDependency value ) {
    }
  };

  /**
   * Key extractor for the name map, returning the string the dependency was created with.
   */
  private static final IConverter<NameDependency, String> NAME_DEPENDENCY_KEY_EXTRACTOR = new IConverter<NameDependency, String>() {

    @Override
    public String convert ( NameDependency from ) {
      return from.fName;
    }
  };

  /**
   * Keyless dependency with at most one live instance, held in fAllNamedResourcesDependency. Its
   * hash is the class hash alone, so every instance hashes alike.
   */
  protected class AllNamedResourcesDependency extends RefCountedDependency {

    public AllNamedResourcesDependency () {
    };

    @Override
    protected void unregister () {
      Lock lock = fAllNamedResourcesDependencyLock.writeLock();
      lock.lock();
      try {
        // Identity check: after invalidation nulls the field, a later create may have stored a new
        // instance, and clearing without this check would drop that live successor.
        if ( fAllNamedResourcesDependency == this ) {
          fAllNamedResourcesDependency = null;
        }
      } finally {
        lock.unlock();
      }
    }

    @Override
    public int hashCode () {
      int result = getClass().hashCode();
      return result;
    }

    @Override
    public boolean equals ( Object obj ) {
      if ( this == obj ) {
        return true;
      }
      if ( obj == null || getClass() != obj.getClass() ) {
        return false;
      }
      AllNamedResourcesDependency other = (AllNamedResourcesDependency) obj;
      if ( getOuterType() != other.getOuterType() ) {
        return DependencyTracking.outerTypeNotMatching();
      }
      return true;
    }

    private AbstractResourceNameDependencyFactory getOuterType () {
      return AbstractResourceNameDependencyFactory.this;
    }

    @Override
    public String toString () {
      StringBuilder stringBuilder = new StringBuilder();
      stringBuilder.append( ObjectUtil.getSimpleName( getClass() ) );
      return stringBuilder.toString();
    }

    @Override
    public void debugPrint ( IReadJobExecutor jobExecutor, IDebugWriter writer, IFilter<Object> jobFilter ) {
      StringBuilder stringBuilder = new StringBuilder();
      stringBuilder.append( ObjectUtil.getSimpleName( getClass() ) );
      writer.println( stringBuilder.toString() );
    }
  }

  /**
   * Each map is paired with the lock declared just before it. The maps are protected, so a
   * subclass touching one must hold the matching lock.
   */
  protected final ReadWriteLock fSimpleNameDependenciesLock = new ReentrantReadWriteLock();
  protected final DerivedValueHashMap<INode, SimpleNameDependency> fSimpleNameDependencies = new DerivedValueHashMap<INode, SimpleNameDependency>( SIMPLE_NAME_DEPENDENCY_KEY_EXTRACTOR );

  protected final ReadWriteLock fFullNameDependenciesLock = new ReentrantReadWriteLock();
  protected final DerivedValueHashMap<PackagedResource, FullNameDependency> fFullNameDependencies = new DerivedValueHashMap<PackagedResource, FullNameDependency>( FULL_NAME_DEPENDENCY_KEY_EXTRACTOR );

  protected final ReadWriteLock fNameDependenciesLock = new ReentrantReadWriteLock();
  protected final DerivedValueHashMap<String, NameDependency> fNameDependencies = new DerivedValueHashMap<String, NameDependency>( NAME_DEPENDENCY_KEY_EXTRACTOR );

  protected final ReadWriteLock fAllNamedResourcesDependencyLock = new ReentrantReadWriteLock();

  /**
   * Null until first requested, and again after invalidation or after the held instance
   * unregisters.
   */
  @CheckForNull
  protected AllNamedResourcesDependency fAllNamedResourcesDependency = null;

  protected AbstractResourceNameDependencyFactory ( IImmutableResourcePoolView initialResourcePool ) {
    super( initialResourcePool );
  }

  /**
   * Read-only resources get the shared IDependency.DUMMY placeholder, so no map entry is made for
   * them.
   */
  public IDependency createSimpleNameDependency ( INode resource ) {
    if ( isReadOnly( resource ) ) {
      return IDependency.DUMMY;
    }
    return getOrCreateDependency( fSimpleNameDependenciesLock, fSimpleNameDependencies, resource, fSimpleNameDependencyFactory );
  }

  /**
   * Removes the entry for this node and appends it to invalidDependencies; the caller's list
   * collects results from several notify calls.
   */
  protected void notifySimpleNameDependencyInvalid ( INode resource, List<INotifiableDependency> invalidDependencies ) {
    removeAndInvalidate( fSimpleNameDependenciesLock, fSimpleNameDependencies, resource, invalidDependencies );
  }

  /**
   * Same read-only shortcut as the simple-name case, tested on the PackagedResource.
   */
  public IDependency createFullNameDependency ( PackagedResource resource ) {
    if ( isReadOnly( resource ) ) {
      return IDependency.DUMMY;
    }
    return getOrCreateDependency( fFullNameDependenciesLock, fFullNameDependencies, resource, fFullNameDependencyFactory );
  }

  /**
   * Removes and reports the full-name dependency for this resource, if one is registered.
   */
  protected void notifyFullNameDependencyInvalid ( PackagedResource resource, List<INotifiableDependency> invalidDependencies ) {
    removeAndInvalidate( fFullNameDependenciesLock, fFullNameDependencies, resource, invalidDependencies );
  }

  public IDependency createNameDependency ( String name ) {
    // no read-only shortcut: the name dependency is always tracked
    return getOrCreateDependency( fNameDependenciesLock, fNameDependencies, name, fNameDependencyFactory );
  }

  protected void notifyNameDependencyInvalid ( String name, List<INotifiableDependency> invalidDependencies ) {
    // Removes and reports the dependency for this exact string, if one is registered.
    removeAndInvalidate( fNameDependenciesLock, fNameDependencies, name, invalidDependencies );
  }

  /**
   * Returns the single shared all-resources dependency, creating it on first use or after the
   * previous one was invalidated or disposed.
   */
  public IDependency createAllNamedResourcesDependency () {
    {
      Lock lock = fAllNamedResourcesDependencyLock.readLock();
      lock.lock();
      try {
        // A non-null result means the held instance can be reused; a null field or a disposed
        // instance falls through to the write-locked block.
        IDependency dependency = copyIfNotDisposed( fAllNamedResourcesDependency );
        if ( dependency != null ) {
          return dependency;
        }
      } finally {
        lock.unlock();
      }
    }
    // double locking pattern with a read/write lock
    // 1) get read lock
    // 2) if not null return
    // 3) release read lock and get write lock
    // 4) if not null return! (prevent double init)
    // 5) init
    // 6) release write lock and return
    {
      // A ReentrantReadWriteLock cannot upgrade a read lock to a write lock, so the read lock is
      // released and the write lock taken in a separate block.
      Lock writeLock = fAllNamedResourcesDependencyLock.writeLock();
      writeLock.lock();
      try {
        // Another thread may have created the instance between the two locks; without this check,
        // a second call would replace the field and orphan the first instance.
        IDependency dependency = copyIfNotDisposed( fAllNamedResourcesDependency );
        if ( dependency != null ) {
          return dependency;
        }
        fAllNamedResourcesDependency = new AllNamedResourcesDependency();
        return fAllNamedResourcesDependency;
      } finally {
        writeLock.unlock();
      }
    }
  }

  protected void notifyAllNamedResourcesDependencyInvalid ( List<INotifiableDependency> invalidDependencies ) {
    Lock writeLock = fAllNamedResourcesDependencyLock.writeLock();
    writeLock.lock();
    try {
      INotifiableDependency dependency = fAllNamedResourcesDependency;
      if ( dependency != null ) {
        // The field is cleared before the old instance goes into the list, so the next create
        // builds a fresh dependency rather than reusing the invalidated one.
        fAllNamedResourcesDependency = null;
        invalidDependencies.add( dependency );
      }
    } finally {
      writeLock.unlock();
    }
  }

  /**
   * Sweeps every kind in turn, each under its own lock, and adds all registered dependencies to
   * invalidDependencies; the singleton goes last, through the same method as a targeted
   * invalidation.
   */
  protected void notifyAllDependenciesInvalid ( List<INotifiableDependency> invalidDependencies ) {
    invalidateAndClear( fSimpleNameDependenciesLock, fSimpleNameDependencies, invalidDependencies );
    invalidateAndClear( fFullNameDependenciesLock, fFullNameDependencies, invalidDependencies );
    invalidateAndClear( fNameDependenciesLock, fNameDependencies, invalidDependencies );
    notifyAllNamedResourcesDependencyInvalid( invalidDependencies );
  }

}
