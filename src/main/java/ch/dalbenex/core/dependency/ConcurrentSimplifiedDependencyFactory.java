/*
 * Collapses the fine-grained dependency kinds into coarse ones. Subject-predicate and resource
 * dependencies become subject dependencies on the node, and object-predicate dependencies become
 * object dependencies. Creation and invalidation are mapped the same way, so a notification
 * reaches every listener created for that node, whatever the predicate.
 */
package ch.dalbenex.core.dependency;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.resourcepool.IImmutableResourcePool;
import ch.dalbenex.core.scope.IResourceScope;

import java.util.List;

public class ConcurrentSimplifiedDependencyFactory extends ConcurrentDependencyFactory
{
	public ConcurrentSimplifiedDependencyFactory(IImmutableResourcePool initialContents)
	{
		super(initialContents);
	}

	@Override
	public IDependency createSubjectPredicateDependency(INode subject, INode predicate)
	{
		return createSubjectDependency(subject);
	}

	@Override
	public IDependency createSubjectPredicateDependency(final IResourceScope scope, INode subject, INode predicate)
	{
		return createSubjectDependency(subject);
	}

	@Override
	public void notifySubjectPredicateDependencyInvalid(INode subject, INode predicate, List<INotifiableDependency> invalidDependencies)
	{
		notifySubjectDependencyInvalid(subject, invalidDependencies);
	}

	@Override
	public IDependency createObjectPredicateDependency(INode predicate, INode object)
	{
		return createObjectDependency(object);
	}

	@Override
	public void notifyObjectPredicateDependencyInvalid(INode predicate, INode object, List<INotifiableDependency> invalidDependencies)
	{
		notifyObjectDependencyInvalid(object, invalidDependencies);
	}

	@Override
	public IDependency createResourceDependency(INode resource)
	{
		// Resource dependencies share the subject dependency, so resource and subject changes
		// notify the same listeners.
		return createSubjectDependency(resource);
	}

	@Override
	public void notifyResourceDependencyInvalid(INode resource, List<INotifiableDependency> invalidDependencies)
	{
		// Must mirror createResourceDependency; mapping it elsewhere would leave those listeners
		// without notification.
		notifySubjectDependencyInvalid(resource, invalidDependencies);
	}
}
