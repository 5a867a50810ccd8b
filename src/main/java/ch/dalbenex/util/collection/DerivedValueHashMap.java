package ch.dalbenex.util.collection;

import java.util.Collections;
import java.util.Iterator;

import javax.annotation.CheckForNull;
import net.jcip.annotations.NotThreadSafe;

import ch.dalbenex.util.convert.IConverter;

/**
 * Hash map whose keys are derived from the values by a key extractor.
 */
@NotThreadSafe
public class DerivedValueHashMap<K, V> implements Iterable<V> {

	private final IConverter<? super V, ? extends K> fKeyExtractor;
	private final java.util.HashMap<K, V> fMap = new java.util.HashMap<>();

	public DerivedValueHashMap(final IConverter<? super V, ? extends K> keyExtractor) {
		fKeyExtractor = keyExtractor;
	}

	/** Adds the value unless a value with the same key is present. @return true if added */
	public boolean add(final V value) {
		return fMap.putIfAbsent(fKeyExtractor.convert(value), value) == null;
	}

	@CheckForNull
	public V getByKey(final K key) {
		return fMap.get(key);
	}

	/** Removes the value if it is the instance stored for its key. @return true if removed */
	public boolean remove(final V value) {
		final K key = fKeyExtractor.convert(value);
		if (fMap.get(key) != value) {
			return false;
		}
		fMap.remove(key);
		return true;
	}

	@CheckForNull
	public V removeByKey(final K key) {
		return fMap.remove(key);
	}

	public void clear() {
		fMap.clear();
	}

	@Override
	public Iterator<V> iterator() {
		return Collections.unmodifiableCollection(fMap.values()).iterator();
	}

	@Override
	public String toString() {
		return fMap.toString();
	}
}
