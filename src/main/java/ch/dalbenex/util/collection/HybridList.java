/*
 * A random-access list over an array list whose mappings find elements by converted value. Every
 * change bumps a version and may flip the list between linear and indexed mode. An indexed mapping
 * rebuilds its hash of first and last positions only when its version lags, while linear mode
 * scans and drops any old index.
 */
package ch.dalbenex.util.collection;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.RandomAccess;

import javax.annotation.CheckForNull;
import net.jcip.annotations.NotThreadSafe;

import ch.dalbenex.util.collection.tree.IMappedList;
import ch.dalbenex.util.convert.IConverter;

/**
 * Array list with derived value mappings ({@link #createMapping(IConverter)}). Small lists search the
 * mappings linearly; once the list grows beyond {@code maxLinearSize} the mappings use a hash index
 * (rebuilt lazily after modifications) until the list shrinks below {@code minIndexedSize}.
 */
@NotThreadSafe
public class HybridList<T> extends AbstractList<T> implements RandomAccess, IValueIndexMappingSupport<T> {

	/** Creates the mappings of a list. */
	public interface IMappingFactory<T> {

		void updateMappings(IValueIndexMappingSupport<T> mappingSupport);
	}

	private final int fMinIndexedSize;
	private final int fMaxLinearSize;
	private final ArrayList<T> fList;
	/** incremented on every change of the values */
	private int fVersion;
	/**
	 * Starts false, so a new list searches linearly until it grows past the maximum linear size.
	 */
	private boolean fIndexed;

	public HybridList(final int minIndexedSize, final int maxLinearSize, final int initialSize, final IMappingFactory<T> mappingFactory) {
		fMinIndexedSize = minIndexedSize;
		fMaxLinearSize = maxLinearSize;
		fList = new ArrayList<>(initialSize);
		// Called last, after fList exists, so the factory creates its mappings against a ready
		// list.
		mappingFactory.updateMappings(this);
	}

	private void changed() {
		fVersion++;
		final int size = fList.size();
		// Hysteresis between the two bounds. With a minimum of 8 and a maximum of 32, indexing
		// starts when the size reaches 33 and stops only when it falls to 7, so a size hovering
		// near one bound does not flip the mode each time.
		if (fIndexed ? size < fMinIndexedSize : size > fMaxLinearSize) {
			fIndexed = !fIndexed;
		}
	}

	@Override
	public T get(final int index) {
		return fList.get(index);
	}

	@Override
	public T set(final int index, final T element) {
		// set leaves modCount alone because the size is unchanged, but it still bumps the version
		// because a value changed.
		final T old = fList.set(index, element);
		changed();
		return old;
	}

	@Override
	public void add(final int index, final T element) {
		fList.add(index, element);
		// Structural changes bump modCount so that iterators inherited from AbstractList fail
		// fast.
		modCount++;
		changed();
	}

	@Override
	public T remove(final int index) {
		final T old = fList.remove(index);
		modCount++;
		changed();
		return old;
	}

	@Override
	public int size() {
		return fList.size();
	}

	@Override
	public <K> IMappedList<K> createMapping(final IConverter<T, K> converter) {
		return new Mapping<K>(converter);
	}

	private final class Mapping<K> implements IMappedList<K> {

		private final IConverter<T, K> fConverter;
		/** value to {first index, last index}; valid for fIndexVersion */
		@CheckForNull
		private HashMap<K, int[]> fIndex;
		private int fIndexVersion;

		Mapping(final IConverter<T, K> converter) {
			fConverter = converter;
		}

		private K get(final int index) {
			return fConverter.convert(fList.get(index));
		}

		@CheckForNull
		private int[] lookUp(@CheckForNull final Object value) {
			HashMap<K, int[]> index = fIndex;
			// The index is rebuilt in full when it is missing or stale; one rebuild serves all
			// lookups until the next change.
			if (index == null || fIndexVersion != fVersion) {
				index = new HashMap<>();
				for (int i = 0; i < fList.size(); i++) {
					final int position = i;
					// Records the first and last position per value; for example, values A, B, A
					// at 0, 1, 2 give A to {0, 2} and B to {1, 1}.
					index.compute(get(i), (key, positions) -> positions == null ? new int[] { position, position } : new int[] { positions[0], position });
				}
				fIndex = index;
				fIndexVersion = fVersion;
			}
			return index.get(value);
		}

		@Override
		public boolean contains(@CheckForNull final Object value) {
			return indexOf(value) >= 0;
		}

		@Override
		public int indexOf(@CheckForNull final Object value) {
			if (fIndexed) {
				final int[] positions = lookUp(value);
				return positions != null ? positions[0] : -1;
			}
			// Frees the index in linear mode; a later switch back to indexed mode rebuilds it from
			// scratch.
			fIndex = null;
			for (int i = 0; i < fList.size(); i++) {
				if (Objects.equals(get(i), value)) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public int lastIndexOf(@CheckForNull final Object value) {
			if (fIndexed) {
				final int[] positions = lookUp(value);
				return positions != null ? positions[1] : -1;
			}
			fIndex = null;
			for (int i = fList.size() - 1; i >= 0; i--) {
				if (Objects.equals(get(i), value)) {
					return i;
				}
			}
			return -1;
		}
	}
}
