/*
 * Tests for the persistent map, set and multimap factories in PersistentCollections. Each test
 * builds a value from an empty collection through chained calls, then uses assertSame and
 * assertNotSame to check which calls return the receiver and which derive a new instance. Earlier
 * instances are checked again after later ones are derived. Other checks cover an IIdentificator
 * deciding key equality and persist copying an OrderedSet in its order.
 */
package ch.dalbenex.util.collection.persistent;

import static org.junit.Assert.*;

import ch.dalbenex.util.IIdentificator;
import ch.dalbenex.util.collection.CollectionUtil;
import ch.dalbenex.util.collection.OrderedSet;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

/** Persistent collections: no change returns the same instance, a change a new one and leaves the old unchanged. */
public class PersistentCollectionsTest {

	@Test
	public void mapChangesOnlyWhenSomethingChanges() {
		final IPersistentMap<String, Integer> empty = PersistentCollections.emptyMap();
		// 1000 lies above the -128..127 range that Integer.valueOf must cache, so the assertSame
		// below shows that the map returns the stored instance rather than an equal cached one.
		final Integer one = Integer.valueOf(1000);
		final IPersistentMap<String, Integer> map = empty.put("a", one);
		assertNotSame(empty, map);
		assertFalse(empty.containsKey("a"));
		assertSame(one, map.get("a"));
		// Putting the same instance under an existing key returns the receiver, and so does
		// removing the absent key "b".
		assertSame(map, map.put("a", one));
		assertSame(map, map.remove("b"));
		assertSame(empty, empty.clear());

		// map2 is derived in two steps, while map still holds only "a", as the next line checks.
		final IPersistentMap<String, Integer> map2 = map.put("b", 2).remove("a");
		// Key sets are compared as HashSets because the map's key order is not asserted.
		assertEquals(new HashSet<>(Arrays.asList("a")), new HashSet<>(CollectionUtil.asList(map.keySet())));
		assertEquals(new HashSet<>(Arrays.asList("b")), new HashSet<>(CollectionUtil.asList(map2.keySet())));
		assertEquals(Arrays.asList(2), CollectionUtil.asList(map2.values()));
		assertTrue(map2.clear().keySet().isEmpty());
	}

	@Test
	public void mapWithIdentificatorComparesKeysByIt() {
		// Treats strings as equal ignoring case; hashCode lowercases first so that strings equal
		// under this rule also hash alike.
		final IIdentificator<String> ignoreCase = new IIdentificator<String>() {
			@Override
			public boolean equals(final String s1, final String s2) {
				return s1.equalsIgnoreCase(s2);
			}

			@Override
			public int hashCode(final String s) {
				return s.toLowerCase().hashCode();
			}
		};
		final IPersistentMap<String, Integer> map = PersistentCollections.<String, Integer> emptyMap(ignoreCase).put("Key", 1);
		assertEquals(Integer.valueOf(1), map.get("KEY"));
		// getContainedKeyOrNull returns the key as stored ("Key"), not the string used for the
		// lookup.
		assertEquals("Key", map.getContainedKeyOrNull("key"));
		assertEquals(Arrays.asList("Key"), CollectionUtil.asList(map.keySet()));
		assertTrue(map.remove("kEY").keySet().isEmpty());
		// Without an identificator the map uses plain String equality, so "KEY" misses "Key".
		assertNull(PersistentCollections.<String, Integer> emptyMap().put("Key", 1).get("KEY"));
	}

