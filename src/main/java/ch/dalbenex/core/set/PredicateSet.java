/*
 * Groups statements by predicate node in a LinkedHashMap, so predicates keep the order in which
 * each was first added, each mapping to a StatementSet. It also applies change operations as a
 * PredicateSetChange.IChangeProcessor: positional add, remove and modify. Removing a predicate's
 * last statement drops the predicate key, so isEmpty and numberOfPredicates follow the content.
 */
package ch.dalbenex.core.set;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.patch.IStatementPosition;
import ch.dalbenex.core.resourcestore.PredicateSetChange;
import ch.dalbenex.util.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class PredicateSet extends CompoundResultList<INode, StatementSet> implements IPredicateSet, PredicateSetChange.IChangeProcessor {

	public static final IPredicateSet EMPTY_SET = new PredicateSet();

	public PredicateSet() {
		this(new LinkedHashMap<INode, StatementSet>());
	}

	/**
	 * On each call the reverse view copies the current values into a list and reverses it, so each
	 * reverse iterator walks a snapshot, last-added predicate first.
	 */
	private PredicateSet(final LinkedHashMap<INode, StatementSet> map) {
		super(map, new Iterable<StatementSet>() {
			@Override
			public Iterator<StatementSet> iterator() {
				final ArrayList<StatementSet> list = new ArrayList<>(map.values());
				Collections.reverse(list);
				return list.iterator();
			}
		});
	}

	/**
	 * Re-adds each statement, so the copy builds its own groups in the base's iteration order.
	 */
	public PredicateSet(final PredicateSet base) {
		this();
		for (final Statement statement : base) {
			add(statement);
		}
	}

	public PredicateSet(final Statement... statements) {
		this();
		for (final Statement statement : statements) {
			add(statement);
		}
	}

	@Override
	protected StatementSet createEmptyValue() {
		return new StatementSet(1);
	}

	@Override
	public boolean add(final Statement statement) {
		return getOrCreate(statement.predicate()).add(statement);
	}

	@Override
	public void add(final Statement statement, final IStatementPosition position) {
		getOrCreate(statement.predicate()).add(statement, position);
	}

	@Override
	public void addAll(final Iterable<? extends Statement> statements) {
		for (final Statement statement : statements) {
			add(statement);
		}
	}

	@Override
	public void remove(final Statement statement) {
		// For a predicate that is not present, getOrCreate makes an empty set that the following
		// check removes again, so no key is left behind.
		final StatementSet set = getOrCreate(statement.predicate());
		set.remove(statement);
		if (set.isEmpty()) {
			remove(statement.predicate());
		}
	}

	@Override
	public Iterable<INode> selectPredicates() {
		return keyIterator();
	}

	@Override
	public int numberOfPredicates() {
		return keyCount();
	}

	@Override
	public IStatementSet forPredicate(final INode predicate) {
		if (!hasPredicate(predicate)) {
			return EMPTY_SET;
		}
		return value(predicate);
	}

	@Override
	public boolean hasPredicate(final INode predicate) {
		return hasKey(predicate);
	}

	public void modify(final Statement statement) {
		// The predicate must be present; value asserts otherwise.
		final StatementSet statements = value(statement.predicate());
		statements.modify(statement);
	}

	/**
	 * The copy's insertion order becomes the sorted predicate order, which the LinkedHashMap
	 * keeps: predicates added as b then a yield a copy holding a's statements, then b's.
	 */
	@Override
	public IPredicateSet getSorted(final Comparator<INode> predicateComparator) {
		final PredicateSet sorted = new PredicateSet();
		for (final INode predicate : CollectionUtil.asSortedList(selectPredicates(), predicateComparator)) {
			sorted.addAll(forPredicate(predicate));
		}
		return sorted;
	}

}
