package ch.dalbenex.core.session;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.Literal;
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

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BuildSessionProviderTest {

	@Rule
	public TemporaryFolder fFolder = new TemporaryFolder();

	private static Resource createNamedClass(final IWriteJobExecutor writer, final IResourceScope scope, final String name) {
		final Package pkg = Package.createDefault(scope, ModelExample.LOCATION);
		final Resource r = Update.createResourceNoDefaults(writer, pkg, CorePackage.Class);
		Update.createStatement(writer, pkg, r, CorePackage.NamedResource_name, new Literal(name));
		return r;
	}

	/** A build session created after enterBuild reads what was written to the pool before, in its scope. */
	@Test
	public void buildSessionSeesCurrentPoolState() throws Exception {
		final ResourcePool pool = new ResourcePool();
		final DirectNotificationSession session = ModelExample.open(pool, fFolder.newFolder());
		final IResourceScope scope = Select.getScope(session);
		final BuildSessionProvider provider = new BuildSessionProvider(pool, false);
		provider.start();
		try {
			final Resource r = createNamedClass(new SessionWriteExecutionWrapper(session, false), scope, "Built");
			provider.enterBuild();
			try {
				final IBuildSession build = provider.createBuildSession(scope);
				Assert.assertTrue(Select.exists(build, r));
				Assert.assertEquals("Built", Select.simpleName(build, r));
				Assert.assertTrue(provider.getDependencies(scope).contains(scope));
				build.dispose();
			} finally {
				provider.leaveBuild();
			}
		} finally {
			provider.dispose();
			session.dispose();
		}
	}

	/** A write during the build stays invisible to the build; the next build sees it. */
	@Test
	public void writeDuringBuildIsSeenByNextBuild() throws Exception {
		final ResourcePool pool = new ResourcePool();
		final DirectNotificationSession session = ModelExample.open(pool, fFolder.newFolder());
		final IResourceScope scope = Select.getScope(session);
		final IWriteJobExecutor writer = new SessionWriteExecutionWrapper(session, false);
		final BuildSessionProvider provider = new BuildSessionProvider(pool, false);
		provider.start();
		try {
			provider.enterBuild();
			final IBuildSession first = provider.createBuildSession(scope);
			final Resource r = createNamedClass(writer, scope, "Late");
			try {
				Assert.assertFalse(Select.exists(first, r));
				Assert.assertFalse(provider.getSnapshot() == pool.getCurrentSnapshot());
			} finally {
				provider.leaveBuild();
			}
			provider.enterBuild();
			try {
				Assert.assertTrue(Select.exists(provider.createBuildSession(scope), r));
				Assert.assertTrue(Select.exists(first, r));
			} finally {
				provider.leaveBuild();
			}
		} finally {
			provider.dispose();
			session.dispose();
		}
	}

	/** With its own name index, the build finds by name a resource written before the build. */
	@Test
	public void replacedNameIndexFindsWrittenName() throws Exception {
		final ResourcePool pool = new ResourcePool();
		final DirectNotificationSession session = ModelExample.open(pool, fFolder.newFolder());
		final IResourceScope scope = Select.getScope(session);
		final BuildSessionProvider provider = new BuildSessionProvider(pool, true);
		provider.start();
		try {
			final Resource r = createNamedClass(new SessionWriteExecutionWrapper(session, false), scope, "Indexed");
			provider.enterBuild();
			try {
				final IBuildSession build = provider.createBuildSession(scope);
				Assert.assertEquals(r, Select.resourcesBySimpleName(build, CorePackage.Class, "Indexed").getFirst()
						.getResource());
			} finally {
				provider.leaveBuild();
			}
		} finally {
			provider.dispose();
			session.dispose();
		}
	}

	/** A resource listener on a build session hears of a resource created during the build once it is left. */
	@Test
	public void buildSessionListenerHearsWriteAfterBuild() throws Exception {
		final ResourcePool pool = new ResourcePool();
		final DirectNotificationSession session = ModelExample.open(pool, fFolder.newFolder());
		final IResourceScope scope = Select.getScope(session);
		final BuildSessionProvider provider = new BuildSessionProvider(pool, false);
		provider.start();
		final List<INode> created = Collections.synchronizedList(new ArrayList<INode>());
		try {
			provider.enterBuild();
			final IBuildSession build = provider.createBuildSessionGlobal();
			build.addResourceListener(new IResourceListener.Stub() {
				@Override
				public void created(final Package pkg, final INode resource) {
					created.add(resource);
				}
			});
			final Resource r = createNamedClass(new SessionWriteExecutionWrapper(session, false), scope, "Heard");
			Assert.assertTrue(created.isEmpty());
			provider.leaveBuild();
			provider.awaitNoPendingNotifications();
			Assert.assertEquals(Collections.singletonList(r), created);
			Assert.assertTrue(Select.exists(build, CorePackage.Class));
		} finally {
			provider.dispose();
			session.dispose();
		}
	}

	/** Outside enterBuild/leaveBuild no build session is handed out. */
	@Test(expected = AssertionFailure.class)
	public void createBuildSessionOutsideBuildFails() throws Exception {
		final ResourcePool pool = new ResourcePool();
		final DirectNotificationSession session = ModelExample.open(pool, fFolder.newFolder());
		final BuildSessionProvider provider = new BuildSessionProvider(pool, false);
		try {
			provider.createBuildSession(Select.getScope(session));
		} finally {
			provider.dispose();
			session.dispose();
		}
	}
}