	@Test
	public void unOrderedSetAndMultiMap() {
		final IPersistentUnOrderedSet<String> set = PersistentCollections.<String> emptyUnOrderedSet().add("a");
		// Adding a present element, removing an absent one and adding only present ones each
		// return the same set.
		assertSame(set, set.add("a"));
		assertSame(set, set.remove("b"));
		assertSame(set, set.addAll(Arrays.asList("a")));
		final IPersistentUnOrderedSet<String> set2 = set.addAll(Arrays.asList("b", "c"));
		// set keeps size 1 after set2 is derived from it.
		assertEquals(1, set.size());
		assertEquals(3, set2.size());

		final IPersistentMultiMapUnOrdered<String, Integer> empty = PersistentCollections.emptyMultiMapUnOrdered();
		final IPersistentMultiMapUnOrdered<String, Integer> multi = empty.put("k", 1).put("k", 2).put("j", 3);
		// 1 is already under "k", 9 is not under "k" and "x" is no key, so each call returns multi
		// itself.
		assertSame(multi, multi.put("k", 1));
		assertSame(multi, multi.remove("k", 9));
		assertSame(multi, multi.remove("x"));
		assertEquals(2, multi.get("k").size());
		// An absent key yields an empty collection, not null.
		assertTrue(multi.get("x").isEmpty());
		assertTrue(empty.isEmpty());
		// removing the last value removes the key
		final IPersistentMultiMapUnOrdered<String, Integer> removed = multi.remove("j", 3);
		assertFalse(removed.contains("j"));
		// multi still holds j=3 after removed is derived from it.
		assertTrue(multi.contains("j", 3));
		assertEquals(1, removed.keySet().size());
	}

	@Test
	public void orderedMultiMapKeepsOrderAndUniqueness() {
		// Trace: putAtEnd b gives [b], putAtBegin a gives [a, b], putAtEnd d gives [a, b, d],
		// putBefore c before d gives [a, b, c, d].
		final IPersistentMultiMapOrdered<String, String> map = PersistentCollections.<String, String> emptyMultiMapOrdered()
				.putAtEnd("k", "b").putAtBegin("k", "a").putAtEnd("k", "d").putBefore("k", "c", "d");
		assertEquals(Arrays.asList("a", "b", "c", "d"), CollectionUtil.asList(map.get("k")));
		// "a" is already present, so putAtEnd neither moves it nor creates a new map.
		assertSame(map, map.putAtEnd("k", "a"));
		assertSame(map, map.remove("k", "x"));
		assertSame(map, map.replaceAll("k", "x", "y"));
		assertSame(map, map.replaceAll("other", "a", "y"));

		// putAfter places e after a, giving [a, e, b, c, d], then removing d leaves [a, e, b, c].
		final IPersistentMultiMapOrdered<String, String> after = map.putAfter("k", "e", "a").remove("k", "d");
		assertEquals(Arrays.asList("a", "e", "b", "c"), CollectionUtil.asList(after.get("k")));
		assertEquals(Arrays.asList("a", "b", "c", "d"), CollectionUtil.asList(map.get("k")));

		// a modification replaces an equal value by the new instance (PersistentStatementRepository asserts a change)
		final String newB = new String("b");
		final IPersistentMultiMapOrdered<String, String> replaced = map.replaceAll("k", "b", newB);
		assertNotSame(map, replaced);
		// The new instance takes b's old position, index 1.
		assertSame(newB, CollectionUtil.asList(replaced.get("k")).get(1));
		// replacing by another value of the key keeps the values unique
		assertEquals(Arrays.asList("a", "c", "d"), CollectionUtil.asList(map.replaceAll("k", "b", "c").get("k")));

		final IPersistentMultiMapOrdered<String, String> one = PersistentCollections.<String, String> emptyMultiMapOrdered().putAtEnd("k", "a");
		// Removing the only value of "k" drops the key, yet get still returns an empty collection.
		assertFalse(one.remove("k", "a").contains("k"));
		assertTrue(one.remove("k", "a").get("k").isEmpty());
	}

	@Test
	public void persistCopiesInOrder() {
		final OrderedSet<String> source = new OrderedSet<>("c", "a", "b");
		final IPersistentOrderedSet<String> persisted = PersistentCollections.persist(source);
		// Changing the source after persist must not change persisted, which keeps c, a, b.
		source.remove("a");
		assertEquals(Arrays.asList("c", "a", "b"), CollectionUtil.asList(persisted));
		assertEquals("b", persisted.getLast());
		assertEquals("a", persisted.get(1));
		assertTrue(persisted.contains("a"));
	}
}
