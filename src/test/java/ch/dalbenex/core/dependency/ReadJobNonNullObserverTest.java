package ch.dalbenex.core.dependency;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Literal;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.dependency.query.ReadJobNonNullObserver;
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

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReadJobNonNullObserverTest {

	@Rule
	public TemporaryFolder fFolder = new TemporaryFolder();

	@Test
	public void observerListensAgainAfterEachChangeUntilRemoved() throws Exception {
		final DirectNotificationSession session = ModelExample.open(new ResourcePool(), fFolder.getRoot());
		final IWriteJobExecutor writer = new SessionWriteExecutionWrapper(session);
		final Package pkg = Package.create(Select.getScope(session), ModelExample.LOCATION, "test");
		final Resource alice = Update.createResourceNoDefaults(writer, pkg, CorePackage.Class);
		final Resource bob = Update.createResourceNoDefaults(writer, pkg, CorePackage.Class);
		Statement aliceName = Update.createStatement(writer, pkg, alice, CorePackage.NamedResource_name,
				new Literal("alice"));
		final Statement bobName = Update.createStatement(writer, pkg, bob, CorePackage.NamedResource_name,
				new Literal("bob"));

		final AtomicInteger changes = new AtomicInteger();
		final IListenerHandle handle = new ReadJobNonNullObserver() {
			@Override
			protected ReadJobNonNull<?> getReadJob() {
				return new SelectStatements(alice);
			}
		}.listen(session, changes::incrementAndGet);

		Update.modify(writer, bobName, new Literal("robert"));
		Assert.assertEquals(0, changes.get());
		aliceName = Update.modify(writer, aliceName, new Literal("alicia"));
		Assert.assertEquals(1, changes.get());
		aliceName = Update.modify(writer, aliceName, new Literal("ali"));
		Assert.assertEquals(2, changes.get());

		handle.remove();
		Update.modify(writer, aliceName, new Literal("al"));
		Assert.assertEquals(2, changes.get());
		session.dispose();
	}
}
