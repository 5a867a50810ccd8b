package ch.dalbenex.util;

import java.util.List;

/**
 * Object handlers collecting into a list.
 */
public final class CollectionHandler {

	private CollectionHandler() {
	}

	/** A handler appending each object to the list and returning TRUE. */
	public static <E> IObjectHandler<E, Boolean> create(final List<? super E> list) {
		return object -> {
			list.add(object);
			return Boolean.TRUE;
		};
	}
}
