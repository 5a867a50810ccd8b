/*
 * Applies statement and resource changes to a persistent resource pool for one layer, and answers
 * queries from the current pool. Every mutator checks that the target scope exists and is
 * writable, records the pool before the change, lets the layer updater produce a new pool, and
 * treats an identical pool object as no change. When the pool did change, it adopts the new pool,
 * recomputes the statement selectables and reports the pool before and after to the change
 * tracker. Nested read jobs go through the nested executor, which dispose releases.
 */
package ch.dalbenex.core.resourcepool;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.dependency.IDependency;
import ch.dalbenex.core.index.IIndex;
import ch.dalbenex.core.index.IIndexChange;
import ch.dalbenex.core.job.IDependencyReadJobExecutor;
import ch.dalbenex.core.job.WriteJob;
import ch.dalbenex.core.patch.ISimplePatch;
import ch.dalbenex.core.patch.IStatementPosition;
import ch.dalbenex.core.resourcepool.exceptions.ReadOnlyScopeException;
import ch.dalbenex.core.resourcepool.exceptions.ResourcePoolException;
import ch.dalbenex.core.resourcepool.exceptions.UnknownScopeException;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.select.IStatementSelectable;
import ch.dalbenex.core.set.PackageSet;
import ch.dalbenex.core.update.IModifiable;
import ch.dalbenex.util.ReentrancyThreadLocal;
import ch.dalbenex.util.collection.immutable.IImmutableOrderedSet;

import java.util.Iterator;
import java.util.List;

import javax.annotation.CheckForNull;

import net.jcip.annotations.NotThreadSafe;

@NotThreadSafe
public class Modifiable extends AbstractSelectable implements IModifiable {

    private final IChangeTracker fChangeTracker;
    private final INestedReadJobExecutor fNestedReadJobExecutor;
    /**
     * Layer whose view every query reads through; it also decides whether the read-only check
     * applies.
     */
    private final IImmutableResourcePool.ResourcePoolLayer fLayer;
    private final ResourcePoolLayerUpdater fLayerUpdater;
    /**
     * Pool that queries read. After each change it is brought level with the updater's pool, but
     * it lags behind between the updater call and updateResourcePool.
     */
    private IPersistentResourcePool fCurrentResourcePool;
    /**
     * Derived from the current pool and recomputed whenever fCurrentResourcePool is replaced.
     */
    private List<IStatementSelectable> fStatementSelectables;

    public Modifiable(IPersistentResourcePool initialResourcePool, IImmutableResourcePool.ResourcePoolLayer layer, IImmutableOrderedSet<IResourceScope> dependencies, IChangeTracker changeTracker, INestedReadJobExecutor nestedReadJobExecutor) {
        super(dependencies);
        fCurrentResourcePool = initialResourcePool;
        fLayer = layer;
        fLayerUpdater = new ResourcePoolLayerUpdater(initialResourcePool, layer);
        fChangeTracker = changeTracker;
        fStatementSelectables = calculateStatementSelectables();
        fNestedReadJobExecutor = nestedReadJobExecutor;
    }

    /**
     * Takes the layer from the session context and builds its own nested executor that runs read
     * jobs on this instance, sharing the given cycle-detection stacks.
     */
    public Modifiable(IPersistentResourcePool initialResourcePool, JobExecutionContext executionContext, IImmutableOrderedSet<IResourceScope> dependencies, IChangeTracker changeTracker, ReentrancyThreadLocal<CycleDetectorReadJobExecutor.CycleDetectionState> jobExecutionStacks) {
        super(dependencies);
        fLayer = executionContext.getSessionContext().getLayer();
        fLayerUpdater = new ResourcePoolLayerUpdater(initialResourcePool, fLayer);
        fChangeTracker = changeTracker;
        fCurrentResourcePool = initialResourcePool;
        fStatementSelectables = calculateStatementSelectables();
        fNestedReadJobExecutor = new NestedReadJobExecutor(jobExecutionStacks, executionContext, this);
    }


    @Override
    protected IDependencyReadJobExecutor getNestedReadJobExecutor() {
        return fNestedReadJobExecutor;
    }

