/*
 * Checks that each kind of dependency query is told about a change to a statement it read and
 * about no other. setUp opens a session in a new temporary folder and creates two Class resources,
 * each with a name statement, and tearDown disposes the session. CachedQuery keeps its result and
 * runs again on the next get after a change. ReadJobQuery runs its job through the session and
 * reads the new value after a change. ReadJobNonNullObserver keeps reporting changes until its
 * handle is removed. Each test first changes fBobName and expects no notification, then changes
 * fAliceName.
 */
package ch.dalbenex.core.dependency;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Literal;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.dependency.query.CachedQuery;
import ch.dalbenex.core.dependency.query.ReadJobNonNullObserver;
import ch.dalbenex.core.dependency.query.ReadJobQuery;
import ch.dalbenex.core.job.IDependencyReadJobExecutor;
import ch.dalbenex.core.job.IWriteJobExecutor;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.job.Update;
import ch.dalbenex.core.resourcepool.ResourcePool;
import ch.dalbenex.core.select.SelectStatements;
import ch.dalbenex.core.session.DirectNotificationSession;
import ch.dalbenex.core.session.SessionWriteExecutionWrapper;
import ch.dalbenex.example.ModelExample;
import ch.dalbenex.util.listener.IListenerHandle;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The dependency queries hear of a change to a statement they read, and of no other: a model with the names of
 * alice and bob, and queries that read alice's statements.
 */
public class DependencyQueryTest {

	@Rule
	public TemporaryFolder fFolder = new TemporaryFolder();

	private DirectNotificationSession fSession;
	private IWriteJobExecutor fWriter;
	private Package fPkg;
	private Resource fAlice;
	private Statement fAliceName;
	private Statement fBobName;
	/**
	 * JUnit creates a new test instance for each test method, so this counter starts at 0 in every
	 * test.
	 */
	private final AtomicInteger fChanges = new AtomicInteger();

	@Before
	public void setUp() throws Exception {
		fSession = ModelExample.open(new ResourcePool(), fFolder.getRoot());
		fWriter = new SessionWriteExecutionWrapper(fSession);
		fPkg = Package.create(Select.getScope(fSession), ModelExample.LOCATION, "test");
		fAlice = Update.createResourceNoDefaults(fWriter, fPkg, CorePackage.Class);
		final Resource bob = Update.createResourceNoDefaults(fWriter, fPkg, CorePackage.Class);
		fAliceName = Update.createStatement(fWriter, fPkg, fAlice, CorePackage.NamedResource_name,
				new Literal("alice"));
		fBobName = Update.createStatement(fWriter, fPkg, bob, CorePackage.NamedResource_name, new Literal("bob"));
	}

	@After
	public void tearDown() {
		fSession.dispose();
	}

	@Test
	public void cachedQueryKeepsItsResultUntilAStatementItReadChanges() throws Exception {
		final AtomicInteger runs = new AtomicInteger();
		final CachedQuery<String> query = new CachedQuery<String>() {
			@Override
			protected String executeQuery(final IDependencyCollector collector) {
				runs.incrementAndGet();
				// Passing the collector records the statements of fAlice as what this query
				// depends on.
				return fSession.execute(new SelectStatements(fAlice), collector).toString();
			}

			@Override
			protected void handleDependencyChanged() {
				fChanges.incrementAndGet();
			}
		};
		final String before = query.get();
		Update.modify(fWriter, fBobName, new Literal("robert"));
		// assertSame shows the result object was kept and not computed again after the unrelated
		// write.
		Assert.assertSame(before, query.get());
		Assert.assertEquals(0, fChanges.get());

		Update.modify(fWriter, fAliceName, new Literal("alicia"));
		// The notification comes during the write itself, before the next get.
		Assert.assertEquals(1, fChanges.get());
		final int runsBefore = runs.get();
		Assert.assertTrue(query.get().contains("alicia"));
		// The next get after the change runs the query exactly once more.
		Assert.assertEquals(runsBefore + 1, runs.get());
	}

	@Test
	public void queryIsNotifiedWhenAStatementItReadChangesOnly() throws Exception {
		final ReadJobQuery<String> query = new ReadJobQuery<String>(fSession) {
			@Override
			protected String executeQuery(final IDependencyReadJobExecutor executor,
					final IDependencyCollector collector) {
				// Takes the first name statement of fAlice in fPkg and returns its object's text,
				// which the test compares with the text of the expected Literal.
				return executor.execute(new SelectStatements(fAlice), collector).forPackage(fPkg)
						.forPredicate(CorePackage.NamedResource_name).getFirst().object().toString();
			}

			@Override
			protected void handleDependencyChanged() {
				fChanges.incrementAndGet();
			}
		};
		Assert.assertEquals(new Literal("alice").toString(), query.get());

		Update.modify(fWriter, fBobName, new Literal("robert"));
		Assert.assertEquals(0, fChanges.get());

		Update.modify(fWriter, fAliceName, new Literal("alicia"));
		Assert.assertEquals(1, fChanges.get());
		// After the notification, get returns the new name.
		Assert.assertEquals(new Literal("alicia").toString(), query.get());
	}

	@Test
	public void observerListensAgainAfterEachChangeUntilRemoved() throws Exception {
		final IListenerHandle handle = new ReadJobNonNullObserver() {
			@Override
			protected ReadJobNonNull<?> getReadJob() {
				return new SelectStatements(fAlice);
			}
		}.listen(fSession, fChanges::incrementAndGet);

		Update.modify(fWriter, fBobName, new Literal("robert"));
		Assert.assertEquals(0, fChanges.get());
		// Update.modify returns the statement that now holds the value, and the later writes use
		// that returned statement instead of fAliceName.
		Statement aliceName = Update.modify(fWriter, fAliceName, new Literal("alicia"));
		Assert.assertEquals(1, fChanges.get());
		aliceName = Update.modify(fWriter, aliceName, new Literal("ali"));
		// The second write to the name is counted too, so the observer keeps listening after its
		// first notification.
		Assert.assertEquals(2, fChanges.get());

		handle.remove();
		Update.modify(fWriter, aliceName, new Literal("al"));
		// After handle.remove() a further write is not counted.
		Assert.assertEquals(2, fChanges.get());
	}
}
