/*
 * Tests the joinable types and OrderedRunnableList with real threads and latches. Each test has a
 * 10-second timeout, so a hang fails instead of blocking the build.
 */
package ch.dalbenex.util.run;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class RunTest {

	@Test(timeout = 10000)
	public void joinBlocksUntilReleased() throws Exception {
		final JoinableProxy proxy = new JoinableProxy();
		final CountDownLatch joined = new CountDownLatch(1);
		// The joiner blocks in proxy.join before any delegate is set.
		final Thread joiner = new Thread(() -> {
			proxy.join();
			joined.countDown();
		});
		joiner.start();
		assertFalse(joined.await(100, TimeUnit.MILLISECONDS));
		final JoinableLatch latch = new JoinableLatch();
		proxy.set(latch);
		assertFalse("the proxy joins its delegate", joined.await(100, TimeUnit.MILLISECONDS));
		// Canceling the delegate latch releases the proxy's join.
		latch.canceled();
		assertTrue(joined.await(5, TimeUnit.SECONDS));
		assertTrue(latch.isCanceled());
		// FINISHED and a compound of finished joinables return at once.
		IJoinable.FINISHED.join();
		new CompoundJoinable(Arrays.asList(latch, IJoinable.FINISHED)).join();
	}

	@Test(timeout = 10000)
	public void orderedRunnableListRunsInOrder() throws Exception {
		final List<Runnable> dispatchers = new ArrayList<>();
		// The executor only records each dispatch runnable, so the test decides when, or whether,
		// it runs.
		final OrderedRunnableList list = new OrderedRunnableList(new ISyncAsyncRunnableExecutor() {
			@Override
			public void asyncExec(final Runnable runnable) {
				dispatchers.add(runnable);
			}
		});
		final List<Integer> order = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			final int index = i;
			list.asyncExec(() -> order.add(Integer.valueOf(index)));
		}
		assertEquals(1, dispatchers.size()); // one dispatch for the pending runnables
		// syncExecNow runs the pending runnables on this thread in submission order.
		list.syncExecNow();
		assertEquals(Arrays.asList(0, 1, 2), order);
		dispatchers.get(0).run(); // nothing left to do
		assertEquals(3, order.size());

		final CountDownLatch done = new CountDownLatch(1);
		final Thread producer = new Thread(() -> {
			list.asyncExec(() -> order.add(Integer.valueOf(3)));
			list.asyncExec(done::countDown);
		});
		producer.start();
		// The test thread dispatches until done counts down; that countdown is queued after adding
		// 3, so 3 is recorded by then.
		list.awaitAndDispatch(done);
		assertEquals(Arrays.asList(0, 1, 2, 3), order);
	}
}
