/*
 * A single shared patch that carries no simple patches, yet is never empty or obsolete, so it
 * still takes a place in a patch sequence. Its inverse is a second private instance built with it,
 * which points back to INSTANCE, so inverse().inverse() returns INSTANCE.
 */
package ch.dalbenex.core.patch;

import java.util.Collections;
import java.util.Iterator;

public class ExternalChangePatch implements IPatch {

	public static final ExternalChangePatch INSTANCE = new ExternalChangePatch();
	
	private final ExternalChangePatch fInverse;
	
	private ExternalChangePatch() {
		// Passing this gives the partner its link back; the partner's own constructor creates no
		// further instance.
		fInverse = new ExternalChangePatch(this);
	}
	
	private ExternalChangePatch(final ExternalChangePatch inverse) {
		fInverse = inverse;
	}
	
	@Override
	public Iterator<? extends ISimplePatch> getSimplePatchIterator() {
		return Collections.<ISimplePatch> emptySet().iterator();
	}

	@Override
	public void iterateAllPatches(final ISimplePatchVisitor visitor) {
	}
	
	@Override
	public boolean isObsolete(final IPatch nextElement) {
		return false;
	}
	
	@Override
	public boolean isEmpty() {
		return false;
	}
	
	@Override
	public IPatch inverse() {
		return fInverse;
	}
}
