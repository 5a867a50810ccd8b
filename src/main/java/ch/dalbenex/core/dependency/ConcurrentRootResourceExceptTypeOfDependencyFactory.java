/*
 * Extends the root-mapping factory so that subject-predicate dependencies on
 * CorePackage.Resource_typeOf are kept per subject node in a separate map instead of being moved
 * to the root and recorded in the predicate multimap. Any other predicate passes through to the
 * rooted handling. Entries are created and invalidated through the inherited getOrCreateDependency
 * and removeAndInvalidate helpers under fTypeOfDependenciesLock. A read-only subject gets
 * IDependency.DUMMY, and nothing is stored for it.
 */
package ch.dalbenex.core.dependency;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.resourcepool.IImmutableResourcePool;
import ch.dalbenex.core.util.IDebugWriter;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.collection.DerivedValueHashMap;
import ch.dalbenex.util.convert.IConverter;
import ch.dalbenex.util.filter.IFilter;

import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ConcurrentRootResourceExceptTypeOfDependencyFactory extends ConcurrentRootResourceDependencyFactory
{
	/**
	 * Reference-counted dependency identified only by its subject node; two instances for the same
	 * subject are equal.
	 */
	protected class TypeOfDependency extends RefCountedDependency
	{
		private final INode fSubject;

		public TypeOfDependency(INode subject)
		{
			fSubject = subject;
		}

		@Override
		protected void unregister()
		{
			// Drops this instance from fTypeOfDependencies under the same lock that is used when
			// it is created.
			removeFromMap(fTypeOfDependenciesLock, fTypeOfDependencies, this);
		}

		@Override
		public int hashCode()
		{
			// Combines the class with the subject so that hashing agrees with equals, which
			// compares only the subject.
			int result = getClass().hashCode();
			result = 31 * result + fSubject.hashCode();
			return result;
		}

		@Override
		public boolean equals(Object obj)
		{
			if (this == obj)
				return true;
			// Exact class comparison, so an instance of a subclass is never equal to a
			// TypeOfDependency.
			if (obj == null || getClass() != obj.getClass())
				return false;
			TypeOfDependency other = (TypeOfDependency) obj;
			if (!fSubject.equals(other.fSubject))
				return false;
			return true;
		}

		@Override
		public String toString()
		{
			return ObjectUtil.getSimpleName(getClass()) + "[" + fSubject + "]";
		}

		@Override
		public void debugPrint(IReadJobExecutor executor, IDebugWriter writer, IFilter<Object> filter)
		{
			// Uses the executor to print a readable subject name, where toString prints the raw
			// node.
			writer.println(ObjectUtil.getSimpleName(getClass()) + "[" + Select.simpleName(executor, fSubject) + "]");
		}
	}

	/**
	 * Builds a new dependency for a subject key. releaseUninitialized has nothing to undo, because
	 * construction only stores the subject.
	 */
	private final IDerivedValueFactory<INode, TypeOfDependency> fTypeOfDependencyFactory = new IDerivedValueFactory<INode, TypeOfDependency>() {

		@Override
		public TypeOfDependency createValue(INode typeOf)
		{
			return new TypeOfDependency(typeOf);
		}

		@Override
		public void releaseUninitialized(INode key, TypeOfDependency value)
		{
		}
	};

	/**
	 * Lets the map derive each entry's key from the dependency's own subject.
	 */
	private static final IConverter<TypeOfDependency, INode> TYPEOF_DEPENDENCY_KEY_EXTRACTOR = new IConverter<TypeOfDependency, INode>() {

		@Override
		public INode convert(TypeOfDependency from)
		{
			return from.fSubject;
		}

	};

	private final ReadWriteLock fTypeOfDependenciesLock = new ReentrantReadWriteLock();
	private final DerivedValueHashMap<INode, TypeOfDependency> fTypeOfDependencies = new DerivedValueHashMap<>(TYPEOF_DEPENDENCY_KEY_EXTRACTOR);

	public ConcurrentRootResourceExceptTypeOfDependencyFactory(IImmutableResourcePool initialContents)
	{
		super(initialContents);
	}

	@Override
	public IDependency createSubjectPredicateDependency(INode subject, INode predicate)
	{
		// Only the two-argument overload is redirected here; a typeOf dependency is keyed on the
		// subject itself, not on its root.
		if (CorePackage.Resource_typeOf.equals(predicate))
			return createTypeOfDependency(subject);
		else
			return super.createSubjectPredicateDependency(subject, predicate);
	}

	@Override
	protected void notifySubjectPredicateDependencyInvalid(INode subject, INode predicate, List<INotifiableDependency> invalidDependencies)
	{
		// Invalidation is routed the same way as creation, so a typeOf change reaches the
		// per-subject entry rather than the rooted one.
		if (CorePackage.Resource_typeOf.equals(predicate))
			notifyTypeOfDependencyInvalid(subject, invalidDependencies);
		else
			super.notifySubjectPredicateDependencyInvalid(subject, predicate, invalidDependencies);
	}

	private IDependency createTypeOfDependency(INode subject)
	{
		// Read-only subjects cannot change, so they get the shared DUMMY and no map entry is made.
		if (isReadOnly(subject))
			return IDependency.DUMMY;
		return getOrCreateDependency(fTypeOfDependenciesLock, fTypeOfDependencies, subject, fTypeOfDependencyFactory);
	}

	private void notifyTypeOfDependencyInvalid(INode subject, List<INotifiableDependency> invalidDependencies)
	{
		removeAndInvalidate(fTypeOfDependenciesLock, fTypeOfDependencies, subject, invalidDependencies);
	}
}
