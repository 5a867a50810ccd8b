package ch.dalbenex.util.run;

import java.util.concurrent.CountDownLatch;

final class Latches {

	private Latches() {
	}

	/** Waits until the latch is released, ignoring interrupts but restoring the interrupt flag. */
	static void awaitUninterruptibly(final CountDownLatch latch) {
		boolean interrupted = false;
		while (true) {
			try {
				latch.await();
				break;
			} catch (final InterruptedException e) {
				interrupted = true;
			}
		}
		if (interrupted) {
			Thread.currentThread().interrupt();
		}
	}
}
