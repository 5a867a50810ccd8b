package ch.dalbenex.util.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ch.dalbenex.util.collection.immutable.ImmutableCollections;
import ch.dalbenex.util.collection.persistent.PersistentCollections;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.junit.Test;

/** The mutable collections the core builds on, their equality, CollectionUtil and the graph walkers. */
public class CollectionsTest {

	/** A key whose hash code is chosen, to force collisions. */
	private static final class Key {
		final int fId;
		final int fHash;

		Key(final int id, final int hash) {
			fId = id;
			fHash = hash;
		}

		@Override
		public boolean equals(final Object object) {
			return object instanceof Key && ((Key) object).fId == fId;
		}

		@Override
		public int hashCode() {
			return fHash;
		}
	}

	@Test
	public void linearHashSetMatchesHashSetUnderCollisionsAndRemoval() {
		final Random random = new Random(7);
		final LinearHashSet<Key> set = new LinearHashSet<>();
		final Set<Integer> expected = new HashSet<>();
		for (int i = 0; i < 5000; i++) {
			final int id = random.nextInt(40);
			// few hash values; 63 is the last slot of every table, so its cluster wraps around
			final Key key = new Key(id, id % 4 == 0 ? 63 : id % 7);
			if (random.nextInt(3) == 0) {
				assertEquals(expected.remove(id), set.remove(key));
			} else {
				assertEquals(expected.add(id), set.add(key));
			}
			assertEquals(expected.size(), set.size());
			for (int other = 0; other < 40; other++) {
				assertEquals(expected.contains(other), set.contains(new Key(other, other % 4 == 0 ? 63 : other % 7)));
			}
		}
		final Set<Integer> iterated = new HashSet<>();
		for (final Key key : set) {
			assertTrue(iterated.add(key.fId));
		}
		assertEquals(expected, iterated);

		final Key stored = new Key(100, 1);
		set.add(stored);
		assertSame(stored, set.getContainedOrNull(new Key(100, 1)));
		assertSame(stored, set.removeCurrentOrNull(new Key(100, 1)));
		assertNull(set.getContainedOrNull(stored));
	}

	@Test
	public void orderedSetKeepsInsertionOrderAndUniqueness() {
		for (final int size : new int[] { 5, 20 }) { // below and above the hash index threshold
			final OrderedSet<Integer> set = new OrderedSet<>();
			for (int i = size - 1; i >= 0; i--) {
				assertTrue(set.add(i));
			}
			assertFalse(set.add(0));
			assertEquals(size, set.size());
			assertEquals(Integer.valueOf(size - 1), set.getFirst());
			assertEquals(size - 1, set.indexOf(0));

			assertTrue(set.remove(2));
			assertFalse(set.remove(2));
			assertFalse(set.contains(2));
			assertEquals(-1, set.indexOf(2));
			assertEquals(size - 3, set.indexOf(1));
			assertTrue(set.add(2));
			assertEquals(size - 1, set.indexOf(2));

			set.add(0, 99);
			set.add(1, 3); // already contained: ignored
			assertEquals(Integer.valueOf(99), set.get(0));
			assertEquals(size + 1, set.size());

			final Iterator<Integer> iterator = set.iterator();
			iterator.next();
			iterator.remove();
			assertFalse(set.contains(99));
			assertTrue(set.add(99));
			assertEquals(Integer.valueOf(99), set.getLast());
		}
	}

	@Test
	public void fastListCountsDuplicatesOverTheHashThreshold() {
		final FastList<Integer> list = new FastList<>();
		for (int i = 0; i < 30; i++) {
			list.add(i);
		}
		list.add(5);
		assertTrue(list.contains(29)); // builds the hash index
		assertTrue(list.remove(5));
		assertTrue(list.contains(5));
		assertEquals(29, list.indexOf(5));
		assertTrue(list.remove(5));
		assertFalse(list.contains(5));
		assertFalse(list.remove(5));

		assertEquals(Integer.valueOf(7), list.set(6, 100));
		assertFalse(list.contains(7));
		assertTrue(list.contains(100));
		list.add(0, 7);
		assertTrue(list.contains(7));
		assertEquals(Arrays.asList(100, 29), list.asSortedList(Collections.reverseOrder()).subList(0, 2));

		final ReverseList<Integer> reverse = new ReverseList<>(new FastList<>(1, 2, 3));
		assertEquals(Arrays.asList(3, 2, 1), CollectionUtil.asList(reverse));
		assertEquals(Integer.valueOf(3), reverse.get(0));
		assertEquals(Arrays.asList(3, 2, 1), reverse.asUnmodifiableList());
		assertEquals(Arrays.asList(1, 2, 3), CollectionUtil.asList(reverse.reverseIterator()));
		assertEquals(Arrays.asList("b", "a"), CollectionUtil.asList(ReverseList.create(Arrays.asList("a", "b"))));
	}

