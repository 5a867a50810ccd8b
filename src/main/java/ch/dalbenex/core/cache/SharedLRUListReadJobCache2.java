/*
 * Keeps read-job results in one ClockPro cache bounded by a maximum size, shared by many
 * per-client result maps. Adding a result puts a CacheEntry first into the caller's map and then
 * into the shared cache, and drops it again if the shared cache already holds that job. An entry
 * removes itself from its owning map and from the shared cache when its dependency is invalidated
 * or it is disposed. Lookups read only the caller's map and remove entries whose result was
 * already disposed.
 */
package ch.dalbenex.core.cache;

import ch.dalbenex.core.dependency.IDependency;
import ch.dalbenex.core.dependency.IInvalidationPath;
import ch.dalbenex.core.job.ReadJob;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.cache.ClockProCache;
import ch.dalbenex.util.collection.IMap;
import ch.dalbenex.util.collection.IntrusiveList;

import java.util.ArrayList;
import java.util.Iterator;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import net.jcip.annotations.NotThreadSafe;

@NotThreadSafe
public class SharedLRUListReadJobCache2 implements ISharedLRUListReadJobCache {

  public final static int DEFAULT_MAX_ENTRIES = 1000;
  
  public class CacheEntry<T> extends IntrusiveList.Link<CacheEntry<T>> implements ICacheEntry<T> {
    /**
     * The map of the client that added this entry, so that removal can also drop the job from that
     * client's map.
     */
    private final IMap<ReadJob<?>, ICacheEntry<?>> fResultMap; 
    
    private final ReadJob<T> fJob;
    
    private final CachedResult<T> fResult;
    
    /**
     * Starts at 1 and stops at Integer.MAX_VALUE in incrementHitCount rather than wrapping to a
     * negative value.
     */
    private int fHitCount;

    private CacheEntry(final IMap<ReadJob<?>, ICacheEntry<?>> resultMap, final ReadJob<T> job, @Nullable final T result, final IDependency dependency) {
      fHitCount = 1; 
      fResultMap = resultMap;
      fJob = job;
      fResult = new CachedResult<T>(result, dependency) {
        @Override
        public void dependencyInvalid(final IInvalidationPath invalidationPath) {
          super.dependencyInvalid(invalidationPath);
         
          if (isDetached()) {
            // already disposed and removed from cache
            return;
          }
          
          removeFromCache();
        }
      };
    }

    @Override
    public String toString() {
      return "CacheEntry [Job=" + fJob + ", Result=" + fResult + "]";
    }
    
    private void removeFromCache() {
      SharedLRUListReadJobCache2.this.removeFromCache(fResultMap, this);
    }

    public CachedResult<T> getResult() {
      return fResult;
    }

    public ReadJob<T> getJob() {
      return fJob;
    }

    public int incrementHitCount() {
      if (fHitCount != Integer.MAX_VALUE) {
        fHitCount += 1;
        return fHitCount;
      }
      else {
        return fHitCount;
      }
    }

    public int getHitCount() {
      return fHitCount;
    }

    @Override
    public void dispose() {
      removeFromCache();
    }

    /**
     * Returns false here, so the permanent branches below never skip the shared cache or the log
     * message.
     */
    public boolean isPermanent() {
      return false;
    }
  }

  private final ClockProCache<ReadJob<?>, CacheEntry<?>> fCache;
  
  private final int fMaxSize;

  public SharedLRUListReadJobCache2() {
    this(DEFAULT_MAX_ENTRIES);
  }
  
  public SharedLRUListReadJobCache2(int maxSize) {
    fMaxSize = maxSize;
    // Disposing a value disposes its CachedResult, so a later getCachedResult sees it disposed and
    // removes the job from the owning map.
    fCache = new ClockProCache<ReadJob<?>, CacheEntry<?>>(maxSize) {
      @Override
      protected void disposeValue(final CacheEntry<?> value) {
        value.getResult().dispose();
      }

      protected void disposeValues(final Iterator<CacheEntry<?>> itValues) {
        while (itValues.hasNext()) {
          disposeValue(itValues.next());
        }
      }
    };
  }

  @Override
  public int size() {
    return fCache.size();
  }

  /**
   * The map entry is removed before the shared cache entry, and the shared removal passes the
   * entry as well as the job.
   */
  private <T> void removeFromCache(final IMap<ReadJob<?>, ICacheEntry<?>> resultMap, final CacheEntry<T> cachedEntry) {
    final ReadJob<T> job = cachedEntry.getJob();
    resultMap.remove(job);
    
    if (cachedEntry.isPermanent()) {
      return;
    }

    fCache.remove(job, cachedEntry);
  }

  @Override
  public void clear(final IMap<ReadJob<?>, ICacheEntry<?>> resultMap) {
    // The values are copied first because each dispose calls removeFromCache, which removes from
    // resultMap while the loop would still be iterating it.
    final ArrayList<ICacheEntry<?>> entries = new ArrayList<ICacheEntry<?>>(resultMap.values());
    resultMap.clear();

    for (final ICacheEntry<?> entry : entries) {
      entry.dispose();
    }
  }
  
  @Override
  @CheckForNull
  public <T> CachedResult<T> getCachedResult(final IMap<ReadJob<?>, ICacheEntry<?>> resultMap, final ReadJob<T> job) {
    final CacheEntry<T> cachedEntry = getCacheEntryOrNull(resultMap, job);
    if (cachedEntry == null) {
      return null;
    }

    final CachedResult<T> cachedResult = cachedEntry.getResult();
    if (cachedResult.isDisposed()) {
      if (!cachedEntry.isPermanent()) {
        Assert.logVerbose("result of " + job + " was disposed");
      }
      removeFromCache(resultMap, cachedEntry);
      return null;
    }
    else {
      return cachedResult;
    }
  }

  @CheckForNull
  private static <T> CacheEntry<T> getCacheEntryOrNull(final IMap<ReadJob<?>, ICacheEntry<?>> resultMap, final ReadJob<T> job) {
    return (CacheEntry<T>) resultMap.get(job);
  }

  @Override
  public <T> void addCachedResult(final IMap<ReadJob<?>, ICacheEntry<?>> resultMap, final ReadJob<T> job, @Nullable final T result, final IDependency dependency) {
    // For a job this client already cached, the existing entry is kept and the new dependency is
    // disposed, so the new result is discarded.
    if (resultMap.containsKey(job)) {
      dependency.dispose();  // not take result and dependency
      return;
    }
    
    final CacheEntry<T> newEntry = new CacheEntry<T>(resultMap, job, result, dependency);
    
    final ICacheEntry<?> oldValue = resultMap.put(newEntry.getJob(), newEntry);
    if (oldValue != null) {
      Assert.logVerbose("Job already in cache!"+ oldValue);
      newEntry.dispose();
      return;
    }
    
    if (newEntry.isPermanent()) {
      return;
    }

    if (!fCache.putIfAbsent(job, newEntry)) {
      // another result map already holds this job in the shared cache
      resultMap.remove(job);
      newEntry.getResult().dispose();
    }
  }

  @Override
  public void dispose() {
    // Only the shared cache is cleared here, and the client maps are not touched.
    fCache.clear();
  }

  @Override
  public int getMaxSize() {
    return fMaxSize;
  }
 }
