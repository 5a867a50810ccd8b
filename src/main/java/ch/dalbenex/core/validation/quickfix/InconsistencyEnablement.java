/*
 * Mutable enablement flag, initially enabled; synchronized accessors let one thread disable a fix
 * while another checks it.
 */
package ch.dalbenex.core.validation.quickfix;

import net.jcip.annotations.ThreadSafe;

@ThreadSafe
public class InconsistencyEnablement implements IInconsistencyEnablement {

	private boolean fEnabled = true;

	public InconsistencyEnablement() {
	}

	@Override
	public synchronized boolean isEnabled() {
		return fEnabled;
	}

	public synchronized void enable() {
		fEnabled = true;
	}


	public synchronized void disable() {
		fEnabled = false;
	}

}
