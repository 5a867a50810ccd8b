package ch.dalbenex.core.dependency;

import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.util.IDebugWriter;
import ch.dalbenex.util.collection.ICollectionBuilder;
import ch.dalbenex.util.filter.Filter;
import ch.dalbenex.util.filter.IFilter;

import javax.annotation.CheckForNull;

import net.jcip.annotations.ThreadSafe;

/**
 * An dependency records the information accessed to create some result.
 * <p>
 * The dependency must provide listeners to notify that the resource pool has changed.
 * <p>
 * If the dependency is invalid the listeners must be notified as well.
 * Implementations should invalidate the dependenciy only if the current version of the result potentially can be <b>wrong</b> (not if it can not be updated).<br>
 * So the invalidation path can be kept, which is longer then the invalidation chain.
 * <p>
 * An invalid dependency has typically more dependencies then before, because the data read to re-calculte the result may change. It is better to
 * recreate them when needed, otherwise we must notify listeners when the dependency is re-validated.
 * <p>
 * Every dependency implementation should overwrite {@link Object#toString()} to create a readable debug output. The default implementation of
 * {@link #debugPrint(IReadJobExecutor, IDebugWriter, IFilter)} prints exactly this string.
 * <p>
 * Implementations should make {@link #hashCode()} visible and implement {@link #equals(Object)} to be used a lookup key.
 */
@ThreadSafe
public interface IDependency
{
  /**
   * adds an dependency listener.
   * <p>
   * If a listener is added several times it is notified as many times as it was added.<br>
   * Note: Because an dependency may be a dependency set with nested listeners which belong to a parent dependency, they must be removed in re-added on clients request. This way,
   * removing each client will remove remove an nested listener only once.
   */
  public void addDependencyListener(final IContextDependencyListener pListener);
  
  /**
   * removes an dependency listener.
   * <p>
   * The order of listeners is not fixed, and must not be relied upon, especially the first occurrence may not be removed.<br>
   * If a listener has been added more then once, it is unspecified which listener will be removed.<br>
   * If the listener to remove is not present, the resource pool is broken.
   */
  public void removeDependencyListener(final IContextDependencyListener pListener);
  
  /**
   * removes an dependency listener if present.
   * <p>
   * For details about behaviour see {@link #removeDependencyListener(IContextDependencyListener)}.
   */
  public void removeDependencyListenerIfPresent(final IContextDependencyListener pListener);

  /**
   * creates a copy of this dependency.
   */
  public IDependency copy();

  /**
   * returns a {@link IDependency#copy() copy} of this dependency if it was not disposed or else null.
   * <p>
   * If an dependency is disposed it may be that some children dependencies were already disposed.
   */
  @CheckForNull
  public IDependency copyIfNotDisposed();

  public void addTo(final ICollectionBuilder<IDependency, ?> pCollector);
  
  public void addCopyTo(final ICollectionBuilder<IDependency, ?> pCollector);

  /**
   * Disposes the resources created for this dependency and is no longer usable .
   * <p>
   * Usually there is a wrapper for cached values created using some dependencies (eg. index with cache entries). These wrapper holds the final dependency and zero or more intermediate
   * dependencies which created the final dependency. If endorsed by some condition like reference count reaching zero the wrapper can clean it up.<br>
   * <b>Dispose to some dependency will implicitly dispose all nested dependencies (eg. dependency sets)</b><br>
   * The final dependency does not have to be disposed explicitly. It will be disposed on invalidation and should be removed from the resource pool.
   * Implementations should not dispose the final dependency explicitly, because listeners assume invalidation was notified before.
   */
  public void dispose();

  /**
   * @see #dispose()
   */
  public boolean isDisposed();

  /**
   * prints informations about this dependency to the writer.
   * <p>
   * This is a convenient method for debugging purposes. The output should be easily readable and show all relevant information so that the test engineer can trace a potential problem back in time
   * by some kind of reverse engineering.<br>
   * For details see {@link #debugPrint(IReadJobExecutor, IDebugWriter, IFilter)}
   *
   */
  public void debugPrintNested(final IReadJobExecutor pJobExecutor, final IDebugWriter pWriter);

  /**
   * prints informations about this dependency to the writer.
   * <p>
   * This is a convenient method for debugging purposes. The output should be easily readable and show all relevant information so that the test engineer can trace a potential problem back in time
   * by some kind of reverse engineering.<br>
   * but only nested dependencies, which meets the filter condition should be printed out. If this is the case the loop should be aborted.
   *
   * @param pKeyFilter
   *          The filter must implement a {@link Object#equals(Object)} method correctly so that it can be used as an map entry.
   * @see #equals(Object)
   */
  public void debugPrint(final IReadJobExecutor pJobExecutor, final IDebugWriter pWriter, final IFilter<Object> pKeyFilter);

  // _dummy

  public static final IDependency DUMMY = new Stub()
  {
    @Override
    public String toString()
    {
      return "IDependency.Dummy";
    }
  };
  
  public static final IDependency[] NO_DEPENDENCIES = new IDependency[0];

  public abstract static class Stub implements IDependency
  {
    @Override
    public void addDependencyListener(final IContextDependencyListener pListener)
    {
    }

    @Override
    public void removeDependencyListener(final IContextDependencyListener pListener)
    {
    }

    @Override
    public void removeDependencyListenerIfPresent(final IContextDependencyListener pListener)
    {
    }

    @Override
    public void dispose()
    {
    }

    @Override
    public boolean isDisposed()
    {
      return false;
    }

    @Override
    public IDependency copy()
    {
      return this;
    }

    @Override
    public IDependency copyIfNotDisposed()
    {
      return this;
    }

    @Override
    public void debugPrintNested(final IReadJobExecutor pJobExecutor, final IDebugWriter pWriter)
    {
      debugPrint(pJobExecutor, pWriter, Filter.<Object>includeAll());
    }

    @Override
    public void debugPrint(final IReadJobExecutor pJobExecutor, final IDebugWriter pWriter, final IFilter<Object> pKeyFilter)
    {
      pWriter.println(toString());
    }

    @Override
    public void addTo(final ICollectionBuilder<IDependency, ?> pCollector)
    {
    }
    
    @Override
    public void addCopyTo(final ICollectionBuilder<IDependency, ?> pCollector)
    {
    }
  }
}
