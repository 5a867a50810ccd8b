package ch.dalbenex.util.collection;

import java.util.Map;

/**
 * Marker interface of the util maps.
 */
public interface IMap<K, V> extends Map<K, V> {
}
