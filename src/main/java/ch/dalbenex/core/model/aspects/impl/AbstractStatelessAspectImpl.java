package ch.dalbenex.core.model.aspects.impl;

import javax.annotation.CheckForNull;

import net.jcip.annotations.Immutable;

/**
 * Base class of aspect implementations without state: all instances of the same class are equal.
 */
@Immutable
public abstract class AbstractStatelessAspectImpl {

	public AbstractStatelessAspectImpl() {
		super();
	}

	@Override
	public int hashCode() {
		return getClass().hashCode();
	}

	@Override
	public boolean equals(@CheckForNull final Object obj) {
		if (this == obj) {
			return true;
		}
		return obj != null && getClass() == obj.getClass();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName();
	}
}
