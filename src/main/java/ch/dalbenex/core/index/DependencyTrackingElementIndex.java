/*
 * Wraps an element index so that each element read is first recorded as a dependency and then
 * passed on. The given factory builds the dependency and the given collector receives it. The
 * other index queries go straight to the wrapped index without recording anything, and update is
 * refused.
 */
package ch.dalbenex.core.index;

import ch.dalbenex.core.dependency.IDependencyCollector;
import ch.dalbenex.core.patch.ISimplePatch;
import ch.dalbenex.core.resourcepool.IImmutableResourcePool;
import ch.dalbenex.core.selector.metaelement.IElement;

public class DependencyTrackingElementIndex implements IElementIndex {

  private final IElementIndex fIndex;
  private final IDependencyCollector fDependencyCollector;
  private final IElementDependencyFactory fDependencyFactory;

  public DependencyTrackingElementIndex ( IElementIndex index, IElementDependencyFactory factory, IDependencyCollector collector ) {
    fIndex = index;
    fDependencyFactory = factory;
    fDependencyCollector = collector;
  }

  @Override
  public void readElement ( IElement element ) {
    // Recorded before delegating, so the dependency is kept even if the wrapped read throws.
    fDependencyCollector.add( fDependencyFactory.createReadElementDependency( element ) );
    fIndex.readElement( element );
  }

  @Override
  public boolean forceIndexChangeNotification () {
    return fIndex.forceIndexChangeNotification();
  }

  @Override
  public Class<IElementIndex> getIndexInterface () {
    return fIndex.getIndexInterface();
  }

  @Override
  public IIndexFactory<?, ElementIndexChange, ? extends IIndex<ElementIndexChange>> getFactory () {
    return fIndex.getFactory();
  }

  @Override
  public IIndex<ElementIndexChange> update ( IImmutableResourcePool newPool, ISimplePatch patch ) {
    // Throws for any arguments; the wrapper itself never produces an updated index.
    throw new UnsupportedOperationException( "cannot be invoked on a dependencytracking wrapper" );
  }
}
