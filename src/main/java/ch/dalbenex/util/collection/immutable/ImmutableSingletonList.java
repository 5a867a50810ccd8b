package ch.dalbenex.util.collection.immutable;

import net.jcip.annotations.Immutable;

/**
 * An immutable list of exactly one element.
 */
@Immutable
public class ImmutableSingletonList<T> extends AbstractImmutableSingleton<T> implements IImmutableFastContainmentList<T> {

	public ImmutableSingletonList(final T value) {
		// The single element is kept by the base singleton class.
		super(value);
	}
}
