package ch.dalbenex.util.collection.immutable;

import net.jcip.annotations.Immutable;

/**
 * An immutable ordered set of exactly one element.
 */
@Immutable
public class ImmutableSingletonOrderedSet<T> extends AbstractImmutableSingleton<T> implements IImmutableOrderedSet<T> {

	public ImmutableSingletonOrderedSet(final T value) {
		// One element cannot repeat, so list and set share a base.
		super(value);
	}
}
