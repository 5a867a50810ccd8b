/*
 * Wraps another ISelectable so that reads are recorded as dependencies while their answers come
 * back unchanged. Most query methods check their arguments for null, ask the dependency factory
 * for a dependency that describes the read, add it to the shared collector, and then forward the
 * call to the wrapped selectable. Indexes fetched through getIndex are wrapped again, so lookups
 * made through them reach the same collector. Job execution, scope listing and aspect proxies are
 * forwarded without recording anything. The collector is the only state shared across calls, and
 * the order within each method is always record, then delegate.
 */
package ch.dalbenex.core.resourcepool;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.dependency.IDependency;
import ch.dalbenex.core.dependency.IDependencyCollector;
import ch.dalbenex.core.dependency.IDependencyFactory;
import ch.dalbenex.core.id.INodeId;
import ch.dalbenex.core.index.IIndex;
import ch.dalbenex.core.index.IIndexChange;
import ch.dalbenex.core.index.IIndexDependencyFactory;
import ch.dalbenex.core.index.IIndexFactory;
import ch.dalbenex.core.job.ReadJobCheckForNull;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.set.IMutableStatementSet;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.collection.immutable.IImmutableOrderedSet;
import ch.dalbenex.util.collection.immutable.IImmutableUnOrderedSet;

import java.util.List;

import javax.annotation.CheckForNull;

import net.jcip.annotations.NotThreadSafe;

@NotThreadSafe
public class DependencyTrackingSelectable implements ISelectable {

	/**
	 * Receives every dependency this wrapper records. It is also handed to each tracking index
	 * built in create, so direct reads and index reads end up in one place.
	 */
	private final IDependencyCollector fDependencyCollector;
	/**
	 * Builds the dependency objects that describe each read. It also supplies the index-specific
	 * factory that create uses.
	 */
	private final IDependencyFactory fDependencyFactory;
	/**
	 * Answers every query. This class passes the delegate's results and return values through as
	 * they are.
	 */
	private final ISelectable fSelectable;

	public DependencyTrackingSelectable(IDependencyFactory dependencyFactory,
										IDependencyCollector dependencyCollector,
										ISelectable selectable) {
		fDependencyFactory = dependencyFactory;
		fDependencyCollector = dependencyCollector;
		fSelectable = selectable;
	}

	@Override
	public void selectAllStatements(IResourceScope scope, IMutableStatementSet resultSet) {
		Assert.assertNotNull(scope);
		Assert.assertNotNull(resultSet);
		// The dependency is added before delegating, so it is already in the collector if the
		// delegated call throws.
		fDependencyCollector.add(
				fDependencyFactory.createAllStatementsDependency(scope));
		fSelectable.selectAllStatements(scope, resultSet);
	}

	@Override
	public void selectStatements(INode subject, IMutableStatementSet resultSet) {
		Assert.assertNotNull(subject);
		Assert.assertNotNull(resultSet);
		fDependencyCollector.add(
				fDependencyFactory.createSubjectDependency(subject));
		fSelectable.selectStatements(subject, resultSet);
	}

	@Override
	public void selectStatements(INode predicate, INode subject, IMutableStatementSet resultSet) {
		Assert.assertNotNull(predicate);
		Assert.assertNotNull(subject);
		Assert.assertNotNull(resultSet);
		// The factory takes the subject first and the predicate second, which is the reverse of
		// this method's own parameter order.
		fDependencyCollector.add(
				fDependencyFactory.createSubjectPredicateDependency(subject, predicate));
		fSelectable.selectStatements(predicate, subject, resultSet);
	}

	@Override
	public void selectToMeStatements(INode object, IMutableStatementSet resultSet) {
		Assert.assertNotNull(object);
		Assert.assertNotNull(resultSet);
		fDependencyCollector.add(
				fDependencyFactory.createObjectDependency(object));
		fSelectable.selectToMeStatements(object, resultSet);
	}

