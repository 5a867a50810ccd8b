/*
 * Ties a listener to a dependency: building the handle registers an adapter listener on the
 * dependency, and remove unregisters it, disposes the dependency if it is not already disposed,
 * and switches to DUMMY so later remove calls do nothing. Two deprecated constructors adapt the
 * plain and the invalidation listener interfaces to IContextDependencyListener. The adapter for
 * the plain interface drops invalidation notices. The static create methods return
 * IListenerHandle.DUMMY for a DUMMY dependency, while forceCreateDependencyListenerHandle always
 * builds a handle.
 */
package ch.dalbenex.core.dependency;

import ch.dalbenex.util.listener.IListenerHandle;

public class DependencyListenerHandle implements IListenerHandle
{
	private final IContextDependencyListener fListener;
	/**
	 * Not final because remove swaps it to DUMMY to mark the handle as spent.
	 */
	private IDependency fDependency;

	@Deprecated
	public DependencyListenerHandle(IDependency dependency, final IDependencyListener listener)
	{
		this(dependency, new IContextDependencyListener() {

			@Override
			public void dependencyChanged()
			{
				listener.dependencyChanged();
			}

			@Override
			public void dependencyInvalid(IInvalidationPath invalidationPAth)
			{
			}
		});
	}

	@Deprecated
	public DependencyListenerHandle(IDependency dependency, final IInvalidationDependencyListener listener)
	{
		this(dependency, new IContextDependencyListener() {

			@Override
			public void dependencyChanged()
			{
				listener.dependencyChanged();
			}

			@Override
			public void dependencyInvalid(IInvalidationPath invalidationPAth)
			{
				listener.dependencyInvalid(invalidationPAth);
			}
		});
	}

	private DependencyListenerHandle(IDependency dependency, IContextDependencyListener listener)
	{
		fDependency = dependency;
		fListener = listener;
		// DUMMY is never registered on; remove makes the matching check before unregistering.
		if (fDependency == IDependency.DUMMY)
			return;
		fDependency.addDependencyListener(listener);
	}

	public IDependency getDependency()
	{
		return fDependency;
	}

	@Override
	public void remove()
	{
		if (fDependency == IDependency.DUMMY)
			return;
		fDependency.removeDependencyListener(fListener);
		// The check avoids disposing a second time when the dependency was already disposed
		// elsewhere.
		if (!fDependency.isDisposed())
			fDependency.dispose();
		fDependency = IDependency.DUMMY;
	}

	public static IListenerHandle create(IDependency dependency, IDependencyListener listener)
	{
		if (dependency == IDependency.DUMMY)
			return IListenerHandle.DUMMY;
		return new DependencyListenerHandle(dependency, listener);
	}

	public static IListenerHandle create(IDependency dependency, IInvalidationDependencyListener listener)
	{
		if (dependency == IDependency.DUMMY)
			return IListenerHandle.DUMMY;
		return new DependencyListenerHandle(dependency, listener);
	}

	public static IListenerHandle createDependencyListenerHandle(IDependency dependency, IDependencyListener listener)
	{
		return create(dependency, listener);
	}

	public static IListenerHandle createDependencyListenerHandle(IDependency dependency, IInvalidationDependencyListener listener)
	{
		return create(dependency, listener);
	}

	/**
	 * Returns the concrete type so the caller can reach getDependency; a DUMMY dependency gives a
	 * handle whose remove does nothing.
	 */
	public static DependencyListenerHandle forceCreateDependencyListenerHandle(IDependency dependency, IInvalidationDependencyListener listener)
	{
		return new DependencyListenerHandle(dependency, listener);
	}
}
