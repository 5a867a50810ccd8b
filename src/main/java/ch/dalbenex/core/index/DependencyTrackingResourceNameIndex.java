/*
 * Wraps a resource name index so that each name lookup first records what it read as a dependency,
 * then returns the wrapped index's answer unchanged. The factory picks the kind of dependency for
 * each query and the collector receives it. Capability flags, the index interface and the factory
 * pass straight through without recording, and update is refused.
 */
package ch.dalbenex.core.index;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.dependency.IDependencyCollector;
import ch.dalbenex.core.patch.ISimplePatch;
import ch.dalbenex.core.resourcepool.IImmutableResourcePool;
import ch.dalbenex.util.collection.IUnOrderedSet;

public class DependencyTrackingResourceNameIndex implements IResourceNameIndex {

  private final IResourceNameIndex fIndex;
  private final IDependencyCollector fDependencyCollector;
  private final IResourceNameDependencyFactory fDependencyFactory;

  public DependencyTrackingResourceNameIndex ( IResourceNameIndex index, IResourceNameDependencyFactory factory, IDependencyCollector collector ) {
    fIndex = index;
    fDependencyFactory = factory;
    fDependencyCollector = collector;
  }

  @Override
  public boolean hasName ( INode resource ) {
    // Records the same simple-name dependency for the resource as getSimpleName does, whether or
    // not the resource turns out to have a name.
    fDependencyCollector.add( fDependencyFactory.createSimpleNameDependency( resource ) );
    return fIndex.hasName( resource );
  }

  @Override
  public String getSimpleName ( INode resource ) {
    fDependencyCollector.add( fDependencyFactory.createSimpleNameDependency( resource ) );
    return fIndex.getSimpleName( resource );
  }

  @Override
  public String getFullName ( PackagedResource resource, char separator ) {
    // The separator is not passed to the factory, so calls with '.' and with '/' on one resource
    // record the same full-name dependency; getNamespace records that dependency too.
    fDependencyCollector.add( fDependencyFactory.createFullNameDependency( resource ) );
    return fIndex.getFullName( resource, separator );
  }

  @Override
  public String getNamespace ( PackagedResource resource, char separator ) {
    fDependencyCollector.add( fDependencyFactory.createFullNameDependency( resource ) );
    return fIndex.getNamespace( resource, separator );
  }

  @Override
  public IUnOrderedSet<INode> getBySimpleName ( String name ) {
    // Keyed by the queried name, so a lookup that finds no resource still records a dependency on
    // that name.
    fDependencyCollector.add( fDependencyFactory.createNameDependency( name ) );
    return fIndex.getBySimpleName( name );
  }

  @Override
  public Iterable<INode> getAllNamedResources () {
    // Records one dependency covering the whole set of named resources, not one for each returned
    // node.
    fDependencyCollector.add( fDependencyFactory.createAllNamedResourcesDependency() );
    return fIndex.getAllNamedResources();
  }

  @Override
  public boolean supportsFastReverseLookup () {
    return fIndex.supportsFastReverseLookup();
  }

  @Override
  public boolean isAlwaysInSync () {
    return fIndex.isAlwaysInSync();
  }

  @Override
  public boolean forceIndexChangeNotification () {
    return fIndex.forceIndexChangeNotification();
  }

  @Override
  public Class<IResourceNameIndex> getIndexInterface () {
    return fIndex.getIndexInterface();
  }

  @Override
  public IIndexFactory<?, ResourceNameIndexChange, ? extends IIndex<ResourceNameIndexChange>> getFactory () {
    return fIndex.getFactory();
  }

  @Override
  public IIndex<ResourceNameIndexChange> update ( IImmutableResourcePool newPool, ISimplePatch patch ) {
    // Throws for any arguments, as the element wrapper does.
    throw new UnsupportedOperationException( "cannot be invoked on a dependencytracking wrapper" );
  }

}
