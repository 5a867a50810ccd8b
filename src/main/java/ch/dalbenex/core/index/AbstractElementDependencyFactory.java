/*
 * Keeps one RefCountedDependency per element in a map guarded by a read-write lock, so readers of
 * equal elements share one dependency object. createReadElementDependency fetches or builds that
 * dependency through the base class helper, using the factory field below.
 * notifyReadElementDependencyInvalid removes and invalidates the dependency of one element, and
 * notifyAllDependenciesInvalid handles the whole map. Both add what they invalidate to the
 * caller's list. A dependency takes itself out of the same map, under the same lock, when it is
 * unregistered.
 */
package ch.dalbenex.core.index;

import ch.dalbenex.core.dependency.AbstractConcurrentDependencyFactoryBase;
import ch.dalbenex.core.dependency.DependencyTracking;
import ch.dalbenex.core.dependency.IDependency;
import ch.dalbenex.core.dependency.INotifiableDependency;
import ch.dalbenex.core.dependency.RefCountedDependency;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.resourcepool.IImmutableResourcePoolView;
import ch.dalbenex.core.selector.metaelement.IElement;
import ch.dalbenex.core.util.IDebugWriter;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.collection.DerivedValueHashMap;
import ch.dalbenex.util.convert.IConverter;
import ch.dalbenex.util.filter.IFilter;

import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Dependency factory of the element index, with the single dependency {@link ReadElementDependency}: same scheme as
 * {@link AbstractResourceNameDependencyFactory}.
 */
public abstract class AbstractElementDependencyFactory extends AbstractConcurrentDependencyFactoryBase {

	protected class ReadElementDependency extends RefCountedDependency {

		private final IElement fElement;

		public ReadElementDependency(final IElement element) {
			fElement = element;
		}

		@Override
		protected void unregister() {
			// Removes this exact value, not just any value under the element key. Once it is gone,
			// the next createReadElementDependency for the element finds no entry to reuse and
			// builds a new one.
			removeFromMap(fReadElementDependenciesLock, fReadElementDependencies, this);
		}

		@Override
		public int hashCode() {
			// Combines the class hash h and the element hash e as h*31+e. The owning factory is
			// left out of the hash, which stays consistent with equals because equal dependencies
			// always have equal elements.
			return getClass().hashCode() * 31 + fElement.hashCode();
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null || getClass() != obj.getClass()) {
				return false;
			}
			final ReadElementDependency other = (ReadElementDependency) obj;
			if (!fElement.equals(other.fElement)) {
				return false;
			}
			// Equal elements held by dependencies of different factories are not answered with a
			// plain false: the result comes from DependencyTracking.outerTypeNotMatching().
			if (getOuterType() != other.getOuterType()) {
				return DependencyTracking.outerTypeNotMatching();
			}
			return true;
		}

		private AbstractElementDependencyFactory getOuterType() {
			return AbstractElementDependencyFactory.this;
		}

		@Override
		public String toString() {
			return ObjectUtil.getSimpleName(getClass()) + "[" + fElement + "]";
		}

		@Override
		public void debugPrint(final IReadJobExecutor jobExecutor, final IDebugWriter writer,
				final IFilter<Object> jobFilter) {
			writer.println(toString());
		}
	}

	/**
	 * Builds a new dependency for an element only when the map holds none for it. It is passed to
	 * getOrCreateDependency together with the map and its lock.
	 */
	private final IDerivedValueFactory<IElement, ReadElementDependency> fReadElementDependencyFactory = new IDerivedValueFactory<IElement, ReadElementDependency>() {

		@Override
		public ReadElementDependency createValue(final IElement element) {
			return new ReadElementDependency(element);
		}

		@Override
		public void releaseUninitialized(final IElement key, final ReadElementDependency value) {
		}
	};

	/**
	 * Lets the map derive the key of each entry from its value, so a dependency alone identifies
	 * its element, for example when unregister removes it.
	 */
	private static final IConverter<ReadElementDependency, IElement> READ_ELEMENT_DEPENDENCY_KEY_EXTRACTOR = new IConverter<ReadElementDependency, IElement>() {

		@Override
		public IElement convert(final ReadElementDependency from) {
			return from.fElement;
		}
	};

	/**
	 * Guards fReadElementDependencies. Every access shown goes through the base class helpers,
	 * which receive this lock together with the map.
	 */
	protected final ReadWriteLock fReadElementDependenciesLock = new ReentrantReadWriteLock();

	protected final DerivedValueHashMap<IElement, ReadElementDependency> fReadElementDependencies = new DerivedValueHashMap<IElement, ReadElementDependency>(
			READ_ELEMENT_DEPENDENCY_KEY_EXTRACTOR);

	protected AbstractElementDependencyFactory(final IImmutableResourcePoolView initialResourcePool) {
		super(initialResourcePool);
	}

	public IDependency createReadElementDependency(final IElement element) {
		// no read-only shortcut: elements are not bound to a scope
		return getOrCreateDependency(fReadElementDependenciesLock, fReadElementDependencies, element,
				fReadElementDependencyFactory);
	}

	protected void notifyReadElementDependencyInvalid(final IElement element,
			final List<INotifiableDependency> invalidDependencies) {
		removeAndInvalidate(fReadElementDependenciesLock, fReadElementDependencies, element, invalidDependencies);
	}

	/**
	 * Passes the whole map and its lock to invalidateAndClear, with invalidDependencies as the
	 * list to collect into.
	 */
	protected void notifyAllDependenciesInvalid(final List<INotifiableDependency> invalidDependencies) {
		invalidateAndClear(fReadElementDependenciesLock, fReadElementDependencies, invalidDependencies);
	}

}
