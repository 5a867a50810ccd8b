/*
 * Checks the mutable collections against plain java.util behaviour: LinearHashSet under forced
 * collisions, OrderedSet and FastList below and above their hash index thresholds, and ReverseList
 * views. It also checks that ordered and unordered sets from the mutable, immutable and persistent
 * families compare equal with list-like and set-like hashes. Further tests cover the
 * CollectionUtil helpers and the topology sorter and dependency collector on a small parent graph
 * with a cycle.
 */
package ch.dalbenex.util.collection;

import static org.junit.Assert.*;

import ch.dalbenex.util.collection.immutable.ImmutableCollections;
import ch.dalbenex.util.collection.persistent.PersistentCollections;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.junit.Test;

/** The mutable collections the core builds on, their equality, CollectionUtil and the graph walkers. */
public class CollectionsTest {

	/** Few hash values, to force collisions; 63 is the last slot of every table, so its cluster wraps around. */
	private record Key(int id) {
		@Override
		public int hashCode() {
			// Multiples of 4 hash to 63 and other ids to id % 7, so ids 0 to 39 share eight hash
			// values; Key(8) and Key(12) both hash to 63, yet they stay distinct because the
			// record's equals compares id.
			return id % 4 == 0 ? 63 : id % 7;
		}
	}

	@Test
	public void linearHashSetMatchesHashSetUnderCollisionsAndRemoval() {
		// A fixed seed makes the sequence of adds and removes repeatable.
		final Random random = new Random(7);
		final LinearHashSet<Key> set = new LinearHashSet<>();
		final Set<Integer> expected = new HashSet<>();
		for (int i = 0; i < 5000; i++) {
			final int id = random.nextInt(40);
			final Key key = new Key(id);
			if (random.nextInt(3) == 0) {
				// About one step in three removes. After each step the boolean result, the size
				// and the membership of all 40 ids must match a HashSet of ids.
				assertEquals(expected.remove(id), set.remove(key));
			} else {
				assertEquals(expected.add(id), set.add(key));
			}
			assertEquals(expected.size(), set.size());
			for (int other = 0; other < 40; other++) {
				assertEquals(expected.contains(other), set.contains(new Key(other)));
			}
		}
		final Set<Integer> iterated = new HashSet<>();
		for (final Key key : set) {
			// Iteration must yield each stored key exactly once.
			assertTrue(iterated.add(key.id()));
		}
		assertEquals(expected, iterated);

		final Key stored = new Key(101);
		set.add(stored);
		// Both calls return the stored instance rather than the equal probe, and
		// removeCurrentOrNull also takes it out of the set.
		assertSame(stored, set.getContainedOrNull(new Key(101)));
		assertSame(stored, set.removeCurrentOrNull(new Key(101)));
		assertNull(set.getContainedOrNull(stored));
	}

	@Test
	public void orderedSetKeepsInsertionOrderAndUniqueness() {
		for (final int size : new int[] { 5, 20 }) { // below and above the hash index threshold
			final OrderedSet<Integer> set = new OrderedSet<>();
			// Adding from size-1 down to 0 puts value i at index size-1-i.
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
			// After 2 is removed, the elements behind it shift left: 1 moves from size-2 to
			// size-3, and a re-added 2 is appended at size-1.
			assertEquals(size - 3, set.indexOf(1));
			assertTrue(set.add(2));
			assertEquals(size - 1, set.indexOf(2));

			// add(0, 99) inserts at the front, so the size grows to size+1; add(1, 3) changes
			// nothing.
			set.add(0, 99);
			set.add(1, 3); // already contained: ignored
			assertEquals(Integer.valueOf(99), set.get(0));
			assertEquals(size + 1, set.size());

			final Iterator<Integer> iterator = set.iterator();
			iterator.next();
			// The iterator removes 99, the first element; adding 99 again appends it at the end.
			iterator.remove();
			assertFalse(set.contains(99));
			assertTrue(set.add(99));
			assertEquals(Integer.valueOf(99), set.getLast());
		}
		// StatementSet.modify: set replaces an equal element by the new instance, but makes no duplicate
		final OrderedSet<String> strings = new OrderedSet<>("a", "b");
		final String newB = new String("b");
		// set returns the old element and stores the new, equal instance in its place.
		assertEquals("b", strings.set(1, newB));
		assertSame(newB, strings.get(1));
		try {
			strings.set(0, "b");
			fail("duplicate");
		} catch (final IllegalArgumentException expected) {
			// Putting "b" at index 0 would duplicate it, so set throws and the set is left
			// unchanged.
			assertEquals(Arrays.asList("a", "b"), CollectionUtil.asList(strings));
		}
	}

