package ch.dalbenex.core.dependency;

import ch.dalbenex.core.job.IDependencyReadJobExecutor;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.util.ExecutionResult;
import ch.dalbenex.util.IThrowableResult;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.ResultRunnable;
import ch.dalbenex.util.ThrowableResult;

/**
 * runs a {@link CachedResultRunnable}, the runnable itself acts as a job to provide
 * <p>
 * Note: this is a all-in-one utility class
 */
public interface IDependencyRunnableExecutor
{
  public <R> R executeRunnable(final CachedResultRunnable<R> pRunnable, final IDependencyCollector pCollector);

  public <R> R executeRunnable(final CachedResultRunnable<R> pRunnable);

  static class TrackDependenyReadJobNonNull<R> extends ReadJobNonNull<IThrowableResult<R, RuntimeException>>
  {
    private final CachedResultRunnable<R> fRunnable;

    protected TrackDependenyReadJobNonNull(final CachedResultRunnable<R> pRunnable)
    {
      super(pRunnable.isCachingAllowed());
      fRunnable = pRunnable;
    }

    @Override
    public boolean isPermanent()
    {
      return fRunnable.isPermanent();
    }

    public static <R> R execute(final IDependencyReadJobExecutor pJobExecutor, final CachedResultRunnable<R> pRunnable, final IDependencyCollector pCollector)
    {
      return pJobExecutor.execute(new TrackDependenyReadJobNonNull<R>(pRunnable), pCollector).getOrThrow();
    }

    public static <R> R execute(final IReadJobExecutor pJobExecutor, final CachedResultRunnable<R> pRunnable, final IDependencyCollector pCollector)
    {
      final IDependencyReadJobExecutor executor = ObjectUtil.castOrNull(pJobExecutor, IDependencyReadJobExecutor.class);
      if (executor != null)
      {
        return execute(executor, pRunnable, pCollector);
      }
      else
      {
        return pJobExecutor.execute(
          new ReadJobNonNull<R>()
          {
            @Override
            protected R doExecuteOn(final ISelectable pSelectable)
            {
              return TrackDependenyReadJobNonNull.execute(pSelectable, pRunnable, pCollector);
            }

            @Override
            public boolean equals(final Object pObj)
            {
              return pObj == this;
            }

            @Override
            protected int calculateHashCode()
            {
              return System.identityHashCode(this);
            }
          });
      }
    }

    public static <R> R execute(final IDependencyReadJobExecutor pJobExecutor, final CachedResultRunnable<R> pRunnable)
    {
      return pJobExecutor.execute(new TrackDependenyReadJobNonNull<R>(pRunnable)).getOrThrow();
    }

    public static <R> R execute(final IReadJobExecutor pJobExecutor, final CachedResultRunnable<R> pRunnable)
    {
      return pJobExecutor.execute(new TrackDependenyReadJobNonNull<R>(pRunnable)).getOrThrow();
    }

    @Override
    protected IThrowableResult<R, RuntimeException> doExecuteOn(final ISelectable pSelectable)
    {
      try
      {
        return ExecutionResult.create(fRunnable.runAndGetResult());
      }
      catch (final RuntimeException e)
      {
        return ThrowableResult.<R, RuntimeException>create(e);
      }
    }

    @Override
    protected int calculateHashCode()
    {
      final int prime = 31;
      int result = getClass().hashCode();
      result = prime * result + fRunnable.hashCode();
      return result;
    }

    @Override
    public boolean equals(final Object pObj)
    {
      if (this == pObj)
        return true;
      if (pObj == null)
        return false;
      if (getClass() != pObj.getClass())
        return false;
      final TrackDependenyReadJobNonNull<?> other = (TrackDependenyReadJobNonNull<?>)pObj;
      if (!fRunnable.equals(other.fRunnable))
        return false;
      return true;
    }
  }

  /**
   * A runnable suitable to be cached
   * <p>
   * implementations should have {@link #equals(Object)} and {@link #hashCode()} correctly implemented to be used as a good key (if only data from the pool is read)
   * 
   * @param <R>
   *          result type of the runnable
   */
  static abstract class CachedResultRunnable<R> extends ResultRunnable<R>
  {
    private final boolean fCachingAllowed;

    protected CachedResultRunnable()
    {
      this(false);
    }

    protected CachedResultRunnable(final boolean pCachingAllowed)
    {
      fCachingAllowed = pCachingAllowed;
    }

    public boolean isCachingAllowed()
    {
      return fCachingAllowed;
    }

    /**
     * if true a cached old result may be available long after this runnable was created.
     * <p>
     * May affect resource pool caching strategy (when to clean up).
     * <p>
     * The flag should be true when the result may still be available even if this runnable is no longer reachable from application
     * <p>
     * Examples:
     * <ul>
     * <li> If runnable keeps the create using dummy dependencies permanent will be true
     * <li> Example for false: Runnable for string concatenation of resource names
     * </ul>
     */
    public boolean isPermanent()
    {
      return false;
    }

    /**
     * @see #hashCode()
     */
    @Override
    public abstract boolean equals(final Object pObj);

    /**
     * @see #equals(Object)
     */
    @Override
    public abstract int hashCode();
  }
}
