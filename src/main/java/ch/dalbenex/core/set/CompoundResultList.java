/*
 * Ordered statement collection built from a map of keys to sub-sets, where the statements live
 * only in the sub-sets. Subclasses choose a key for each statement and create empty sub-sets
 * through getOrCreate. Iteration chains the sub-sets' iterators in map order, and reverse
 * iteration uses a separately supplied reverse view of the map's values. Size and positional
 * access walk that chain on every call, so their cost grows with the number of statements.
 */
package ch.dalbenex.core.set;

import ch.dalbenex.core.Statement;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.collection.AbstractOrderedCollection;
import ch.dalbenex.util.collection.CollectionUtil;
import ch.dalbenex.util.collection.CompoundIterator;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/*
 * NOTE: Performance is not that optimal, because we iterate twice for result list. Especially for CompundIterators
 */
public abstract class CompoundResultList<K, S extends IStatementSet> extends AbstractOrderedCollection<Statement> implements IMutableStatementSet, IStatementSet {

	private final Map<K, S> fMap;

	/**
	 * Supplied from outside because a general Map offers no reverse order; for the TreeMap case it
	 * reads the map's descending values.
	 */
	private final Iterable<S> fMapValuesReverseIterable;

	protected CompoundResultList(final Comparator<? super K> comparator) {
		this(new TreeMap<K, S>(comparator));
	}

	/**
	 * Takes the TreeMap itself so the anonymous Iterable can read a live descending view on each
	 * iterator call.
	 */
	private CompoundResultList(final TreeMap<K, S> treeMap) {
		this(treeMap, new Iterable<S>() {
			@Override
			public Iterator<S> iterator() {
				return treeMap.descendingMap().values().iterator();
			}
		});
	}

	protected CompoundResultList(final Map<K, S> map, final Iterable<S> reverseIterable) {
		fMap = map;
		fMapValuesReverseIterable = reverseIterable;
	}

	/**
	 * A missing key gets a fresh empty sub-set stored in the map before it is returned, so callers
	 * can add straight into it; a call made only to look up still leaves that empty entry.
	 */
	protected S getOrCreate(final K predicate) {
		S result = fMap.get(predicate);
		if (result == null) {
			result = createEmptyValue();
			fMap.put(predicate, result);
		}
		return result;
	}

	protected void remove(final K predicate) {
		fMap.remove(predicate);
	}

	protected abstract S createEmptyValue();

	@Override
	public Iterator<Statement> iterator() {
		// The sub-set iterators are gathered when iterator is called, so sub-sets created
		// afterwards are not in the returned iterator.
		final Iterator<S> values = fMap.values().iterator();
		final CompoundIterator.ISetUp<Statement> setup = CompoundIterator.setUp();
		while (values.hasNext()) {
			setup.add(values.next().iterator());
		}
		return setup.asIterator();
	}

	@Override
	public Iterator<Statement> reverseIterator() {
		// Pairs the reversed key order with each sub-set's own reverseIterator, so the whole
		// sequence is the forward order read backwards.
		final Iterator<S> values = getReverseIterator();
		final CompoundIterator.ISetUp<Statement> setup = CompoundIterator.setUp();
		while (values.hasNext()) {
			setup.add(values.next().reverseIterator());
		}
		return setup.asIterator();
	}

	protected Iterator<S> getReverseIterator() {
		return fMapValuesReverseIterable.iterator();
	}

	protected Iterable<K> keyIterator() {
		return fMap.keySet();
	}

	protected boolean hasKey(final K key) {
		return fMap.containsKey(key);
	}

	/**
	 * Asserts the key is present; callers test hasKey first.
	 */
	protected S value(final K key) {
		final S result = fMap.get(key);
		Assert.assertNotNull(result);
		return result;
	}

	@Override
	public boolean isEmpty() {
		// Tests only whether any key exists, so a key whose sub-set was emptied counts as
		// non-empty until remove drops it.
		return fMap.isEmpty();
	}

	@Override
	public int size() {
		int count = 0;
		// Counts by walking every statement.
		final Iterator<Statement> iterator = iterator();
		while (iterator.hasNext()) {
			count++;
			iterator.next();
		}
		return count;
	}

	@Override
	public Statement getFirst() {
		Assert.assertFalse("Tried to get first element of an empty list!", isEmpty());
		return get(0);
	}

	@Override
	public Statement getFirstOrNull() {
		return (isEmpty() ? null : getFirst());
	}

	@Override
	public Statement getLast() {
		Assert.assertFalse("Tried to get last element of an empty list!", isEmpty());
		// Walks the statements twice, once for size and once inside get.
		return get(size() - 1);
	}

	@Override
	public Statement getLastOrNull() {
		return (isEmpty() ? null : getLast());
	}

	/**
	 * For index 2, i goes from -1 to 0, 1 and 2 over three next calls and returns the third
	 * statement; running out first fails the bounds assertion.
	 */
	@Override
	public Statement get(final int index) {
		Assert.assertTrue("negative index", index >= 0);
		final Iterator<Statement> iterator = iterator();
		Statement current = null;
		int i = -1;
		while (i < index) {
			boolean succ = iterator.hasNext();
			Assert.assertTrue("index out of bounds", succ);
			current = iterator.next();
			i++;
		}
		return current;
	}

	protected int keyCount() {
		return fMap.size();
	}

	@Override
	public boolean contains(final Statement statement) {
		final Iterator<S> statementSets = fMap.values().iterator();
		while (statementSets.hasNext()) {
			final S next = statementSets.next();
			if (next.contains(statement)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean containsAny(final Object object) {
		final Iterator<S> statementSets = fMap.values().iterator();
		while (statementSets.hasNext()) {
			final S next = statementSets.next();
			if (next.containsAny(object)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public List<Statement> asUnmodifiableList() {
		return CollectionUtil.asList(iterator());
	}

	@Override
	public Set<Statement> asUnmodifiableSet() {
		throw Assert.fail("not implemented");
	}
	
	@Override
	public String toString() {
		// Prints the map of keys to sub-sets, not a flat list of statements.
		return fMap.toString();
	}

}