	@Test
	public void fastListCountsDuplicatesOverTheHashThreshold() {
		final FastList<Integer> list = new FastList<>();
		for (int i = 0; i < 30; i++) {
			list.add(i);
		}
		// The duplicate 5 is added at index 30, behind 0 to 29.
		list.add(5);
		assertTrue(list.contains(29)); // builds the hash index
		// remove takes the first 5, at index 5; the duplicate shifts to index 29 and is still
		// found through the hash index.
		assertTrue(list.remove(5));
		assertTrue(list.contains(5));
		assertEquals(29, list.indexOf(5));
		assertTrue(list.remove(5));
		assertFalse(list.contains(5));
		assertFalse(list.remove(5));

		// After that removal, index 6 holds 7; replacing it with 100 must update the hash index so
		// that 7 is no longer found.
		assertEquals(Integer.valueOf(7), list.set(6, 100));
		assertFalse(list.contains(7));
		assertTrue(list.contains(100));
		list.add(0, 7);
		assertTrue(list.contains(7));
		// In descending order the two largest elements are 100 and 29.
		assertEquals(Arrays.asList(100, 29), list.asSortedList(Collections.reverseOrder()).subList(0, 2));

		// ReverseList reads the list back to front; reverseIterator gives the underlying order.
		final ReverseList<Integer> reverse = new ReverseList<>(new FastList<>(1, 2, 3));
		assertEquals(Arrays.asList(3, 2, 1), CollectionUtil.asList(reverse));
		assertEquals(Integer.valueOf(3), reverse.get(0));
		assertEquals(Arrays.asList(3, 2, 1), reverse.asUnmodifiableList());
		assertEquals(Arrays.asList(1, 2, 3), CollectionUtil.asList(reverse.reverseIterator()));
		assertEquals(Arrays.asList("b", "a"), CollectionUtil.asList(ReverseList.create(Arrays.asList("a", "b"))));
	}

	@Test
	public void equalityAcrossImplementations() {
		// Ordered sets and lists from the mutable, immutable and persistent families compare equal
		// and hash like the list ["a", "b"], and the same elements in another order are not equal.
		final List<Object> equalLists = Arrays.<Object> asList(new OrderedSet<>("a", "b"),
				ImmutableCollections.asOrderedSet("a", "b"), new FastList<>("a", "b"), PersistentCollections.persist(new OrderedSet<>("a", "b")));
		for (final Object list1 : equalLists) {
			for (final Object list2 : equalLists) {
				assertEquals(list1, list2);
			}
			assertEquals(Arrays.asList("a", "b").hashCode(), list1.hashCode());
			assertNotEquals(list1, ImmutableCollections.asOrderedSet("b", "a"));
		}
		assertEquals(new OrderedSet<>("a"), ImmutableCollections.asOrderedSet("a"));
		assertEquals(ImmutableCollections.asOrderedSet("a"), new OrderedSet<>("a"));
		assertEquals(new OrderedSet<>("a").hashCode(), ImmutableCollections.asOrderedSet("a").hashCode());
		assertEquals(ImmutableCollections.emptyOrderedSet(), new OrderedSet<String>());

		final LinearHashSet<String> unordered = new LinearHashSet<>();
		unordered.addAll(Arrays.asList("a", "b", "c"));
		// Unordered sets compare equal and hash equally whatever their insertion order; a set with
		// fewer elements is not equal.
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
		// asList yields a mutable copy, so adding to it is allowed.
		final List<String> copy = CollectionUtil.asList(new OrderedSet<>("a", "b"));
		copy.add("c"); // a mutable copy
		assertEquals(Arrays.asList("a", "b", "c"), copy);
		// A single null argument gives an empty list, not a list holding null.
		assertEquals(new ArrayList<String>(), CollectionUtil.asList((String) null));
		assertEquals("a", CollectionUtil.firstOrNull(copy));
		// firstOrNull and lastOrNull give null for an empty collection.
		assertNull(CollectionUtil.firstOrNull(new LinearHashSet<String>()));
		assertEquals("c", CollectionUtil.lastOrNull(copy));
		assertEquals("b", CollectionUtil.lastOrNull(new FastList<>("a", "b")));
		assertNull(CollectionUtil.lastOrNull(ImmutableCollections.emptyList()));
		assertEquals("c", CollectionUtil.last(copy));
		assertEquals(Arrays.asList(1, 1, 1), CollectionUtil.asList(CollectionUtil.convert((Iterable<String>) copy, String::length)));
		assertEquals(Arrays.asList("b", "c"), CollectionUtil.filter(copy, element -> !element.equals("a")));
		// intersectOrdered keeps the order of the first set, "c" then "a", and drops "b" and "d".
		assertEquals(Arrays.asList("c", "a"), CollectionUtil.asList(
				CollectionUtil.intersectOrdered(new OrderedSet<>("c", "b", "a"), new OrderedSet<>("a", "c", "d"))));
	}

	/**
	 * A fixed graph: child has the parents mother and father, both of which have the parent
	 * grandma, and a and b are each other's parent.
	 */
	private static List<String> parents(final String child) {
		switch (child) {
		case "child":
			return Arrays.asList("mother", "father");
		case "mother":
		case "father":
			return Arrays.asList("grandma");
		case "a": // a cycle, cut by the sorters
			return Arrays.asList("b");
		case "b":
			return Arrays.asList("a");
		default:
			return Collections.emptyList();
		}
	}

	@Test
	public void sortersPutParentsBeforeChildrenAndCutCycles() {
		final List<String> sorted = new ArrayList<>();
		new AbstractTopologySorter<String>() {
			@Override
			protected Iterable<String> getParents(final String child) {
				return parents(child);
			}

			@Override
			protected void addNode(final String node) {
				sorted.add(node);
			}
		}.sort(Arrays.asList("child", "mother", "a"));
		// Trace: child visits mother, whose parent grandma comes first, then mother, then father,
		// then child; mother is already placed; a leads to b, whose parent a is the node being
		// visited, so that edge is cut and b comes before a.
		assertEquals(Arrays.asList("grandma", "mother", "father", "child", "b", "a"), sorted);

		// the node itself comes last, after its dependencies
		assertEquals(Arrays.asList("grandma", "mother", "father", "child"), CollectionUtil.asList(
				new AbstractDependencyCollector<String>() {
					@Override
					protected Iterable<String> getParents(final String child) {
						return parents(child);
					}
				}.getDependencies("child")));
	}
}
