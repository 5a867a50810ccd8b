/*
 * Caches read job results in a map supplied by the caller, keyed by job, and keeps each
 * non-permanent entry in one of two LRU lists that share the capacity equally. A new entry starts
 * in the secondary list. When its hit count reaches MIN_HITS_PRIMARY it moves to the primary list.
 * Overflow of the primary list demotes its tail back to the secondary list, while overflow of the
 * secondary list disposes its tail. Entries whose job allows permanent caching live only in the
 * map. Invalidating an entry's dependency, or disposing the entry, removes it from both the map
 * and its list.
 */
package ch.dalbenex.core.cache;

import ch.dalbenex.core.dependency.IDependency;
import ch.dalbenex.core.dependency.IInvalidationPath;
import ch.dalbenex.core.job.ReadJob;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.collection.IMap;
import ch.dalbenex.util.collection.IntrusiveList;

import java.util.ArrayList;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import net.jcip.annotations.NotThreadSafe;

@NotThreadSafe
public class SharedLRUListReadJobCache implements ISharedLRUListReadJobCache {

  /**
   * Total capacity across both lists, so by default each list holds 500 entries.
   */
  public final static int DEFAULT_MAX_ENTRIES = 1000;
  
  /**
   * Links itself into one of the two lists and keeps the map it was registered in, so it can
   * remove itself when invalidated or disposed.
   */
  public class CacheEntry<T> extends IntrusiveList.Link<CacheEntry<T>> implements ICacheEntry<T> {
    private final IMap<ReadJob<?>, ICacheEntry<?>> fResultMap; 
    
    private final ReadJob<T> fJob;
    
    private final CachedResult<T> fResult;
    
    private int fHitCount;

    private CacheEntry(final IMap<ReadJob<?>, ICacheEntry<?>> resultMap, final ReadJob<T> job, @Nullable final T result, final IDependency dependency) {
      // Creation counts as the first use, so two later cache hits bring the count to 3 and promote
      // the entry.
      fHitCount = 1; 
      fResultMap = resultMap;
      fJob = job;
      // The anonymous subclass chains to the base invalidation handling and then takes the entry
      // out of the map and its list.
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
      SharedLRUListReadJobCache.this.removeFromCache(fResultMap, this);
    }

    public CachedResult<T> getResult() {
      return fResult;
    }

    public ReadJob<T> getJob() {
      return fJob;
    }

    /**
     * Saturates at Integer.MAX_VALUE instead of wrapping negative. The caller compares the
     * returned value with MIN_HITS_PRIMARY using ==, so promotion fires only on the step from 2 to
     * 3.
     */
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
      // The result is disposed first because removeFromCache only unlinks the entry and never
      // disposes it.
      getResult().dispose();
      removeFromCache();
    }

