/*
 * Checks that a read job's result is reused from a cache until a statement the job read changes.
 * createModel builds two Class resources, each with a name statement, and CountingNameJob reads
 * the statements of one subject while counting how often its body really runs. The same rule is
 * tested three ways: the session's own cache through execute, a standalone ReadJobCache filled
 * with a dependency gathered by a DependencySet builder, and a ReadJobQuery answered from the
 * session cache. In each test, changing fBobName must leave the result and notifications alone,
 * and changing fAliceName must drop them.
 */
package ch.dalbenex.core.cache;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Literal;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.dependency.DependencySet;
import ch.dalbenex.core.dependency.IDependencyCollector;
import ch.dalbenex.core.dependency.query.ReadJobQuery;
import ch.dalbenex.core.job.IDependencyReadJobExecutor;
import ch.dalbenex.core.job.IWriteJobExecutor;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.job.Update;
import ch.dalbenex.core.resourcepool.ResourcePool;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.select.SelectStatements;
import ch.dalbenex.core.session.DirectNotificationSession;
import ch.dalbenex.core.session.SessionWriteExecutionWrapper;
import ch.dalbenex.example.ModelExample;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReadJobCacheTest {

	@Rule
	public TemporaryFolder fFolder = new TemporaryFolder();

	/** A cached read job that counts how often it really runs. */
	private static final class CountingNameJob extends ReadJobNonNull<String> {
		private final INode fSubject;
		private int fRuns = 0;

		CountingNameJob(final INode subject) {
			// The run counts below stay at 1 across repeated executions only if the true passed
			// here lets the result be taken from a cache.
			super(true);
			fSubject = subject;
		}

		@Override
		protected String doExecuteOn(final ISelectable selectable) {
			// This counts only runs where the body executes, so a cache hit leaves fRuns
			// unchanged.
			fRuns++;
			// The result is the text of the selected statements, so it contains the name literal;
			// the test checks for "alicia" in it after the change.
			return selectable.execute(new SelectStatements(fSubject)).toString();
		}
	}

	private DirectNotificationSession fSession;
	private IWriteJobExecutor fWriter;
	private Resource fAlice;
	private Statement fAliceName;
	private Statement fBobName;

	/** alice and bob, each with a name. */
	private void createModel() throws Exception {
		// The TemporaryFolder rule gives every test a new directory, so each test opens its own
		// session.
		fSession = ModelExample.open(new ResourcePool(), fFolder.getRoot());
		fWriter = new SessionWriteExecutionWrapper(fSession);
		final Package pkg = Package.create(Select.getScope(fSession), ModelExample.LOCATION, "test");
		fAlice = Update.createResourceNoDefaults(fWriter, pkg, CorePackage.Class);
		final Resource bob = Update.createResourceNoDefaults(fWriter, pkg, CorePackage.Class);
		fAliceName = Update.createStatement(fWriter, pkg, fAlice, CorePackage.NamedResource_name, new Literal("alice"));
		// Both name statements are kept, so a test can change the one its job does not read and
		// then the one it does.
		fBobName = Update.createStatement(fWriter, pkg, bob, CorePackage.NamedResource_name, new Literal("bob"));
	}

	@Test
	public void sessionCacheDropsAResultWhoseDependencyChanged() throws Exception {
		createModel();
		final CountingNameJob job = new CountingNameJob(fAlice);
		final String before = fSession.execute(job);
		// The second execute returns the same text while fRuns stays at 1, so it was answered from
		// the session cache.
		Assert.assertEquals(before, fSession.execute(job));
		Assert.assertEquals(1, job.fRuns);

		// fBobName is not among the statements read for fAlice, so the cached result must survive
		// this write.
		Update.modify(fWriter, fBobName, new Literal("robert"));
		Assert.assertEquals(before, fSession.execute(job));
		Assert.assertEquals(1, job.fRuns);

		Update.modify(fWriter, fAliceName, new Literal("alicia"));
		// The change to the statement the job read drops the entry: the job runs a second time and
		// sees the new literal.
		Assert.assertTrue(fSession.execute(job).contains("alicia"));
		Assert.assertEquals(2, job.fRuns);
		fSession.dispose();
	}

	/** The cache of a ThreadBoundSession, with a dependency gathered as a ChangeNotificationQuery gathers it. */
	@Test
	public void readJobCacheDropsAResultWhoseDependencyChangedAfterItWasPromoted() throws Exception {
		createModel();
		final ReadJobCache cache = new ReadJobCache(4);
		final CountingNameJob job = new CountingNameJob(fAlice);
		// The builder gathers what execute reads; acquireDependency hands that dependency to the
		// cache entry, and cleanup runs in finally even when execute or addCachedResult throws.
		final DependencySet.IBuilder builder = DependencySet.build(this);
		final String result;
		try {
			result = fSession.execute(job, builder);
			cache.addCachedResult(job, result, builder.acquireDependency());
		} finally {
			builder.cleanup();
		}
		// The entry is hit three times before any write, so the drop tested below applies to an
		// entry that has already been read repeatedly.
		for (int i = 0; i < 3; i++) {
			Assert.assertEquals(result, cache.getCachedResult(job).getResult());
		}

		Update.modify(fWriter, fBobName, new Literal("robert"));
		Assert.assertEquals(result, cache.getCachedResult(job).getResult());

		Update.modify(fWriter, fAliceName, new Literal("alicia"));
		// After the write, getCachedResult returns null and size is 0, so the entry was removed
		// and not just skipped on lookup.
		Assert.assertNull(cache.getCachedResult(job));
		Assert.assertEquals(0, cache.size());
		fSession.dispose();
	}

	/** A query answered from the session cache gets a copy of the cached result's dependency. */
	@Test
	public void queryAnsweredFromTheCacheIsNotifiedWhenTheCachedDependencyChanges() throws Exception {
		createModel();
		final CountingNameJob job = new CountingNameJob(fAlice);
		// This run fills the session cache, so query.get below is answered from it and fRuns is
		// still 1 at the check.
		fSession.execute(job);
		final AtomicInteger changes = new AtomicInteger();
		final ReadJobQuery<String> query = new ReadJobQuery<String>(fSession) {
			@Override
			protected String executeQuery(final IDependencyReadJobExecutor executor,
					final IDependencyCollector collector) {
				// The query's own collector is passed in, so the dependency of the cached result
				// reaches the query and its notification works without running the job again.
				return executor.execute(job, collector);
			}

			@Override
			protected void handleDependencyChanged() {
				changes.incrementAndGet();
			}
		};
		query.get();
		Assert.assertEquals(1, job.fRuns);

		Update.modify(fWriter, fBobName, new Literal("robert"));
		Assert.assertEquals(0, changes.get());
		Update.modify(fWriter, fAliceName, new Literal("alicia"));
		// Only the write to the statement the job read triggers handleDependencyChanged, exactly
		// once.
		Assert.assertEquals(1, changes.get());
		fSession.dispose();
	}
}
