/*
 * Collects dependencies into a DependencySet builder until close, which merges them into one
 * dependency and attaches the listener to it through a listener handle. The caller then takes that
 * handle once with getRemovalHandle. cleanup releases the builder and removes the handle if it was
 * never taken. Not meant for concurrent use.
 */
package ch.dalbenex.core.dependency;

import ch.dalbenex.util.Assert;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.listener.IListenerHandle;

import javax.annotation.CheckForNull;

import net.jcip.annotations.NotThreadSafe;

@NotThreadSafe
public class DependencyCollector implements IDependencyCollector
{
	private final DependencySet.IBuilder fBuilder = DependencySet.build("DependencyCollector");
	private final IDependencyListener fListener;
	private @CheckForNull IListenerHandle fDependencyRegistration;

	public DependencyCollector(IDependencyListener listener)
	{
		super();
		fListener = listener;
	}

	/**
	 * Fails if close has not produced a handle or the handle was already taken; after this call
	 * the caller owns the handle and the collector forgets it.
	 */
	public IListenerHandle getRemovalHandle()
	{
		IListenerHandle dependencyRegistration = fDependencyRegistration;
		if (dependencyRegistration == null)
		{
			throw new IllegalStateException(ObjectUtil.getSimpleName(getClass()) + " not yet closed or remove handle acquired twice!");
		}
		fDependencyRegistration = null; // invalidate old
		return dependencyRegistration;
	}

	@Override
	public void add(IDependency dependency)
	{
		fBuilder.add(dependency);
	}

	public boolean isClosed()
	{
		return fBuilder.isClosed();
	}

	public void cleanup()
	{
		fBuilder.cleanup();
		// A handle that was never requested is removed here, so the listener does not stay
		// registered on the dependency.
		if (fDependencyRegistration != null)
		{
			Assert.logWarning("listener handle was never requested");
			fDependencyRegistration.remove();
			fDependencyRegistration = null;
		}
	}

	@Override
	public void close(IDependencyFactory dependencyFactory)
	{
		// A second close does nothing and keeps the handle from the first.
		if (fBuilder.isClosed())
			return;
		IDependency dependency = fBuilder.closeAndAcquireDependency(dependencyFactory);
		// A DUMMY dependency still gets a (DUMMY) handle, so getRemovalHandle succeeds with
		// nothing to remove.
		if (dependency == IDependency.DUMMY)
		{
			fDependencyRegistration = IListenerHandle.DUMMY;
		}
		else
		{
			fDependencyRegistration = DependencyListenerHandle.createDependencyListenerHandle(dependency, fListener);
		}
	}

}
