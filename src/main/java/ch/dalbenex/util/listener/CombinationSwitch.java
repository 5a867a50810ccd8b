package ch.dalbenex.util.listener;

import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.concurrent.ThreadSafe;

/**
 * A switch that can be enabled by several (nested or concurrent) users: it is enabled while more
 * {@code setEnabled(true)} than {@code setEnabled(false)} calls were made.
 */
@ThreadSafe
public class CombinationSwitch {

	private final AtomicInteger fCount = new AtomicInteger();

	public CombinationSwitch() {
	}

	public void setEnabled(final boolean enabled) {
		if (enabled) {
			fCount.incrementAndGet();
		} else {
			fCount.decrementAndGet();
		}
	}

	public boolean isEnabled() {
		return fCount.get() > 0;
	}
}
