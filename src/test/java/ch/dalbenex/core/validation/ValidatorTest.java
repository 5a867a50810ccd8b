/*
 * Starts a continuous Validator over a model opened with the ValidateResourceJobTest helpers,
 * records the inconsistency lists it reports, and checks them at startup, after a statement is
 * added and after a resource is disposed. Validation runs on a two-thread executor, so the test
 * thread polls the recorded lists instead of reading them directly. The session is opened first,
 * then the build provider and the validator are started. The finally block stops the validator
 * before its executor is shut down and before the provider and session it reads from are disposed.
 */
package ch.dalbenex.core.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Literal;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.job.Update;
import ch.dalbenex.core.resourcepool.ResourcePool;
import ch.dalbenex.core.session.BuildSessionProvider;
import ch.dalbenex.core.session.DirectNotificationSession;
import ch.dalbenex.core.session.SessionWriteExecutionWrapper;
import ch.dalbenex.core.validation.inconsistency.CountInconsistency;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.core.validation.inconsistency.TypeInvalid;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The continuous validator reports the inconsistencies of the model and their change after an edit through its
 * validation notificator.
 */
public class ValidatorTest {

	@Rule
	public TemporaryFolder fFolder = new TemporaryFolder();

	/** Records the latest inconsistencies reported for each resource. */
	private static final class RecordingNotificator extends DummyValidationNotificator {

		/**
		 * A concurrent map, because handle runs on validator threads while the test thread polls
		 * in await; lookups with a new Resource(guid) rely on Resource's equals and hashCode
		 * matching the reported node.
		 */
		final Map<INode, List<IResourceInconsistency>> fLatest = new ConcurrentHashMap<>();

		@Override
		public void handle(final IValidationNotification notification) {
			// Any other kind of validation notification is ignored.
			if (notification instanceof NotifyInconsistenciesChanged) {
				final NotifyInconsistenciesChanged changed = (NotifyInconsistenciesChanged) notification;
				// The new inconsistencies are copied into a list so the recorded value can be
				// compared and sized later.
				final List<IResourceInconsistency> list = new ArrayList<>();
				for (final IResourceInconsistency inconsistency : changed.getNewResourceInconsistencies()) {
					list.add(inconsistency);
				}
				// put replaces the earlier list, so after a repair the empty list overwrites the
				// one-element list and await can see size 0.
				fLatest.put(changed.getResource().getResource(), list);
			}
		}

		/**
		 * Polls every 20 ms for up to 20 seconds until the latest list for guid has exactly size
		 * elements. On timeout it returns whatever is recorded, possibly null or a list of another
		 * size, so the caller's assertion shows the actual value.
		 */
		List<IResourceInconsistency> await(final String guid, final int size) throws InterruptedException {
			final long end = System.currentTimeMillis() + 20000;
			while (System.currentTimeMillis() < end) {
				final List<IResourceInconsistency> list = fLatest.get(new Resource(guid));
				if (list != null && list.size() == size) {
					return list;
				}
				Thread.sleep(20);
			}
			return fLatest.get(new Resource(guid));
		}
	}

	@Test
	public void reportsInconsistenciesAndTheirRepairAfterAnEdit() throws Exception {
		final ResourcePool pool = new ResourcePool();
		final DirectNotificationSession session = ValidateResourceJobTest.open(pool, fFolder.getRoot(),
				ValidateResourceJobTest.REX);
		final BuildSessionProvider provider = new BuildSessionProvider(pool, false);
		provider.start();
		final RecordingNotificator notificator = new RecordingNotificator();
		final ExecutorService executor = Executors.newFixedThreadPool(2);
		final Validator validator = new Validator(provider, executor, 2, notificator, false);
		// A zero revalidation delay keeps the wait between an edit and its report short.
		validator.setRevalidationDelay(0);
		validator.start();
		try {
			// These first reports come from the validation run after start, before any edit.
			final List<IResourceInconsistency> circle = notificator.await(ValidateResourceJobTest.CIRCLE, 1);
			assertEquals(String.valueOf(circle), 1, circle.size());
			assertTrue(circle.get(0) instanceof TypeInvalid);
			final List<IResourceInconsistency> nobody = notificator.await(ValidateResourceJobTest.NOBODY, 1);
			assertEquals(String.valueOf(nobody), 1, nobody.size());
			assertTrue(nobody.get(0) instanceof CountInconsistency);

			// The statement is created in NOBODY's own package, with AGE as predicate and the
			// literal "7" as object.
			final Package pkg = ValidateResourceJobTest.packaged(session, ValidateResourceJobTest.NOBODY).getPackage();
			Update.createStatement(new SessionWriteExecutionWrapper(session), pkg,
					new Resource(ValidateResourceJobTest.NOBODY), new Resource(ValidateResourceJobTest.AGE),
					new Literal("7"));

			// Once the statement exists, NOBODY's count inconsistency must go away, which is
			// reported as an empty list.
			assertEquals(new ArrayList<IResourceInconsistency>(), notificator.await(ValidateResourceJobTest.NOBODY, 0));

			// a removed resource has no inconsistencies any more
			Update.disposeResource(new SessionWriteExecutionWrapper(session), new Resource(ValidateResourceJobTest.CIRCLE));
			assertEquals(new ArrayList<IResourceInconsistency>(), notificator.await(ValidateResourceJobTest.CIRCLE, 0));
		} finally {
			validator.stop();
			executor.shutdownNow();
			provider.dispose();
			session.dispose();
		}
	}

}
