package ch.dalbenex.util;

import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.concurrent.Immutable;

/**
 * An opaque revision value; each {@link #next()} is different from all earlier ones.
 */
@Immutable
public final class Revision {

	private static final AtomicLong sCounter = new AtomicLong();

	private final long fValue;

	private Revision(final long value) {
		fValue = value;
	}

	public static Revision next() {
		return new Revision(sCounter.incrementAndGet());
	}

	@Override
	public boolean equals(final Object obj) {
		return obj instanceof Revision && ((Revision) obj).fValue == fValue;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(fValue);
	}

	@Override
	public String toString() {
		return "Revision " + fValue;
	}
}
