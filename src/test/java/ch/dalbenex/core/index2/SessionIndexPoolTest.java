/*
 * Tests SessionIndexPool's caching of one index per session context, its removal of indexes with
 * deactivation, and its sharing of one index under concurrent requests. A stub index keeps the
 * MultiThreadedSession the pool hands to the factory and disposes it when deactivated. The factory
 * records every index it builds and sleeps 50 ms, which widens the window in which concurrent
 * requests overlap. setUp opens a session on a fresh ResourcePool and starts a
 * BuildSessionProvider on the same pool; each pool under test is built on that provider. tearDown
 * disposes the provider, then the session.
 */
package ch.dalbenex.core.index2;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.dependency.IDependencyCollector;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.job.Update;
import ch.dalbenex.core.resourcepool.ResourcePool;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.session.BuildSessionProvider;
import ch.dalbenex.core.session.DirectNotificationSession;
import ch.dalbenex.core.session.GlobalSessionContext;
import ch.dalbenex.core.session.MultiThreadedSession;
import ch.dalbenex.core.session.ScopeSessionContext;
import ch.dalbenex.core.session.SessionWriteExecutionWrapper;
import ch.dalbenex.example.ModelExample;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SessionIndexPoolTest {

	/** An index that only holds the session it was built on. */
	private static final class SessionHoldingIndex implements ISessionIndex, ISessionIndexHandle<SessionHoldingIndex> {
		private final MultiThreadedSession fSession;
		/**
		 * Starts true and is cleared by deactivate; removedIndexIsDeactivatedAndRebuilt checks it.
		 */
		private boolean fActive = true;

		SessionHoldingIndex(final MultiThreadedSession session) {
			fSession = session;
		}

		@Override
		public Class<? extends ISessionIndex> getIndexInterface() {
			return SessionHoldingIndex.class;
		}

		@Override
		public void activate() {
			fActive = true;
		}

		@Override
		public void deactivate() {
			fActive = false;
			// Disposing the held session lets a test see that deactivation reached the index's
			// session.
			fSession.dispose();
		}

		@Override
		public SessionHoldingIndex getSessionIndex() {
			return this;
		}
	}

	private static final class Factory implements ISessionIndexFactory<SessionHoldingIndex, ISessionIndexDependencyFactory<?>> {
		/**
		 * Synchronized because concurrentRequestsShareOneIndex calls createIndex from pool
		 * threads. Its size is the number of indexes built.
		 */
		final List<SessionHoldingIndex> fCreated = Collections.synchronizedList(new ArrayList<SessionHoldingIndex>());

		@Override
		public ISessionIndexHandle<SessionHoldingIndex> createIndex(final MultiThreadedSession session) {
			final SessionHoldingIndex index = new SessionHoldingIndex(session);
			try {
				// The delay keeps a build in progress long enough for concurrent requests to
				// arrive while it runs. On interrupt the flag is restored and creation continues.
				Thread.sleep(50);
			} catch (final InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			fCreated.add(index);
			return index;
		}

		@Override
		public SessionHoldingIndex createDependencyTrackingIndex(final SessionHoldingIndex index,
				final ISessionIndexDependencyFactory<?> dependencyFactory, final IDependencyCollector dependencyCollector) {
			// No tracking wrapper: the index itself is returned unchanged.
			return index;
		}

		@Override
		public Class<SessionHoldingIndex> getIndexInterface() {
			return SessionHoldingIndex.class;
		}
	}

	@Rule
	public TemporaryFolder fFolder = new TemporaryFolder();

	private DirectNotificationSession fSession;
	private BuildSessionProvider fProvider;
	private IResourceScope fScope;

	@Before
	public void setUp() throws Exception {
		final ResourcePool pool = new ResourcePool();
		fSession = ModelExample.open(pool, fFolder.newFolder());
		fScope = Select.getScope(fSession);
		fProvider = new BuildSessionProvider(pool, false);
		// Started before any pool uses it, and disposed in tearDown before the session.
		fProvider.start();
	}

	@After
	public void tearDown() {
		fProvider.dispose();
		fSession.dispose();
	}

	/** The index of a context is built once on a session of that context, reads the pool, and is shared. */
	@Test
	public void indexIsSharedPerContext() {
		// Created before the index exists, so the assertion below shows the index session sees
		// data written through another session on the pool.
		final Resource r = Update.createResourceNoDefaults(new SessionWriteExecutionWrapper(fSession, false),
				Package.createDefault(fScope, ModelExample.LOCATION), CorePackage.Class);
		final SessionIndexPool indexPool = new SessionIndexPool(fProvider);
		final Factory factory = new Factory();
		// Requests in this test happen between enterBuild and leaveBuild. leaveBuild runs in
		// finally, so a failed assertion does not leave the provider in a build.
		fProvider.enterBuild();
		try {
			final SessionHoldingIndex index = indexPool.getOrCreateIndex(new ScopeSessionContext(fScope), factory);
			// A new but equal ScopeSessionContext returns the same index, and the factory ran only
			// once.
			Assert.assertSame(index, indexPool.getOrCreateIndex(new ScopeSessionContext(fScope), factory));
			Assert.assertEquals(1, factory.fCreated.size());
			// The index session is on the requested scope and sees r, so it reads the same pool.
			Assert.assertEquals(fScope, Select.getScope(index.fSession));
			Assert.assertTrue(Select.exists(index.fSession, r));
			// The global context gets an index of its own.
			Assert.assertNotSame(index, indexPool.getOrCreateIndex(GlobalSessionContext.DEFAULT, factory));
		} finally {
			fProvider.leaveBuild();
		}
	}

	/** Removing an index deactivates its handle; the next request builds a new one. */
	@Test
	public void removedIndexIsDeactivatedAndRebuilt() {
		final SessionIndexPool indexPool = new SessionIndexPool(fProvider);
		final Factory factory = new Factory();
		final SessionHoldingIndex index = indexPool.getOrCreateIndex(new ScopeSessionContext(fScope), factory);
		// Removal deactivates the handle, which here also disposes the index's session.
		indexPool.removeIndex(new ScopeSessionContext(fScope), factory);
		Assert.assertFalse(index.fActive);
		Assert.assertTrue(index.fSession.isDisposed());
		// The next request for the same context builds a second index instead of reusing the
		// removed one.
		Assert.assertNotSame(index, indexPool.getOrCreateIndex(new ScopeSessionContext(fScope), factory));
		Assert.assertEquals(2, factory.fCreated.size());
		// Removing a context that never had an index returns here without an exception.
		indexPool.removeIndex(GlobalSessionContext.DEFAULT, factory);
	}

	/** Threads asking at once for the index of one context share a single index. */
	@Test
	public void concurrentRequestsShareOneIndex() throws Exception {
		final SessionIndexPool indexPool = new SessionIndexPool(fProvider);
		final Factory factory = new Factory();
		final ExecutorService executor = Executors.newFixedThreadPool(4);
		try {
			final List<Future<SessionHoldingIndex>> results = new ArrayList<>();
			// Four tasks on four threads request the same context. The 50 ms build delay makes
			// them overlap.
			for (int i = 0; i < 4; i++) {
				results.add(executor.submit(new Callable<SessionHoldingIndex>() {
					@Override
					public SessionHoldingIndex call() {
						return indexPool.getOrCreateIndex(new ScopeSessionContext(fScope), factory);
					}
				}));
			}
			for (final Future<SessionHoldingIndex> result : results) {
				// get() waits for each task and rethrows any failure inside a task as an
				// ExecutionException, failing the test.
				Assert.assertSame(results.get(0).get(), result.get());
			}
			// One build in total, whichever thread triggered it.
			Assert.assertEquals(1, factory.fCreated.size());
		} finally {
			// In finally, so the threads are released even if an assertion fails; all tasks have
			// already completed through get().
			executor.shutdown();
		}
	}
}
