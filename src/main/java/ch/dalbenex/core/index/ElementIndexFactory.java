/*
 * Supplies the element index's parts to generic index code. It builds an ElementDependencyFactory
 * over an initial resource pool, hands out the shared dummy dependency factory, and reports the
 * index interface, dependency-factory class and change class. It also wraps an index, together
 * with a dependency factory and a collector, in a DependencyTrackingElementIndex. The class keeps
 * no state, and one instance is exposed through INSTANCE.
 */
package ch.dalbenex.core.index;

import ch.dalbenex.core.dependency.IDependencyCollector;
import ch.dalbenex.core.resourcepool.IImmutableResourcePoolView;

public class ElementIndexFactory implements IIndexFactory<IElementDependencyFactory, ElementIndexChange, IElementIndex> {

    public static final IIndexFactory<IElementDependencyFactory, ElementIndexChange, IElementIndex> INSTANCE = new ElementIndexFactory();

    @Override
    public IElementDependencyFactory createDependencyFactory(final IImmutableResourcePoolView initialResourcePool) {
        return new ElementDependencyFactory(initialResourcePool);
    }

    @Override
    public IElementDependencyFactory createDummyDependencyFactory() {
        // Returns the same shared instance on every call instead of building a new factory.
        return DummyElementDependencyFactory.INSTANCE;
    }

    @Override
    public Class<IElementDependencyFactory> getDependencyFactoryClass() {
        return IElementDependencyFactory.class;
    }

    @Override
    public Class<IElementIndex> getIndexInterface() {
        return IElementIndex.class;
    }

    @Override
    public Class<ElementIndexChange> getChangeClass() {
        return ElementIndexChange.class;
    }

    @Override
    public DependencyTrackingElementIndex createDependencyTrackingIndex(final IElementIndex index,
            final IElementDependencyFactory dependencyFactory, final IDependencyCollector collector) {
        return new DependencyTrackingElementIndex(index, dependencyFactory, collector);
    }

}
