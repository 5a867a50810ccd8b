package ch.dalbenex.util;

import javax.annotation.concurrent.Immutable;

/**
 * An opaque revision value.
 */
@Immutable
public final class Revision {

	private Revision() {
		// no revision is made yet
	}
}