    /**
     * Re-evaluated on every call from the job and the current result; removeFromCache relies on it
     * to know whether the entry sits in a list.
     */
    public boolean isPermanent() {
      return getJob().isPermanentCachingAllowed(getResult().getResult());
    }
    
  }

  /** Least recently used cache entries with hitCount >= MIN_HITS_PRIMARY. */
  private final IntrusiveList<CacheEntry<?>> fPrimaryLruList;
  
  /** Least recently used cache entries with hitCount < MIN_HITS_PRIMARY. */
  private final IntrusiveList<CacheEntry<?>> fSecondaryLruList;
  
  private final int fMaxSize;
  private static final int MIN_HITS_PRIMARY = 3;

  public SharedLRUListReadJobCache() {
    this(DEFAULT_MAX_ENTRIES);
  }
  
  public SharedLRUListReadJobCache(int maxSize) {
    fPrimaryLruList = new IntrusiveList<CacheEntry<?>>();
    fSecondaryLruList = new IntrusiveList<CacheEntry<?>>();
    // each of the two lists gets half of the entries
    fMaxSize = maxSize / 2;
  }

  @Override
  public int size() {
    return fPrimaryLruList.size() + fSecondaryLruList.size();
  }

  /**
   * The hit count identifies the list holding the entry, because promotion happens exactly at 3
   * hits and demotion resets the count to 1.
   */
  private <T> void removeFromCache(final IMap<ReadJob<?>, ICacheEntry<?>> resultMap, final CacheEntry<T> cachedEntry) {
    final ReadJob<T> job = cachedEntry.getJob();
    resultMap.remove(job);
    
    if (cachedEntry.isPermanent()) {
      return;
    }
    
    if (cachedEntry.getHitCount() < MIN_HITS_PRIMARY) {
      fSecondaryLruList.remove(cachedEntry);
    }
    else {
      fPrimaryLruList.remove(cachedEntry);
    }
  }

  private void checkListSizeInvariants() {
    Assert.assertTrue(
        fPrimaryLruList.size() <= getMaxPrimarySize(),
        "Primary list too large: %s", fPrimaryLruList.size());
    Assert.assertTrue(
        fSecondaryLruList.size() <= getMaxSecondarySize(),
        "Secondary list too large: %s", fSecondaryLruList.size());
  }

  /**
   * Later hits never move an entry within the primary list, so its tail is the entry promoted
   * longest ago.
   */
  private <T> void moveToPrimaryList(final CacheEntry<?> cachedEntry) {
    fSecondaryLruList.remove(cachedEntry);
    fPrimaryLruList.insertFront(cachedEntry);
    if (fPrimaryLruList.size() > getMaxPrimarySize()) {
      final CacheEntry<?> removed = fPrimaryLruList.removeTail();
      // Needed so that removeFromCache searches the secondary list for this entry and so it needs
      // two more hits to be promoted again.
      removed.fHitCount = 1; // reset to "1 hit"        
      fSecondaryLruList.insertFront(removed);
    }
    
    checkListSizeInvariants();
  }

  @Override
  public void clear(final IMap<ReadJob<?>, ICacheEntry<?>> resultMap) {
    // Copied first because each dispose calls removeFromCache, which removes from the map. After
    // the clear those map removals find nothing, but list removal still happens.
    final ArrayList<ICacheEntry<?>> entries = new ArrayList<ICacheEntry<?>>(resultMap.values());
    resultMap.clear();

    for (final ICacheEntry<?> entry : entries) {
      entry.dispose();
    }
  }

  /**
   * Each dispose unlinks the entry from this list, so the assertion checks that every entry was
   * reached.
   */
  private static void clear(final IntrusiveList<CacheEntry<?>> list) {
    for (final CacheEntry<?> entry : list) {
      entry.dispose();
    }
    
    Assert.assertTrue("removed all entries but list was not empty", list.isEmpty());
  }

  @Override
  @CheckForNull
  public <T> CachedResult<T> getCachedResult(final IMap<ReadJob<?>, ICacheEntry<?>> resultMap, final ReadJob<T> job) {
    final CacheEntry<T> cachedEntry = getCacheEntryOrNull(resultMap, job);
    if (cachedEntry == null) {
      return null;
    }

    final CachedResult<T> cachedResult = cachedEntry.getResult();
    // A disposed result counts as a miss and its entry is dropped. Only non-permanent entries are
    // logged.
    if (cachedResult.isDisposed()) {
      if (!cachedEntry.isPermanent()) {
        Assert.logVerbose("result of " + job + " was disposed");
      }
      removeFromCache(resultMap, cachedEntry);
      return null;
    }
    else {
      if (!cachedEntry.isPermanent()) {
        // Permanent entries are not counted, since they are never in a list.
        if (cachedEntry.incrementHitCount() == MIN_HITS_PRIMARY) {
          moveToPrimaryList(cachedEntry);
        }
      }

      return cachedResult;
    }
  }

  @CheckForNull
  private static <T> CacheEntry<T> getCacheEntryOrNull(final IMap<ReadJob<?>, ICacheEntry<?>> resultMap, final ReadJob<T> job) {
    return (CacheEntry<T>) resultMap.get(job);
  }

  @Override
  public <T> void addCachedResult(final IMap<ReadJob<?>, ICacheEntry<?>> resultMap, final ReadJob<T> job, @Nullable final T result, final IDependency dependency) {
    // A duplicate job keeps the existing entry. The new result is not stored, and its dependency
    // is disposed.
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
    
    // Permanent entries are never evicted and are not counted by size().
    if (newEntry.isPermanent()) {
      return;
    }

    // New entries go to the front, so the tail evicted on overflow is the oldest entry with fewer
    // than 3 hits.
    fSecondaryLruList.insertFront(newEntry);
    if (fSecondaryLruList.size() > getMaxSecondarySize()) {
      removeLeastRecentlyUsed();
    }
    
    checkListSizeInvariants();
  }

  /**
   * Disposes the result and then removes the entry from the map and the secondary list.
   */
  private void removeLeastRecentlyUsed() {
    final CacheEntry<?> entry = fSecondaryLruList.removeTail();
    entry.getResult().dispose();
    entry.removeFromCache();
  }

  private int getMaxPrimarySize() {
    return fMaxSize;
  }
  
  private int getMaxSecondarySize() {
    return fMaxSize;
  }

  @Override
  public void dispose() {
    // Permanent entries are in neither list, so they are not disposed here.
    clear(fPrimaryLruList);
    clear(fSecondaryLruList);
  }

  @Override
  public int getMaxSize() {
    // With the default of 1000 this returns 500 + 500.
    return getMaxPrimarySize() + getMaxSecondarySize();
  }

 }
