package ch.dalbenex.core.session;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IWriteJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.job.Update;
import ch.dalbenex.core.resourcepool.ResourcePool;
import ch.dalbenex.core.listener.IResourceListener;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.example.ModelExample;
import ch.dalbenex.util.AssertionFailure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BuildSessionProviderTest {

	@Rule
	public TemporaryFolder fFolder = new TemporaryFolder();

	private ResourcePool fPool;
	private DirectNotificationSession fSession;
	private IResourceScope fScope;
	private BuildSessionProvider fProvider;

	/** A session on a user scope of a new pool, and a build session provider over that pool. */
	private BuildSessionProvider open(final boolean replaceNameIndex) throws Exception {
		fPool = new ResourcePool();
		fSession = ModelExample.open(fPool, fFolder.newFolder());
		fScope = Select.getScope(fSession);
		fProvider = new BuildSessionProvider(fPool, replaceNameIndex);
		return fProvider;
	}

	@After
	public void tearDown() {
		// fProvider is assigned last in open, so a non-null provider means the session was opened
		// too and both need disposing.
		if (fProvider != null) {
			fProvider.dispose();
			fSession.dispose();
		}
	}

	private Resource createNamedClass(final String name) {
		final IWriteJobExecutor writer = new SessionWriteExecutionWrapper(fSession, false);
		final Package pkg = Package.createDefault(fScope, ModelExample.LOCATION);
		return Update.createResourceNoDefaults(writer, pkg, CorePackage.Class, name);
	}

	/** A build session created after enterBuild reads what was written to the pool before, in its scope. */
	@Test
	public void buildSessionSeesCurrentPoolState() throws Exception {
		final BuildSessionProvider provider = open(false);
		provider.start();
		final Resource r = createNamedClass("Built");
		// The write comes before enterBuild, so the snapshot this build reads already holds it.
		provider.enterBuild();
		try {
			final IBuildSession build = provider.createBuildSession(fScope);
			Assert.assertTrue(Select.exists(build, r));
			Assert.assertEquals("Built", Select.simpleName(build, r));
			Assert.assertTrue(provider.getDependencies(fScope).contains(fScope));
			build.dispose();
		} finally {
			provider.leaveBuild();
		}
	}

	/** A write during the build stays invisible to the build; the next build sees it. */
	@Test
	public void writeDuringBuildIsSeenByNextBuild() throws Exception {
		final BuildSessionProvider provider = open(false);
		provider.start();
		provider.enterBuild();
		// The build session is created before the write. The write must not show through the
		// snapshot this build reads.
		final IBuildSession first = provider.createBuildSession(fScope);
		final Resource r = createNamedClass("Late");
		try {
			Assert.assertFalse(Select.exists(first, r));
			// After the write the pool has moved on, while the provider keeps the snapshot taken
			// at enterBuild.
			Assert.assertFalse(provider.getSnapshot() == fPool.getCurrentSnapshot());
		} finally {
			provider.leaveBuild();
		}
		provider.enterBuild();
		try {
			Assert.assertTrue(Select.exists(provider.createBuildSession(fScope), r));
			// The same session object sees the write after the next enterBuild, so it follows the
			// provider's snapshot rather than one fixed when it was created.
			Assert.assertTrue(Select.exists(first, r));
		} finally {
			provider.leaveBuild();
		}
	}

	/** With its own name index, the build finds by name a resource written before the build. */
	@Test
	public void replacedNameIndexFindsWrittenName() throws Exception {
		final BuildSessionProvider provider = open(true);
		provider.start();
		final Resource r = createNamedClass("Indexed");
		provider.enterBuild();
		try {
			final IBuildSession build = provider.createBuildSession(fScope);
			Assert.assertEquals(r, Select.resourcesBySimpleName(build, CorePackage.Class, "Indexed").getFirst()
					.getResource());
		} finally {
			provider.leaveBuild();
		}
	}

	/** A resource listener on a build session hears of a resource created during the build once it is left. */
	@Test
	public void buildSessionListenerHearsWriteAfterBuild() throws Exception {
		final BuildSessionProvider provider = open(false);
		provider.start();
		// Synchronized because the listener may be called from a thread other than the test's.
		final List<INode> created = Collections.synchronizedList(new ArrayList<INode>());
		provider.enterBuild();
		final IBuildSession build = provider.createBuildSessionGlobal();
		build.addResourceListener(new IResourceListener.Stub() {
			@Override
			public void created(final Package pkg, final INode resource) {
				created.add(resource);
			}
		});
		final Resource r = createNamedClass("Heard");
		// Notifications are held back while the build is entered.
		Assert.assertTrue(created.isEmpty());
		provider.leaveBuild();
		// Delivery happens after leaveBuild but not within it; without this wait the list may
		// still be empty.
		provider.awaitNoPendingNotifications();
		Assert.assertEquals(Collections.singletonList(r), created);
		Assert.assertTrue(Select.exists(build, CorePackage.Class));
	}

	/** Outside enterBuild/leaveBuild no build session is handed out. */
	@Test(expected = AssertionFailure.class)
	public void createBuildSessionOutsideBuildFails() throws Exception {
		// No enterBuild was called, so the provider refuses with an AssertionFailure.
		open(false).createBuildSession(fScope);
	}
}
