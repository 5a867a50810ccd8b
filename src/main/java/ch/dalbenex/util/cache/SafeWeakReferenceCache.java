/*
 * Computes each key's value once and keeps it only through a weak reference, so a value that was
 * collected is computed again on a later get. Entries map keys to OnceValue holders of the
 * reference: the thread whose putIfAbsent installs a holder computes the value, and other threads
 * wait on that holder. Collected references arrive on the queue, and each get first removes their
 * entries.
 */
package ch.dalbenex.util.cache;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.CheckForNull;
import javax.annotation.concurrent.ThreadSafe;

/**
 * A thread-safe cache holding its values weakly: a value that was garbage collected is computed again.
 */
@ThreadSafe
public abstract class SafeWeakReferenceCache<K, V> implements ICache<K, V> {

	/**
	 * Carries its key and holder so that a queued reference can remove exactly its own entry.
	 */
	private static final class ValueReference<K, V> extends WeakReference<V> {
		private final K fKey;
		private final OnceValue<ValueReference<K, V>> fEntry;

		ValueReference(final K key, final V value, final OnceValue<ValueReference<K, V>> entry, final ReferenceQueue<V> queue) {
			super(value, queue);
			fKey = key;
			fEntry = entry;
		}
	}

	private final ConcurrentHashMap<K, OnceValue<ValueReference<K, V>>> fEntries;
	private final ReferenceQueue<V> fQueue = new ReferenceQueue<>();

	public SafeWeakReferenceCache(final int initialCapacity) {
		fEntries = new ConcurrentHashMap<>(initialCapacity);
	}

	protected abstract V uncachedGet(K key);

	@Override
	public V get(final K key) {
		expungeCleared();
		while (true) {
			OnceValue<ValueReference<K, V>> entry = fEntries.get(key);
			if (entry == null) {
				final OnceValue<ValueReference<K, V>> newEntry = new OnceValue<>();
				entry = fEntries.putIfAbsent(key, newEntry);
				if (entry == null) {
					return compute(key, newEntry);
				}
			}
			// A finished reference may already be cleared; its entry is then removed and the loop
			// tries again.
			final V value = entry.await().get();
			if (value != null) {
				return value;
			}
			fEntries.remove(key, entry); // collected: compute again
		}
	}

	private V compute(final K key, final OnceValue<ValueReference<K, V>> entry) {
		try {
			final V value = uncachedGet(key);
			// The local strong reference keeps the value alive until it is returned.
			entry.set(new ValueReference<>(key, value, entry, fQueue));
			return value;
		} catch (final Throwable t) {
			entry.fail(t);
			// Removing the failed holder lets the next get compute again, while threads already
			// waiting on it still receive the failure.
			fEntries.remove(key, entry);
			throw t;
		}
	}

	@CheckForNull
	public V getIfPresent(final K key) {
		final OnceValue<ValueReference<K, V>> entry = fEntries.get(key);
		if (entry == null) {
			return null;
		}
		final ValueReference<K, V> reference = entry.getIfDone();
		return reference == null ? null : reference.get();
	}

	@SuppressWarnings("unchecked")
	private void expungeCleared() {
		Reference<? extends V> reference;
		while ((reference = fQueue.poll()) != null) {
			final ValueReference<K, V> valueReference = (ValueReference<K, V>) reference;
			// The two-argument remove leaves a newer holder for the same key in place.
			fEntries.remove(valueReference.fKey, valueReference.fEntry);
		}
	}
}
