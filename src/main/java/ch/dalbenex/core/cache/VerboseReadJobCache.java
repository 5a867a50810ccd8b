/*
 * Wraps another IReadJobCache and forwards every call to it. On each lookup of a job whose caching
 * is allowed, it counts a hit or a miss, both in total and per job class. A report goes to
 * standard output once 10 seconds have passed since the last one, checked only during such
 * lookups, and once more on dispose. Equality and hashing depend only on the delegate.
 */
package ch.dalbenex.core.cache;

import ch.dalbenex.core.dependency.IDependency;
import ch.dalbenex.core.job.ReadJob;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.CheckForNull;

import net.jcip.annotations.ThreadSafe;

/**
 * VerboseReadJobCache is a read job cache which delegates its calls to a the readJobCache which is supposed to be verbosed.
 */
@ThreadSafe
public class VerboseReadJobCache implements IReadJobCache {
  private static final String RATIO_FORMAT = "%.5f";
  /**
   * Keyed by the job's runtime class. A class absent from a map counts as zero.
   */
  private final Map<Class<?>, Integer> fHitsPerClass = new ConcurrentHashMap<Class<?>, Integer>();
  private final Map<Class<?>, Integer> fMissPerClass = new ConcurrentHashMap<Class<?>, Integer>();
  private final IReadJobCache fDelegate;
  private int fHitCount = 0;
  private int fMissCount = 0;
  /**
   * Set at construction, so the first timed report comes no earlier than 10 seconds after
   * creation.
   */
  private long fLastReportTime;

  public VerboseReadJobCache(final IReadJobCache delegate) {
    fDelegate = delegate;
    fLastReportTime = System.currentTimeMillis();
  }

  @Override
  @CheckForNull
  public <T> CachedResult<T> getCachedResult(final ReadJob<T> job) {
    final CachedResult<T> cachedResult = fDelegate.getCachedResult(job);

    // The check runs after the delegate lookup, so the result of an excluded job is disposed, null
    // is returned, and nothing is counted.
    if (exclude(job)) {
      removeJob(job, cachedResult);
      return null;
    }

    updateStats(job, cachedResult != null);
    return cachedResult;
  }

  private static boolean exclude(final ReadJob<?> job) {
    // exclusion patterns if required
    return false;
  }

  private <T> void removeJob(final ReadJob<T> job, final CachedResult<T> cachedResult) {
    if (cachedResult != null) {
      cachedResult.dispose();
      fDelegate.getCachedResult(job);
    }
  }

  private void updateStats(final ReadJob<?> job, final boolean cached) {
    // Jobs that disallow caching are left out of every counter and never trigger a report.
    if (job.isCachingAllowed()) {
      if (cached) {
        fHitCount++;
        inc(job.getClass(), fHitsPerClass);
      }
      else {
        fMissCount++;
        inc(job.getClass(), fMissPerClass);
      }
      checkNeedsReporting();
    }
  }

  private void checkNeedsReporting() {
    // Throttles reports to one per 10000 ms. With no counted lookups, no timed report is printed.
    if (System.currentTimeMillis() - fLastReportTime < 10000) {
      return;
    }
    fLastReportTime = System.currentTimeMillis();
    debugStat(new Date(fLastReportTime).toString());
  }

  private static <T> int get(final T o, final Map<T, Integer> map) {
    final Integer result = map.get(o);
    return result == null ? 0 : result.intValue();
  }

  private static <T> void inc(final T o, final Map<T, Integer> map) {
    // A first increment stores 0 + 1.
    map.put(o, get(o, map) + 1);
  }

  private void debugStat(final String qual) {
    // Nothing is printed until at least one lookup has been counted.
    if (fHitCount == 0 && fMissCount == 0) {
      return;
    }
    final int hits = fHitCount;
    System.out.println("\nStatistics");
    System.out.println("entries " + fDelegate.size() + " hits: " + hits + " miss: " + fMissCount + " hit ratio " + String.format(RATIO_FORMAT, getRatio(fHitCount, fMissCount)) + " - " + qual);
    // Builds the union of classes with hits and classes with only misses, then sorts it by class
    // name so the report order is stable.
    final List<Class<?>> allClasses = new ArrayList<Class<?>>();
    allClasses.addAll(fHitsPerClass.keySet());
    for (final Class<?> clazz : fMissPerClass.keySet()) {
      if (fHitsPerClass.containsKey(clazz)) {
        continue;
      }
      allClasses.add(clazz);
    }
    Collections.sort(allClasses, new Comparator<Class<?>>() {
      @Override
      public int compare(final Class<?> o1, final Class<?> o2) {
        return o1.getName().compareTo(o2.getName());
      }
    });
    for (final Class<?> clazz : allClasses) {
      debugStat(clazz);
    }
  }

  private void debugStat(final Class<?> clazz) {
    final int cacheHits = get(clazz, fHitsPerClass);
    final int cacheMisses = get(clazz, fMissPerClass);
    if (isSignificant(cacheHits, cacheMisses)) {
      System.out.println(clazz + ": " + cacheHits + " hits / " + cacheMisses + " misses (hit ratio " + String.format(RATIO_FORMAT, getRatio(cacheHits, cacheMisses)) + ")");
    }
  }

  /**
   * For example, 3 hits and 1 miss give 3 / 4, printed as 0.75000.
   */
  private static double getRatio(final double cacheHits, final double cacheMisses) {
    return cacheHits / (cacheHits + cacheMisses);
  }

  /**
   * True when misses exceed a quarter of the hits, meaning the hit ratio is below 0.8. With 8 hits
   * and 2 misses, 2 < 2 is false and the class is skipped. With 8 hits and 3 misses, it is
   * printed.
   */
  private static boolean isSignificant(final double cacheHits, final double cacheMisses) {
    if (cacheHits / 4 < cacheMisses) { return true; }
    return false;
  }

  @Override
  public <T> void addCachedResult(final ReadJob<T> job, final T result, final IDependency dependency) {
    fDelegate.addCachedResult(job, result, dependency);
  }

  @Override
  public void dispose() {
    // The final report, labelled "dispose", is printed before the delegate is disposed.
    debugStat("dispose");
    fDelegate.dispose();
  }

  @Override
  public int size() {
    return fDelegate.size();
  }

  @Override
  public int hashCode() {
    // Uses only the delegate, matching equals, so two wrappers around the same delegate are equal
    // and hash alike.
    final int prime = 31;
    int result = 1;
    result = prime * result + ((fDelegate == null) ? 0 : fDelegate.hashCode());
    return result;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) { return true; }
    if (obj == null) { return false; }
    if (getClass() != obj.getClass()) { return false; }
    final VerboseReadJobCache other = (VerboseReadJobCache) obj;
    if (fDelegate == null) {
      if (other.fDelegate != null) { return false; }
    }
    else if (!fDelegate.equals(other.fDelegate)) { return false; }
    return true;
  }
}
