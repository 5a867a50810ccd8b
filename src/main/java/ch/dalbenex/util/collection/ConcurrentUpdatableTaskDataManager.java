package ch.dalbenex.util.collection;

import java.util.HashMap;

import javax.annotation.CheckForNull;
import net.jcip.annotations.GuardedBy;
import net.jcip.annotations.ThreadSafe;

import ch.dalbenex.util.run.JoinableProxy;

/**
 * Manages the data of tasks per key. Data put while a task for the key is scheduled but has not yet
 * acquired it replaces the pending data (the callbacks are collected), so one task run handles the
 * latest data. Acquired data stays active until it is released or removed.
 */
@ThreadSafe
public class ConcurrentUpdatableTaskDataManager<K, D, C> {

	/** Task data with the callbacks and the joinable of all the requests it serves. */
	public static final class Entry<D, C> {

		private D fData;
		private final SimpleList<C> fCallBacks = new SimpleList<>();
		private final JoinableProxy fJoinableProxy;

		Entry(final D data, final JoinableProxy joinableProxy, final C callBack) {
			fData = data;
			fJoinableProxy = joinableProxy;
			fCallBacks.add(callBack);
		}

		public D getData() {
			return fData;
		}

		public IList<C> getCallBacks() {
			return fCallBacks;
		}

		public JoinableProxy getJoinableProxy() {
			return fJoinableProxy;
		}
	}

	private static final class State<D, C> {

		/** data waiting for a task */
		@CheckForNull
		Entry<D, C> fPending;
		/** data acquired by a task */
		@CheckForNull
		Entry<D, C> fActive;

		boolean isEmpty() {
			return fPending == null && fActive == null;
		}
	}

	@GuardedBy("this")
	private final HashMap<K, State<D, C>> fStates = new HashMap<>();

	public ConcurrentUpdatableTaskDataManager() {
		// empty
	}

	/**
	 * Puts the latest data of the key.
	 * @return true if pending data has been updated (a task is already scheduled), false if a new task
	 *         has to be scheduled
	 */
	public synchronized boolean putData(final K key, final D data, final JoinableProxy joinableProxy, final C callBack) {
		final State<D, C> state = fStates.computeIfAbsent(key, k -> new State<>());
		final Entry<D, C> pending = state.fPending;
		if (pending == null) {
			state.fPending = new Entry<>(data, joinableProxy, callBack);
			return false;
		}
		pending.fData = data;
		pending.fCallBacks.add(callBack);
		// the new request finishes with the pending one
		joinableProxy.set(pending.fJoinableProxy);
		return true;
	}

	/** @return true if there is data that no task has acquired yet */
	public synchronized boolean needsScheduling(final K key) {
		final State<D, C> state = fStates.get(key);
		return state != null && state.fPending != null;
	}

	/** Acquires the pending data for a task run. @return null if there is none */
	@CheckForNull
	public synchronized Entry<D, C> tryAcquireData(final K key) {
		final State<D, C> state = fStates.get(key);
		if (state == null || state.fPending == null) {
			return null;
		}
		state.fActive = state.fPending;
		state.fPending = null;
		return state.fActive;
	}

	/** Releases the acquired data of the key, if any. */
	public synchronized void releaseData(final K key) {
		releaseDataIfPresent(key);
	}

	/** Releases the acquired data of the key. @return the released data, null if there was none */
	@CheckForNull
	public synchronized D releaseDataIfPresent(final K key) {
		final State<D, C> state = fStates.get(key);
		if (state == null || state.fActive == null) {
			return null;
		}
		final D result = state.fActive.fData;
		state.fActive = null;
		if (state.isEmpty()) {
			fStates.remove(key);
		}
		return result;
	}

	/** Removes the acquired data of the key after the task has finished. */
	public synchronized void removeData(final K key) {
		releaseDataIfPresent(key);
	}
}
