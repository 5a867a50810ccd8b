package ch.dalbenex.util.collection;

import ch.dalbenex.util.collection.tree.IMappedList;
import ch.dalbenex.util.convert.IConverter;

public interface IValueIndexMappingSupport<T> {

	/** @return an always up-to-date view of the converted values, with index look-up */
	<K> IMappedList<K> createMapping(IConverter<T, K> converter);
}