	@Override
	public void selectToMeStatements(INode predicate, INode object, IMutableStatementSet resultSet) {
		Assert.assertNotNull(predicate);
		Assert.assertNotNull(object);
		Assert.assertNotNull(resultSet);
		fDependencyCollector.add(
				fDependencyFactory.createObjectPredicateDependency(predicate, object));
		fSelectable.selectToMeStatements(predicate, object, resultSet);
	}

	@Override
	public void selectStatements(
			IResourceScope scope, INode predicate, INode subject, IMutableStatementSet resultSet) {
		Assert.assertNotNull(predicate);
		Assert.assertNotNull(subject);
		Assert.assertNotNull(resultSet);
		fDependencyCollector.add(
				fDependencyFactory.createSubjectPredicateDependency(scope, subject, predicate));
		fSelectable.selectStatements(scope, predicate, subject, resultSet);
	}

	@Override
	public void selectToMeStatements(
			IResourceScope scope, INode predicate, INode object, IMutableStatementSet resultSet) {
		Assert.assertNotNull(predicate);
		Assert.assertNotNull(object);
		Assert.assertNotNull(resultSet);
		fDependencyCollector.add(
				fDependencyFactory.createObjectPredicateDependency(predicate, object));
		fSelectable.selectToMeStatements(scope, predicate, object, resultSet);
	}

	@Override
	@CheckForNull
	public Statement forId(Package package_, INodeId statementId) {
		Assert.assertNotNull(package_);
		Assert.assertNotNull(statementId);
		// The recorded dependency depends only on the statement id. The package is passed on to
		// the delegate but is not part of the dependency.
		fDependencyCollector.add(
				fDependencyFactory.createStatementDependency(statementId));
		return fSelectable.forId(package_, statementId);
	}

	@Override
	public void forId(INodeId statementId, IMutableStatementSet resultSet) {
		Assert.assertNotNull(statementId);
		fDependencyCollector.add(
				fDependencyFactory.createStatementDependency(statementId));
		fSelectable.forId(statementId, resultSet);
	}

	@Override
	public IImmutableOrderedSet<IResourceScope> getScopes() {
		// Listing scopes records no dependency, so a change to the set of scopes is not tracked
		// through this call.
		return fSelectable.getScopes();
	}

	@Override
	@CheckForNull
	public Statement getOwner(PackagedResource resource) {
		Assert.assertNotNull(resource);
		fDependencyCollector.add(
				fDependencyFactory.createOwnerDependency(resource));
		return fSelectable.getOwner(resource);
	}

	@Override
	public IImmutableUnOrderedSet<Package> getResourcePackages(INode resource) {
		Assert.assertNotNull(resource);
		fDependencyCollector.add(
				fDependencyFactory.createResourceDependency(resource));
		return fSelectable.getResourcePackages(resource);
	}

	@Override
	public IImmutableUnOrderedSet<Package> getPackages(IResourceScope scope) {
		Assert.assertNotNull(scope);
		fDependencyCollector.add(
				fDependencyFactory.createScopePackagesDependency(scope));
		return fSelectable.getPackages(scope);
	}

	@Override
	public IImmutableUnOrderedSet<INode> getResourcesInPackage(Package package_) {
		Assert.assertNotNull(package_);
		fDependencyCollector.add(
				fDependencyFactory.createPackageResourcesDependency(package_));
		return fSelectable.getResourcesInPackage(package_);
	}

	@Override
	public IImmutableUnOrderedSet<INode> getRootResourcesInPackage(Package package_) {
		Assert.assertNotNull(package_);
		fDependencyCollector.add(
				fDependencyFactory.createPackageRootResourcesDependency(package_));
		return fSelectable.getRootResourcesInPackage(package_);
	}

	@Override
	public <T> T execute(ReadJobCheckForNull<T> job) {
		// Forwarded without recording. The call itself adds nothing to this wrapper's collector.
		return fSelectable.execute(job);
	}

