/*
 * Declares a cache of read job results: a lookup may return null, an addition takes the result
 * with its dependency, plus size and disposal.
 */
package ch.dalbenex.core.cache;

import ch.dalbenex.core.dependency.IDependency;
import ch.dalbenex.core.job.ReadJob;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

public interface IReadJobCache {

  @CheckForNull
  <T> CachedResult<T> getCachedResult(ReadJob<T> job);

  <T> void addCachedResult(ReadJob<T> job, @Nullable T result, IDependency dependency);

  int size();

  void dispose();

}
