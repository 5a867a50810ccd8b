/*
 * Applies statement and resource operations to one layer of a persistent resource pool and stores
 * the resulting pool. Each public operation wraps the matching repository call in an
 * IRepositoryWriter and passes it to updateLayer. updateLayer reads the current pool and takes the
 * repository for fLayer. It lets the writer produce a new repository, asks the pool for a version
 * holding it and hands that pool to setCurrentResourcePool.
 */
package ch.dalbenex.core.resourcepool;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.patch.IStatementPosition;

public abstract class AbstractResourcePoolLayerUpdater implements IResourcePoolLayerUpdater
{
    /**
     * Layer whose repository every operation of this updater rewrites; fixed at construction.
     */
    protected final IImmutableResourcePool.ResourcePoolLayer fLayer;

    protected AbstractResourcePoolLayerUpdater(final IImmutableResourcePool.ResourcePoolLayer layer)
    {
        this.fLayer = layer;
    }

    protected void updateLayer(final IRepositoryWriter repositoryWriter)
    {
        // Both reads of the current pool happen before the setter runs, and nothing is stored if
        // write or updateRepository throws.
        setCurrentResourcePool(getCurrentResourcePool().updateRepository(fLayer, repositoryWriter.write(getCurrentResourcePool().getRepository(fLayer))));
    }

    /**
     * Receives the new pool built by updateLayer after each operation.
     */
    protected abstract void setCurrentResourcePool(IPersistentResourcePool currentResourcePool);

    /**
     * Single-step transformation from a layer's repository to its replacement, so every operation
     * shares the read-rewrite-store sequence in updateLayer.
     */
    protected static interface IRepositoryWriter
    {
        IPersistentResourcePoolRepository write(IPersistentResourcePoolRepository repository);
    }

    @Override
    public void add(final Statement statement, final IStatementPosition position)
    {
        updateLayer(new IRepositoryWriter()
        {
            @Override
            public IPersistentResourcePoolRepository write(final IPersistentResourcePoolRepository repository)
            {
                return repository.add(statement, position);
            }
        });
    }

    @Override
    public void modify(final Statement oldStatement, final Statement newStatement)
    {
        updateLayer(new IRepositoryWriter()
        {
            @Override
            public IPersistentResourcePoolRepository write(final IPersistentResourcePoolRepository repository)
            {
                return repository.modify(oldStatement, newStatement);
            }
        });
    }

    @Override
    public void remove(final Statement statement, final IStatementPosition position)
    {
        // The position is not passed on; removal goes by the statement alone.
        remove(statement);
    }

    @Override
    public void remove(final Statement statement)
    {
        updateLayer(new IRepositoryWriter()
        {
            @Override
            public IPersistentResourcePoolRepository write(final IPersistentResourcePoolRepository repository)
            {
                return repository.remove(statement);
            }
        });
    }

    @Override
    public void create(final ch.dalbenex.core.Package _package, final INode resource)
    {
        updateLayer(new IRepositoryWriter()
        {
            @Override
            public IPersistentResourcePoolRepository write(final IPersistentResourcePoolRepository repository)
            {
                return repository.create(_package, resource);
            }
        });
    }

    @Override
    public void dispose(final ch.dalbenex.core.Package _package, final INode resource)
    {
        updateLayer(new IRepositoryWriter()
        {
            @Override
            public IPersistentResourcePoolRepository write(final IPersistentResourcePoolRepository repository)
            {
                return repository.dispose(_package, resource);
            }
        });
    }
}