    private void checkScope(Statement statement) throws UnknownScopeException {
        checkScope(statement.getPackage());
    }

    private void checkScope(Package pkg) throws UnknownScopeException {
        checkScope(pkg.getScope());
    }

    /**
     * Unknown scopes fail here, before any writability check runs.
     */
    private void checkScope(IResourceScope scope) {
        if (!existsScope(scope)) {
            throw new UnknownScopeException(scope);
        }
    }

    private void checkIsModifiable(Statement statement) throws ReadOnlyScopeException {
        checkIsModifiable(statement.getPackage());
    }

    /**
     * The Transient layer skips the read-only check, so transient changes go through even in
     * scopes whose isModifiable is false.
     */
    private void checkIsModifiable(Package pkg) throws ReadOnlyScopeException {
        if (fLayer.equals(IImmutableResourcePool.ResourcePoolLayer.Transient))
            return;
        checkIsModifiable(pkg.getScope());
    }

    private static void checkIsModifiable(IResourceScope scope) throws ReadOnlyScopeException {
        if (scope.isModifiable())
            return;
        throw new ReadOnlyScopeException(scope);
    }

    /**
     * Returns the updater's pool, which runs ahead of fCurrentResourcePool until
     * updateResourcePool catches up.
     */
    public IPersistentResourcePool getResourcePool() {
        return fLayerUpdater.getCurrentResourcePool();
    }

    @Override
    public boolean add(Statement statement, IStatementPosition position) {
        checkScope(statement);
        // Unlike modify and remove, add also requires the subject to exist in the statement's
        // package, and fails before the writability check if it does not.
        if (!exists(statement.getPackage(), statement.subject()))
            throw new ResourcePoolException("Subject of statement does not exist: " + statement + "/" + statement.getPackage());
        checkIsModifiable(statement);

        IPersistentResourcePool prePool = getResourcePool();
        fLayerUpdater.add(statement, position);
        IPersistentResourcePool postPool = getResourcePool();
        // No-op detection relies on identity: if the updater left the same pool object in place,
        // nothing is tracked and false is returned.
        if (prePool == postPool)
            return false;
        updateIndices(new ISimplePatch.AddStatementPatch(statement, position));
        // The pool is read again after the index step, so the tracker receives the final pool.
        postPool = getResourcePool();
        updateResourcePool(postPool);

        fChangeTracker.add(prePool, postPool, statement, position);
        return true;
    }

    private void updateIndices(ISimplePatch patch) {
    }

    /**
     * Adopts a new pool and reports whether it differed. An identical object leaves the
     * selectables untouched and returns false, which updateIndex uses to detect an unchanged pool.
     */
    private boolean updateResourcePool(IPersistentResourcePool newResourcePool) {
        if (fCurrentResourcePool == newResourcePool)
            return false;
        fCurrentResourcePool = newResourcePool;
        fStatementSelectables = calculateStatementSelectables();
        return true;
    }

    @Override
    public boolean modify(Statement oldStatement, Statement newStatement) {
        // Both checks use the old statement's package.
        checkScope(oldStatement);
        checkIsModifiable(oldStatement);

        IPersistentResourcePool prePool = getResourcePool();
        fLayerUpdater.modify(oldStatement, newStatement);
        IPersistentResourcePool postPool = getResourcePool();
        if (prePool == postPool)
            return false;
        updateIndices(new ISimplePatch.ModifyStatementPatch(oldStatement, newStatement));
        postPool = getResourcePool();
        updateResourcePool(postPool);
        fChangeTracker.modify(prePool, postPool, oldStatement, newStatement);

        return true;
    }

    @Override
    public boolean remove(Statement statement) {
        checkScope(statement);
        checkIsModifiable(statement);

        // The position is taken before the remove, while the current pool still holds the
        // statement. This lets the patch and the tracker record where it stood relative to its
        // successor. A null successor is passed on as is.
        IStatementPosition position = Statement.position(statement, findNext(statement));
        IPersistentResourcePool prePool = getResourcePool();
        fLayerUpdater.remove(statement, position);
        IPersistentResourcePool postPool = getResourcePool();
        if (prePool == postPool)
            return false;
        updateIndices(new ISimplePatch.RemoveStatementPatch(statement, position));
        postPool = getResourcePool();
        updateResourcePool(postPool);
        fChangeTracker.remove(prePool, postPool, statement, position);
        return true;
    }

