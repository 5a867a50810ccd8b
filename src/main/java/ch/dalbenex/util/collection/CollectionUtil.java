package ch.dalbenex.util.collection;

import ch.dalbenex.util.collection.immutable.ImmutableOrderedSet;
import ch.dalbenex.util.collection.immutable.ImmutableUnOrderedSet;
import ch.dalbenex.util.convert.ConvertingIterator;
import ch.dalbenex.util.convert.IConverter;
import ch.dalbenex.util.filter.IFilter;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;

import javax.annotation.CheckForNull;

import net.jcip.annotations.Immutable;

/**
 * Static helpers on collections, iterables and arrays.
 */
@Immutable
public final class CollectionUtil {

	private CollectionUtil() {
	}

	/** @return a new mutable list of the elements */
	public static <T> List<T> asList(final Iterable<? extends T> elements) {
		return asList(elements.iterator());
	}

	/** @return a new mutable list of the remaining elements */
	public static <T> List<T> asList(final Iterator<? extends T> elements) {
		final List<T> result = new ArrayList<>();
		while (elements.hasNext()) {
			result.add(elements.next());
		}
		return result;
	}

	/** @return a new mutable list: empty for null, otherwise of the one element */
	public static <T> List<T> asList(@CheckForNull final T element) {
		final List<T> result = new ArrayList<>(1);
		if (element != null) {
			result.add(element);
		}
		return result;
	}

	/** @return an unmodifiable copy, in the iteration order of the argument */
	public static <T> Set<T> asSet(final Collection<? extends T> elements) {
		return Collections.unmodifiableSet(new LinkedHashSet<T>(elements));
	}

	public static <T> void addElements(final Collection<? super T> target, final Iterable<? extends T> elements) {
		for (final T element : elements) {
			target.add(element);
		}
	}

	/** @return a new sorted list */
	public static <T> List<T> asSortedList(final Iterable<? extends T> elements, final Comparator<? super T> comparator) {
		final List<T> result = asList(elements);
		result.sort(comparator);
		return result;
	}

	public static <T> boolean contains(final Iterable<? extends T> elements, final T element) {
		for (final T current : elements) {
			if (Objects.equals(current, element)) {
				return true;
			}
		}
		return false;
	}

	/** @return a lazy view of the converted elements */
	public static <S, T> Iterable<T> convert(final Iterable<? extends S> elements, final IConverter<? super S, ? extends T> converter) {
		return () -> ConvertingIterator.create(elements.iterator(), converter);
	}

	/** @return a lazy view of the converted elements */
	public static <S, T> IOrderedCollection<T> convert(final IOrderedCollection<? extends S> elements, final IConverter<? super S, ? extends T> converter) {
		return new AbstractOrderedCollection<T>() {
			@Override
			public int size() {
				return elements.size();
			}

			@Override
			public T get(final int index) {
				return converter.convert(elements.get(index));
			}

			@Override
			public boolean contains(final T element) {
				return containsAny(element);
			}

			@Override
			public Iterator<T> iterator() {
				return ConvertingIterator.create(elements.iterator(), converter);
			}
		};
	}

	/** @return a new mutable list of the included elements */
	public static <T> List<T> filter(final Iterable<? extends T> elements, final IFilter<? super T> filter) {
		final List<T> result = new ArrayList<>();
		for (final T element : elements) {
			if (filter.include(element)) {
				result.add(element);
			}
		}
		return result;
	}

	public static <T> T first(final Iterable<? extends T> elements) {
		final Iterator<? extends T> iterator = elements.iterator();
		if (!iterator.hasNext()) {
			throw new NoSuchElementException("Tried to get the first element of an empty collection!");
		}
		return iterator.next();
	}

	@CheckForNull
	public static <T> T firstOrNull(final Iterable<? extends T> elements) {
		return nextOrNull(elements.iterator());
	}

	public static <T> T last(final List<? extends T> elements) {
		if (elements.isEmpty()) {
			throw new NoSuchElementException("Tried to get the last element of an empty list!");
		}
		return elements.get(elements.size() - 1);
	}

	@CheckForNull
	public static <T> T lastOrNull(final List<? extends T> elements) {
		return elements.isEmpty() ? null : elements.get(elements.size() - 1);
	}

	@CheckForNull
	public static <T> T lastOrNull(final T[] elements) {
		return elements.length == 0 ? null : elements[elements.length - 1];
	}

	@CheckForNull
	public static <T> T lastOrNull(final IOrderedCollection<? extends T> elements) {
		return elements.getLastOrNull();
	}

	@CheckForNull
	public static <T> T nextOrNull(final Iterator<? extends T> iterator) {
		return iterator.hasNext() ? iterator.next() : null;
	}

	public static <T> int indexOf(final IOrderedCollection<T> elements, final T element) {
		return elements.indexOf(element);
	}

	/** @return the elements of the first collection that the set contains */
	public static <T> IUnOrderedSet<T> intersect(final ICollection<T> elements, final IUnOrderedSet<T> set) {
		final ImmutableUnOrderedSet.Builder<T> builder = ImmutableUnOrderedSet.buildUnOrderedSet();
		for (final T element : elements) {
			if (set.contains(element)) {
				builder.add(element);
			}
		}
		return builder.createCollection();
	}

	/** @return the elements of the first set that the second contains, in the order of the first */
	public static <T> IOrderedSet<T> intersectOrdered(final IOrderedSet<T> set1, final IOrderedSet<T> set2) {
		return intersectOrdered(set1, set2, ImmutableOrderedSet.<T> buildOrderedSet());
	}

	/** @return the elements of the first set that the second contains, in the order of the first */
	public static <T, C> C intersectOrdered(final IOrderedSet<T> set1, final IOrderedSet<T> set2, final ICollectionBuilder<T, C> builder) {
		for (final T element : set1) {
			if (set2.contains(element)) {
				builder.add(element);
			}
		}
		return builder.createCollection();
	}

	/** @return a new array: the elements followed by the one element */
	public static Object[] appendArrayElement(final Object[] elements, @CheckForNull final Object element) {
		final Object[] result = new Object[elements.length + 1];
		System.arraycopy(elements, 0, result, 0, elements.length);
		result[elements.length] = element;
		return result;
	}

	/** @return a new array without the element at the index */
	public static Object[] removeArrayElement(final Object[] elements, final int index) {
		final Object[] result = new Object[elements.length - 1];
		System.arraycopy(elements, 0, result, 0, index);
		System.arraycopy(elements, index + 1, result, index, elements.length - index - 1);
		return result;
	}

	/** @return an unmodifiable view of the map */
	public static <K, V> IMap<K, V> unmodifiableMap(final IMap<K, ? extends V> map) {
		return new UnmodifiableMap<>(map);
	}

	@Immutable
	private static final class UnmodifiableMap<K, V> extends AbstractMap<K, V> implements IMap<K, V> {

		private final Map<K, V> fMap;

		UnmodifiableMap(final Map<K, ? extends V> map) {
			fMap = Collections.unmodifiableMap(map);
		}

		@Override
		@CheckForNull
		public V get(@CheckForNull final Object key) {
			return fMap.get(key);
		}

		@Override
		public boolean containsKey(@CheckForNull final Object key) {
			return fMap.containsKey(key);
		}

		@Override
		public int size() {
			return fMap.size();
		}

		@Override
		public Set<Map.Entry<K, V>> entrySet() {
			return fMap.entrySet();
		}
	}
}