	@Test
	public void equalityAcrossImplementations() {
		final OrderedSet<String> ordered = new OrderedSet<>("a", "b");
		assertEquals(ordered, ImmutableCollections.asOrderedSet("a", "b"));
		assertEquals(ImmutableCollections.asOrderedSet("a", "b"), ordered);
		assertEquals(ordered.hashCode(), ImmutableCollections.asOrderedSet("a", "b").hashCode());
		assertEquals(ordered.hashCode(), Arrays.asList("a", "b").hashCode());
		assertNotEquals(ordered, ImmutableCollections.asOrderedSet("b", "a"));
		final OrderedSet<String> single = new OrderedSet<>("a");
		assertEquals(single, ImmutableCollections.asOrderedSet("a"));
		assertEquals(ImmutableCollections.asOrderedSet("a"), single);
		assertEquals(single.hashCode(), ImmutableCollections.asOrderedSet("a").hashCode());
		assertEquals(new OrderedSet<String>(), ImmutableCollections.emptyOrderedSet());
		assertEquals(new OrderedSet<String>().hashCode(), ImmutableCollections.emptyOrderedSet().hashCode());

		final LinearHashSet<String> unordered = new LinearHashSet<>();
		unordered.addAll(Arrays.asList("a", "b", "c"));
		final List<IUnOrderedSet<String>> equalSets = Arrays.asList(ImmutableCollections.asUnOrderedSet(Arrays.asList("c", "b", "a")),
				PersistentCollections.<String> emptyUnOrderedSet().addAll(Arrays.asList("b", "c", "a")), unordered);
		for (final IUnOrderedSet<String> set1 : equalSets) {
			for (final IUnOrderedSet<String> set2 : equalSets) {
				assertEquals(set1, set2);
				assertEquals(set1.hashCode(), set2.hashCode());
			}
		}
		assertNotEquals(unordered, ImmutableCollections.asUnOrderedSet(Arrays.asList("a", "b")));
	}

	@Test
	public void collectionUtilMembersTheCoreUsesMost() {
		final List<String> copy = CollectionUtil.asList(new OrderedSet<>("a", "b"));
		copy.add("c"); // a mutable copy
		assertEquals(Arrays.asList("a", "b", "c"), copy);
		assertEquals(new ArrayList<String>(), CollectionUtil.asList((String) null));
		assertEquals("a", CollectionUtil.firstOrNull(copy));
		assertNull(CollectionUtil.firstOrNull(new LinearHashSet<String>()));
		assertEquals("c", CollectionUtil.lastOrNull(copy));
		assertEquals("b", CollectionUtil.lastOrNull(new FastList<>("a", "b")));
		assertNull(CollectionUtil.lastOrNull(ImmutableCollections.emptyList()));
		assertEquals("c", CollectionUtil.last(copy));
		assertEquals(Arrays.asList(1, 1, 1), CollectionUtil.asList(CollectionUtil.convert((Iterable<String>) copy, String::length)));
		assertEquals(Arrays.asList("b", "c"), CollectionUtil.filter(copy, element -> !element.equals("a")));
		assertEquals(Arrays.asList("c", "a"), CollectionUtil.asList(
				CollectionUtil.intersectOrdered(new OrderedSet<>("c", "b", "a"), new OrderedSet<>("a", "c", "d"))));
	}

	@Test
	public void sortersPutParentsBeforeChildrenAndCutCycles() {
		final Map<String, List<String>> parents = new HashMap<>();
		parents.put("child", Arrays.asList("mother", "father"));
		parents.put("mother", Arrays.asList("grandma"));
		parents.put("father", Arrays.asList("grandma"));
		parents.put("grandma", Arrays.asList("child")); // a cycle
		final List<String> sorted = new ArrayList<>();
		new AbstractTopologySorter<String>() {
			@Override
			protected Iterable<String> getParents(final String child) {
				return parents.getOrDefault(child, Collections.<String> emptyList());
			}

			@Override
			protected void addNode(final String node) {
				sorted.add(node);
			}
		}.sort(Arrays.asList("child", "mother"));
		assertEquals(Arrays.asList("grandma", "mother", "father", "child"), sorted);

		parents.remove("grandma");
		final List<String> sorted2 = new ArrayList<>();
		final AbstractTopologySorter2<String> sorter2 = new AbstractTopologySorter2<String>() {
			@Override
			protected Iterable<String> getParents(final String child) {
				return parents.getOrDefault(child, Collections.<String> emptyList());
			}

			@Override
			protected void addNode(final String node) {
				sorted2.add(node);
			}
		};
		sorter2.collectAndSort("father");
		sorter2.collectAndSortAll(Arrays.asList("child", "other"));
		assertEquals(Arrays.asList("grandma", "father", "mother", "child", "other"), sorted2);

		final AbstractDependencyCollector<String> collector = new AbstractDependencyCollector<String>() {
			@Override
			protected Iterable<String> getParents(final String child) {
				return parents.getOrDefault(child, Collections.<String> emptyList());
			}
		};
		assertEquals(Arrays.asList("grandma", "mother", "father", "child"), CollectionUtil.asList(collector.getDependencies("child")));
	}

	@Test
	public void multiMapsKeepValuesPerKey() {
		final MultiMapOrdered<String, Integer> ordered = new MultiMapOrdered<>();
		ordered.put("k", 2);
		ordered.addFirst("k", 1);
		assertFalse(ordered.put("k", 2));
		ordered.put("j", 3);
		assertEquals(Arrays.asList(1, 2), CollectionUtil.asList(ordered.get("k")));
		assertTrue(ordered.get("x").isEmpty());
		assertTrue(ordered.remove("j", 3));
		assertFalse(ordered.contains("j"));
		assertEquals(Arrays.asList("k"), CollectionUtil.asList(ordered.keyIterable()));

		final MultiMapUnOrdered<String, Integer> unordered = new MultiMapUnOrdered<>();
		unordered.putAll("k", Arrays.asList(1, 2, 1));
		assertEquals(2, unordered.numberOfValues("k"));
		assertTrue(unordered.remove("k", 1));
		assertTrue(unordered.remove("k", 2));
		assertFalse(unordered.contains("k"));
		assertTrue(unordered.get("k").isEmpty());
	}
}