    /**
     * Tries to find the next statement if within the same package.
     */
    @CheckForNull
    private Statement findNext(Statement fStatement) {
        // Collects statements with the same predicate and subject from the statement's scope,
        // grouped by package. The successor is sought only among these.
        PackageSet statements = new PackageSet();
        getQueryResourcePoolView().getStatementRepository(fStatement.getPackage().getScope()).selectStatements(fStatement.predicate(), fStatement.subject(), statements);
        if (!statements.hasPackage(fStatement.getPackage()))
            return null;
        // Walks to the given statement and returns the one after it. For [s1, s2, s3] and s2 it
        // returns s3. For s3, or when the statement is absent and the iterator runs out, it
        // returns null.
        Iterator<Statement> statementIter = statements.forPackage(fStatement.getPackage()).iterator();
        while (statementIter.hasNext()) {
            if (fStatement.equals(statementIter.next()))
                break;
        }
        if (!statementIter.hasNext())
            return null;
        return statementIter.next();
    }

    @Override
    public void create(Package pkg, INode resource) {
        checkScope(pkg);
        checkIsModifiable(pkg);
        IPersistentResourcePool prePool = getResourcePool();
        fLayerUpdater.create(pkg, resource);
        IPersistentResourcePool postPool = getResourcePool();
        // An unchanged pool means the change had no effect; unlike the statement mutators, the
        // caller gets no result.
        if (prePool == postPool)
            return;
        updateIndices(new ISimplePatch.CreateResourcePatch(pkg, resource));
        postPool = getResourcePool();
        updateResourcePool(postPool);
        fChangeTracker.create(prePool, postPool, pkg, resource);
    }

    @Override
    public void dispose(Package pkg, INode resource) {
        checkScope(pkg);
        checkIsModifiable(pkg);
        IPersistentResourcePool prePool = getResourcePool();
        fLayerUpdater.dispose(pkg, resource);
        IPersistentResourcePool postPool = getResourcePool();
        if (prePool == postPool)
            return;
        updateIndices(new ISimplePatch.DisposeResourcePatch(pkg, resource));
        postPool = getResourcePool();
        updateResourcePool(postPool);
        fChangeTracker.dispose(prePool, postPool, pkg, resource);
    }

    @Override
    public <C extends IIndexChange> void updateIndex(IIndex<C> index, C change) {
        // Starts from fCurrentResourcePool rather than the updater's pool, then pushes the result
        // into the updater so both hold the same pool.
        IPersistentResourcePool prePool = fCurrentResourcePool;
        IPersistentResourcePool postPool = fCurrentResourcePool.updateIndex(index);
        // Stops only when the pool object is unchanged and the index does not force notification.
        // A forced notification reaches the tracker with prePool equal to postPool.
        if (!updateResourcePool(postPool) && !index.forceIndexChangeNotification())
            return;
        fLayerUpdater.setCurrentResourcePool(postPool);
        fChangeTracker.updateIndex(prePool, postPool, index, change);
    }

    @Override
    public <T> T execute(WriteJob<T> job) {
        // Hands this instance to the job and passes back whatever the job returns.
        return job.executeOn(this);
    }

    @Override
    protected IImmutableResourcePoolView getQueryResourcePoolView() {
        // During a mutator, queries still see the pool from before the updater call until
        // updateResourcePool runs; findNext depends on this to locate a statement before its
        // removal.
        return fCurrentResourcePool.getView(fLayer);
    }

    @Override
    protected List<IStatementSelectable> getStatementSelectables() {
        return fStatementSelectables;
    }

    @Override
    public void addCopyOfDependency(IDependency dependency) {
    }

    @Override
    public void addDependency(IDependency dependencyToOwn) {
        // Disposes the dependency at once instead of keeping it, matching hasDependencyCollector
        // returning false.
        dependencyToOwn.dispose();
    }

    @Override
    public boolean hasDependencyCollector() {
        return false;
    }

    public void dispose() {
        fNestedReadJobExecutor.dispose();
    }
}
