/*
 * Tests three caches through their overridable hooks. Cache computes each key once, null results
 * included, until it is cleared. SafeCache lets a second thread share a running computation,
 * allows get to recurse from inside uncachedGet, and keeps no entry for a failed computation. A
 * ClockProCache of capacity 2 evicts by recency and passes each evicted value to disposeValue.
 */
package ch.dalbenex.util.cache;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class CacheTest {

	@Test
	public void cacheComputesEachKeyOnceNullIncluded() {
		// Records every call to uncachedGet, so any get missing from this list was a cache hit.
		final List<String> computed = new ArrayList<>();
		final Cache<String, String> cache = new Cache<String, String>() {
			@Override
			protected String uncachedGet(final String key) {
				computed.add(key);
				// The empty key maps to null, to show that a null result is cached too.
				return key.isEmpty() ? null : key.toUpperCase();
			}
		};
		assertEquals("A", cache.get("a"));
		assertEquals("A", cache.get("a"));
		assertNull(cache.get(""));
		assertNull(cache.get(""));
		cache.clear();
		cache.get("a");
		// Trace: "a" is computed, then hit; "" is computed, then hit; clear empties the cache, so
		// "a" is computed again.
		assertEquals(Arrays.asList("a", "", "a"), computed);
	}

	@Test(timeout = 10000)
	public void safeCacheComputesOnceAcrossThreadsAndRecursively() throws Exception {
		// Counts computations over all keys, including the recursive and failing ones.
		final AtomicInteger computations = new AtomicInteger();
		final CountDownLatch started = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		final SafeCache<Integer, Integer> cache = new SafeCache<Integer, Integer>() {
			@Override
			protected Integer uncachedGet(final Integer key) {
				computations.incrementAndGet();
				// Negative keys fail, positive keys recurse through get, and key 0 blocks until
				// release so its computation stays open.
				if (key.intValue() < 0) {
					throw new IllegalStateException("fails");
				}
				if (key.intValue() > 0) { // recursive
					return Integer.valueOf(key.intValue() + get(Integer.valueOf(key.intValue() - 1)).intValue());
				}
				started.countDown();
				try {
					release.await();
				} catch (final InterruptedException e) {
					throw new IllegalStateException(e);
				}
				return Integer.valueOf(0);
			}
		};
		final AtomicReference<Integer> other = new AtomicReference<>();
		// computer starts key 0 and blocks inside it; waiter asks for key 0 while that computation
		// is still running.
		final Thread computer = new Thread(() -> cache.get(Integer.valueOf(0)));
		final Thread waiter = new Thread(() -> other.set(cache.get(Integer.valueOf(0))));
		computer.start();
		// waiter only starts once computer is inside uncachedGet for key 0.
		started.await();
		waiter.start();
		// getIfPresent does not wait for the unfinished computation; it gives null.
		assertNull(cache.getIfPresent(Integer.valueOf(0)));
		release.countDown();
		computer.join();
		waiter.join();
		// waiter receives 0 without a second computation; the count of 4 below is key 0 plus keys
		// 3, 2 and 1.
		assertEquals(Integer.valueOf(0), other.get());
		assertEquals(Integer.valueOf(6), cache.get(Integer.valueOf(3))); // 3 + 2 + 1 + 0
		assertEquals(4, computations.get());
		// Key 2 was cached by the recursion for 3: 2 + 1 + 0 = 3.
		assertEquals(Integer.valueOf(3), cache.getIfPresent(Integer.valueOf(2)));
		for (int i = 0; i < 2; i++) { // a failure is not cached
			try {
				cache.get(Integer.valueOf(-1));
				fail();
			} catch (final IllegalStateException e) {
				// Each failing call computes again, so the count goes to 5 and then 6.
				assertEquals(5 + i, computations.get());
			}
		}
		cache.clear(Integer.valueOf(3));
		assertNull(cache.getIfPresent(Integer.valueOf(3)));
	}

	@Test
	public void lruCacheEvictsLeastRecentlyUsedAndDisposes() {
		final List<String> disposed = new ArrayList<>();
		final FixedSizeLruCache<Integer, String> cache = new ClockProCache<Integer, String>(2) {
			@Override
			protected void disposeValue(final String value) {
				disposed.add(value);
			}
		};
		assertTrue(cache.putIfAbsent(1, "one"));
		assertTrue(cache.putIfAbsent(2, "two"));
		assertFalse(cache.putIfAbsent(1, "uno"));
		// lookUp marks 1 as used, so inserting 3 into the full cache evicts 2 and disposes "two".
		assertEquals("one", cache.lookUp(1)); // 2 is now the least recently used
		assertTrue(cache.putIfAbsent(3, "three"));
		assertEquals(Arrays.asList("two"), disposed);
		assertNull(cache.lookUp(2));

		// 3 was inserted after 1 was last moved, so 1 is now the oldest and is evicted when 4
		// arrives.
		assertEquals("one", cache.lookUpNoMove(1)); // does not protect 1
		assertTrue(cache.putIfAbsent(4, "four"));
		assertEquals(Arrays.asList("two", "one"), disposed);
		assertEquals(2, cache.size());

		assertFalse(cache.remove(3, "other"));
		assertTrue(cache.remove(3, "three"));
		cache.clear();
		// remove(3, "three") did not dispose; clear disposes only the remaining "four".
		assertEquals(Arrays.asList("two", "one", "four"), disposed); // removed values are not disposed
		assertTrue(cache.isEmpty());
	}
}
