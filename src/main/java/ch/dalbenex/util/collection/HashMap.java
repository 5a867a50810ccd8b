/*
 * A java.util.HashMap that also carries the IMap type, adding no behavior of its own.
 */
package ch.dalbenex.util.collection;

/**
 * {@link java.util.HashMap} as an {@link IMap}.
 */
public class HashMap<K, V> extends java.util.HashMap<K, V> implements IMap<K, V> {

	private static final long serialVersionUID = 1L;

	public HashMap() {
		super();
	}

	public HashMap(final int initialCapacity) {
		super(initialCapacity);
	}
}
