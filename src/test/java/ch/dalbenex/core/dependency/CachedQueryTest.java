package ch.dalbenex.core.dependency;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Literal;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.dependency.query.CachedQuery;
import ch.dalbenex.core.job.IWriteJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.job.Update;
import ch.dalbenex.core.resourcepool.ResourcePool;
import ch.dalbenex.core.select.SelectStatements;
import ch.dalbenex.core.session.DirectNotificationSession;
import ch.dalbenex.core.session.SessionWriteExecutionWrapper;
import ch.dalbenex.example.ModelExample;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CachedQueryTest {

	@Rule
	public TemporaryFolder fFolder = new TemporaryFolder();

	@Test
	public void cachedQueryKeepsItsResultUntilAStatementItReadChanges() throws Exception {
		final DirectNotificationSession session = ModelExample.open(new ResourcePool(), fFolder.getRoot());
		final IWriteJobExecutor writer = new SessionWriteExecutionWrapper(session);
		final Package pkg = Package.create(Select.getScope(session), ModelExample.LOCATION, "test");
		final Resource alice = Update.createResourceNoDefaults(writer, pkg, CorePackage.Class);
		final Resource bob = Update.createResourceNoDefaults(writer, pkg, CorePackage.Class);
		final Statement aliceName = Update.createStatement(writer, pkg, alice, CorePackage.NamedResource_name,
				new Literal("alice"));
		final Statement bobName = Update.createStatement(writer, pkg, bob, CorePackage.NamedResource_name,
				new Literal("bob"));

		final AtomicInteger runs = new AtomicInteger();
		final AtomicInteger changes = new AtomicInteger();
		final CachedQuery<String> query = new CachedQuery<String>() {
			@Override
			protected String executeQuery(final IDependencyCollector collector) {
				runs.incrementAndGet();
				return session.execute(new SelectStatements(alice), collector).toString();
			}

			@Override
			protected void handleDependencyChanged() {
				changes.incrementAndGet();
			}
		};
		final String before = query.get();
		Update.modify(writer, bobName, new Literal("robert"));
		Assert.assertSame(before, query.get());
		Assert.assertEquals(0, changes.get());

		Update.modify(writer, aliceName, new Literal("alicia"));
		Assert.assertEquals(1, changes.get());
		final int runsBefore = runs.get();
		Assert.assertTrue(query.get().contains("alicia"));
		Assert.assertEquals(runsBefore + 1, runs.get());
		session.dispose();
	}
}