	@Override
	public <T> T execute(ReadJobNonNull<T> job) {
		return fSelectable.execute(job);
	}

	@Override
	public <T> T execute(ReadJobCheckForNull<T> job, IDependencyCollector dependencyCollector) {
		// The collector supplied by the caller is forwarded as given. This wrapper's own collector
		// is not used here.
		return fSelectable.execute(job, dependencyCollector);
	}

	@Override
	public <T> T execute(ReadJobNonNull<T> job, IDependencyCollector dependencyCollector) {
		return fSelectable.execute(job, dependencyCollector);
	}

	@Override
	public Class<?> loadClass(IResourceScope scope, String name) throws ClassNotFoundException {
		Assert.assertNotNull(scope);
		Assert.assertNotNull(name);
		fDependencyCollector.add(
				fDependencyFactory.createClassDependency(scope, name));
		return fSelectable.loadClass(scope, name);
	}

	@Override
	public boolean exists(Package package_, INode resource) {
		Assert.assertNotNull(package_);
		Assert.assertNotNull(resource);
		// Records the same resource dependency that getResourcePackages records for this resource.
		// The package is not part of it.
		fDependencyCollector.add(
				fDependencyFactory.createResourceDependency(resource));
		return fSelectable.exists(package_, resource);
	}

	@Override
	public IImmutableUnOrderedSet<IResourceScope> getResourceScopes(INode subject) {
		// Unlike most methods here, this one has no null assertion, so the subject goes to the
		// factory as given.
		fDependencyCollector.add(
				fDependencyFactory.createResourceDependency(subject));
		return fSelectable.getResourceScopes(subject);
	}

	@Override
	public IImmutableUnOrderedSet<IResourceScope> getToMeResourceScopes(INode object) {
		fDependencyCollector.add(
				fDependencyFactory.createObjectDependency(object));
		return fSelectable.getToMeResourceScopes(object);
	}

	@Override
	public <T> T createAspectProxy(Class<T> aspectIf, List<T> implObjects) {
		Assert.assertNotNull(aspectIf);
		Assert.assertNotNull(implObjects);
		// Only the arguments are checked. No dependency is recorded for building a proxy.
		return fSelectable.createAspectProxy(aspectIf, implObjects);
	}

	@Override
	public <I extends IIndex<?>> I getIndex(final Class<I> interface_) {
		@SuppressWarnings("unchecked")
		final I indexImpl = fSelectable.<I>getIndex(interface_);
		// When the delegate has no index for the interface, null is returned as is and nothing is
		// wrapped or recorded.
		if (indexImpl == null) {
			return null;
		}
		// The returned index is wrapped through its own factory, so lookups on the wrapper are
		// recorded in fDependencyCollector rather than going untracked to the raw index.
		return create(indexImpl, indexImpl.getFactory());
	}

	@SuppressWarnings("unchecked")
	private <D extends IIndexDependencyFactory, C extends IIndexChange, I extends IIndex<? extends C>, S extends IIndex<? extends C>>
			S create(S index, IIndexFactory<D, ? extends C, I> factory) {
		// Matches the index factory to the dependency factory for that kind of index, so the
		// wrapper can describe its own lookups.
		D indexDependencyFactory = fDependencyFactory.getIndexDependencyFactory(factory);

		return (S) factory.createDependencyTrackingIndex((I) index, indexDependencyFactory, fDependencyCollector);
	}
	
	@Override
	public void addCopyOfDependency(IDependency dependency) {
		// Adds the result of dependency.copy() rather than the argument itself, unlike
		// addDependency, which hands the given instance to the collector.
		fDependencyCollector.add(dependency.copy());
	}
		
	@Override
	public void addDependency(IDependency dependencyToOwn) {
		fDependencyCollector.add(dependencyToOwn);
	}

	@Override
	public boolean hasDependencyCollector() {
		// Always returns true, without checking the collector field.
		return true;
	}
	
}
