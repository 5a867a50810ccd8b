/*
 * Fulfils the read job cache contract while caching nothing: lookups return null, additions are
 * ignored and size is zero.
 */
package ch.dalbenex.core.cache;

import ch.dalbenex.core.dependency.IDependency;
import ch.dalbenex.core.job.ReadJob;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import net.jcip.annotations.ThreadSafe;

/**
 * Does actually not cache anything at all.
 */
@ThreadSafe
public class DummyReadJobCache implements IConcurrentReadJobCache {

  /**
   * Shared instance; the private constructor prevents creating others.
   */
  public static final IConcurrentReadJobCache INSTANCE = new DummyReadJobCache();

  private DummyReadJobCache() {
    // singleton
  }

  @CheckForNull
  @Override
  public <T> CachedResult<T> getCachedResult(ReadJob<T> job) {
    return null;
  }

  @Override
  public <T> void addCachedResult(ReadJob<T> job, @Nullable T result, IDependency dependency) {
  }

  @Override
  public void dispose() {
  }

  @Override
  public int size() {
    return 0;
  }

}
