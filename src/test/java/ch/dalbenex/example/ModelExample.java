package ch.dalbenex.example;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Literal;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.classloader.ConstantClassProviderObserver;
import ch.dalbenex.core.file.ObservableFolderAdapter;
import ch.dalbenex.core.gen.dependency.DependencyPackage;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.IWriteJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.job.Update;
import ch.dalbenex.core.resourcepool.ResourcePool;
import ch.dalbenex.core.resourcestore.ResourceStore;
import ch.dalbenex.core.resourcestore.ResourceStoreInitialContents;
import ch.dalbenex.core.resourcestore.ResourceSynchronizer;
import ch.dalbenex.core.resourcestore.ThrowingLoadStoreExceptionHandler;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.scope.TemporaryScope;
import ch.dalbenex.core.session.DirectNotificationSession;
import ch.dalbenex.core.session.SessionWriteExecutionWrapper;
import ch.dalbenex.util.file.FolderAdapter;
import ch.dalbenex.util.file.IAsFolder;
import ch.dalbenex.util.file.UrlFolderAdapter;

import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Loads the core meta-model and a user model from a folder, prints the names of the user model's resources,
 * creates a resource and a statement, saves and prints what a fresh pool reads back.
 * Usage: ModelExample FOLDER (the folder holds asrc/&lt;package path&gt;/&lt;guid&gt;.asr files)
 */
public final class ModelExample {

	/**
	 * The asrc folder path. ModelFiles writes test models under the same path, so this reader
	 * finds them.
	 */
	public static final String LOCATION = CorePackage.getResourceFolderPath();

	/** The store's locations: asrc, and asrc-gen of the generator models (ch.dalbenex.core.gen.*). */
	private static final Set<String> LOCATIONS = new HashSet<>(Arrays.asList(LOCATION,
			DependencyPackage.getResourceFolderPath()));

	private ModelExample() {
	}

	/** Adds the scope ch.dalbenex.core, read from the plug-in's own asrc and asrc-gen folders, to the pool. */
	public static IResourceScope addCoreScope(final ResourcePool pool) throws Exception {
		// Resolves to the folder that holds asrc. The store's LOCATIONS are paths relative to that
		// root.
		final URL asrc = ModelExample.class.getClassLoader().getResource(LOCATION);
		final IResourceScope core = new TemporaryScope(CorePackage.getScopeName());
		addScope(pool, core, new UrlFolderAdapter(new URL(asrc, ".")));
		return core;
	}

	/** Adds a scope whose root resources are the .asr files of the folder, and saves them back to it. */
	public static ResourceStore addScope(final ResourcePool pool, final IResourceScope scope, final IAsFolder folder) {
		// The store reads and saves only under the LOCATIONS paths of the folder.
		final ResourceStore store = new ResourceStore(new ObservableFolderAdapter(folder), scope, LOCATIONS);
		pool.addScope(scope, new ConstantClassProviderObserver(ModelExample.class),
				new ResourceStoreInitialContents(store, new ThrowingLoadStoreExceptionHandler()));
		return store;
	}

	/** A pool with the core scope and a user scope (requiring it) over the folder. */
	public static DirectNotificationSession open(final ResourcePool pool, final File folder) throws Exception {
		// The user scope requires the core scope. addCoreScope is evaluated first, so core is
		// already in the pool when the user scope is added.
		final IResourceScope user = new TemporaryScope("example", addCoreScope(pool));
		// The user scope's files are loaded into the pool before a session on it is created.
		ResourceSynchronizer.synchronize(addScope(pool, user, new FolderAdapter(folder)), pool);
		return DirectNotificationSession.create(user, pool);
	}

	private static void print(final IReadJobExecutor session) {
		// Keyed by full name, so the lines print sorted and the same way each run. Two resources
		// with the same full name would print as one line.
		final Map<String, String> lines = new TreeMap<>();
		for (final PackagedResource resource : Select.allResourcesInScope(session, Select.getScope(session))) {
			final INode type = Select.shallowType(session, resource.getResource());
			lines.put(Select.fullName(session, resource), Select.simpleName(session, resource.getResource()) + " : "
					+ Select.simpleName(session, type) + " " + Select.statements(session, resource.getResource()).size()
					+ " statements");
		}
		for (final Map.Entry<String, String> line : lines.entrySet()) {
			System.out.println("  " + line.getKey() + "  (" + line.getValue() + ")");
		}
	}

	public static void main(final String[] args) throws Exception {
		// The folder must be given as the first argument.
		final File folder = new File(args[0]);
		final DirectNotificationSession session = open(new ResourcePool(), folder);
		System.out.println("Loaded from " + folder + ":");
		print(session);

		// The folder has to hold a class named Person with a member friend, and a resource named
		// alice.
		final PackagedResource person = Select.resourcesBySimpleName(session, CorePackage.Class, "Person").getFirst();
		final PackagedResource friend = Select.resourceByFullNameOrNull(session, Select.fullName(session, person)
				+ ".friend");
		final PackagedResource alice = Select.resourcesBySimpleName(session, "alice").getFirst();
		final Package pkg = person.getPackage();
		final IWriteJobExecutor writer = new SessionWriteExecutionWrapper(session);
		// Creates a Person instance without default statements; its name and friend are then set
		// explicitly.
		final Resource carol = Update.createResourceNoDefaults(writer, pkg, person.getResource());
		Update.createStatement(writer, pkg, carol, CorePackage.NamedResource_name, new Literal("carol"));
		Update.createStatement(writer, pkg, carol, friend.getResource(), alice.getResource());
		// Saving before disposing writes carol to the files. The fresh pool below then shows what
		// was saved, not what was held in memory.
		session.save();
		session.dispose();

		System.out.println("Read back after creating carol, a friend of alice:");
		print(open(new ResourcePool(), folder));
	}
}
