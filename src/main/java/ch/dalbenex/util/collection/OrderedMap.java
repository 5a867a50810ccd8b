/*
 * LinkedHashMap with default insertion ordering, usable wherever the project's IMap is expected.
 */
package ch.dalbenex.util.collection;

import java.util.LinkedHashMap;

/**
 * Insertion ordered {@link IMap}.
 */
public class OrderedMap<K, V> extends LinkedHashMap<K, V> implements IMap<K, V> {

	private static final long serialVersionUID = 1L;

	public OrderedMap() {
		super();
	}
}
