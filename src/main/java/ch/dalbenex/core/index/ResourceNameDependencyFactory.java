/*
 * Connects the name dependency bookkeeping of its base class to the index change notifications,
 * and makes notifyAllDependenciesInvalid public.
 */
package ch.dalbenex.core.index;

import ch.dalbenex.core.dependency.INotifiableDependency;
import ch.dalbenex.core.notification.NotifyIndexChanged;
import ch.dalbenex.core.resourcepool.IImmutableResourcePoolView;

import java.util.List;

/**
 * Concrete dependency factory of the {@link IResourceNameIndex}: a change of the name index invalidates all name
 * dependencies.
 */
public class ResourceNameDependencyFactory extends AbstractResourceNameDependencyFactory implements
		IResourceNameDependencyFactory {

	public ResourceNameDependencyFactory(final IImmutableResourcePoolView initialResourcePool) {
		super(initialResourcePool);
	}

	@Override
	public void notifyAllDependenciesInvalid(final List<INotifiableDependency> invalidDependencies) {
		super.notifyAllDependenciesInvalid(invalidDependencies);
	}

	@Override
	public void notifyDependenciesInvalid(final NotifyIndexChanged<?> notifyIndexChanged,
			final List<INotifiableDependency> invalidDependencies) {
		// The base class handles the notification first. Then any ResourceNameIndexChange, whose
		// only instance stands for the whole index being replaced, invalidates every name
		// dependency into invalidDependencies. Other change types add nothing here.
		super.notifyDependenciesInvalid(notifyIndexChanged);
		if (notifyIndexChanged.getChange() instanceof ResourceNameIndexChange) {
			notifyAllDependenciesInvalid(invalidDependencies);
		}
	}

}
