/*
 * Tracks edits to a private copy of a list and records them as a list of removals plus a set of
 * insertions, each anchored before a following element, where a null anchor means append. When an
 * element is inserted before an anchor, or an anchor is removed, the insertions already aimed at
 * that spot are re-anchored. This keeps the recorded edits consistent with the working copy.
 * getInsertions orders the insertions by which inserted element each one depends on, and the
 * static remove and insert methods apply the result to another list.
 */
package ch.dalbenex.core.selector.metaelement.impl.property;

import ch.dalbenex.util.Assert;
import ch.dalbenex.util.collection.AbstractTopologySorter;
import ch.dalbenex.util.collection.MultiMapUnOrdered;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import javax.annotation.CheckForNull;

public class RemoveFirstListModificationManager<E> {
	public static class InsertionInfo<E> {
		public E fElementToInsert;

		@CheckForNull
		public E fInsertBefore;

		public InsertionInfo(E elementToInsert, @CheckForNull E insertBefore) {
			fElementToInsert = elementToInsert;
			fInsertBefore = insertBefore;
		}
	}

	private final List<E> fModificationTrackingList;
	private final List<E> fUnmodifiableModificationTrackingList;
	private final List<E> fRemovals = new ArrayList<E>();
	/**
	 * Maps each inserted element to its insertion, keeping the order in which they were added.
	 */
	private final LinkedHashMap<E, InsertionInfo<E>> fElementToAddTask = new LinkedHashMap<>();
	/**
	 * Reverse index from an anchor to the insertions placed before it.
	 */
	private final MultiMapUnOrdered<E, InsertionInfo<E>> fInsertBeforeToAddTask = new MultiMapUnOrdered<E, RemoveFirstListModificationManager.InsertionInfo<E>>();

	public RemoveFirstListModificationManager(List<E> initialState) {
		// Copied so that edits never touch the caller's list.
		fModificationTrackingList = new ArrayList<>(initialState);
		fUnmodifiableModificationTrackingList = Collections.unmodifiableList(fModificationTrackingList);
	}

	public void add(E element, @CheckForNull E insertBefore) {
		int indexOf = indexOf(fModificationTrackingList, insertBefore);
		fModificationTrackingList.add(indexOf, element);
		InsertionInfo<E> addTask = new InsertionInfo<E>(element, insertBefore);
		fElementToAddTask.put(element, addTask);

		// Example: [A, B], add(X, B), then add(Y, B) gives [A, X, Y, B]. X's insertion is
		// re-anchored from B to Y, so replaying Y before B and then X before Y rebuilds the same
		// order.
		updateInsertBefore(insertBefore, element);

		fInsertBeforeToAddTask.remove(insertBefore);
		fInsertBeforeToAddTask.put(insertBefore, addTask);
	}

	public void remove(E element) {
		// The successor must be read before removal, since it is what insertions anchored on this
		// element move to.
		E newInsertBefore = getNext(element);

		Assert.assertTrue("element not found", fModificationTrackingList.remove(element));

		if (!fRemovals.contains(element)) {
			fRemovals.add(element);
		}

		InsertionInfo<E> addTask = fElementToAddTask.remove(element);
		if (addTask != null) {
			fInsertBeforeToAddTask.remove(addTask.fInsertBefore);
		}

		// Insertions that preceded the removed element now precede its successor, or append when
		// it was last.
		updateInsertBefore(element, newInsertBefore);
		fInsertBeforeToAddTask.remove(element);
	}

	private void updateInsertBefore(@CheckForNull E oldInsertBefore, @CheckForNull E newInsertBefore) {
		for (InsertionInfo<E> task : fInsertBeforeToAddTask.get(oldInsertBefore)) {
			task.fInsertBefore = newInsertBefore;
			fInsertBeforeToAddTask.put(newInsertBefore, task);
		}
	}

	@CheckForNull
	private E getNext(E element) {
		int nextIndex = fModificationTrackingList.indexOf(element) + 1;
		// For the last element this yields null, the append anchor.
		if (nextIndex == fModificationTrackingList.size()) {
			return null;
		}
		return fModificationTrackingList.get(nextIndex);
	}

	private static <E> int indexOf(List<E> list, @CheckForNull E element) {
		// A null anchor maps to size(), so the add appends.
		return element == null ? list.size() : list.indexOf(element);
	}

	public void set(E oldElement, E newElement) {
		// The new element takes the old one's place by anchoring before its former successor.
		E next = getNext(oldElement);
		remove(oldElement);
		add(newElement, next);
	}

	public Collection<E> getRemovals() {
		return fRemovals;
	}

	public boolean hasChanges() {
		if (fRemovals.isEmpty() && fElementToAddTask.isEmpty()) {
			return false;
		} else {
			return true;
		}
	}

	public Collection<InsertionInfo<E>> getInsertions() {
		final ArrayList<InsertionInfo<E>> values = new ArrayList<>(fElementToAddTask.size());

		new AbstractTopologySorter<InsertionInfo<E>>() {

			protected void addAllNodes(Set<InsertionInfo<E>> nodes) {
				values.addAll(nodes);

			}

			@Override
			protected void addNode(InsertionInfo<E> node) {
				values.add(node);
			}

			@Override
			protected Iterable<InsertionInfo<E>> getParents(InsertionInfo<E> child) {
				// The parent of an insertion is the insertion that added its anchor, if any.
				InsertionInfo<E> o = fElementToAddTask.get(child.fInsertBefore);
				if (o == null) {
					return Collections.emptySet();
				}
				return Collections.singleton(o);
			}
		}.sort(fElementToAddTask.values());

		return values;
	}

	public static <E> void remove(List<E> list, Iterable<E> removals) {
		for (E removal : removals) {
			list.remove(removal);
		}
	}

	public static <E> void insert(List<E> list, Iterable<InsertionInfo<E>> insertions) {
		for (InsertionInfo<E> task : insertions) {
			// Each anchor must already be in the list, or be null to append.
			list.add(indexOf(list, task.fInsertBefore), task.fElementToInsert);
		}
	}

	public List<E> getCurrentList() {
		// A read-only view that reflects later edits.
		return fUnmodifiableModificationTrackingList;
	}

	
}
