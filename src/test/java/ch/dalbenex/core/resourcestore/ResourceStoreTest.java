/*
 * Checks loading a user folder of .asr files into a resource pool and saving session changes back
 * to that folder. Model files are written by hand with classFile(). The first test loads them
 * through a ResourceStore directly and records rejected files in RecordingHandler. The other tests
 * open the folder with ModelExample, then save. Each save is checked on disk and by opening the
 * folder again with a fresh pool, which sees only what was written.
 */
package ch.dalbenex.core.resourcestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.classloader.ConstantClassProviderObserver;
import ch.dalbenex.core.file.ObservableFolderAdapter;
import ch.dalbenex.core.job.IWriteJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.job.Update;
import ch.dalbenex.core.resourcepool.ResourcePool;
import ch.dalbenex.core.resourcepool.exceptions.ResourcePoolException;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.scope.TemporaryScope;
import ch.dalbenex.core.session.DirectNotificationSession;
import ch.dalbenex.core.session.SessionWriteExecutionWrapper;
import ch.dalbenex.example.ModelExample;
import ch.dalbenex.util.file.FolderAdapter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Loading a user folder of .asr files into a pool ({@link ResourceStore}, {@link ResourceStoreInitialContents}) and
 * saving a session back to it ({@link ResourceSynchronizer}).
 */
public class ResourceStoreTest {

	/**
	 * Guids that serve both as file names and as resource ids; each starts with 0c, which
	 * classFile replaces to derive statement ids.
	 */
	private static final String CAT = "0c000000-0000-4000-8000-000000000001";
	private static final String BROKEN = "0c000000-0000-4000-8000-000000000002";
	private static final String HIDDEN = "0c000000-0000-4000-8000-000000000003";
	private static final String NO_GUID = "0c000000-0000-4000-8000-000000000004";

	@Rule
	public TemporaryFolder fTemp = new TemporaryFolder();

	/** Records what the store reports instead of throwing. */
	private static final class RecordingHandler implements ILoadStoreExceptionHandler {
		/**
		 * Resources whose file content was rejected, in the order they were reported.
		 */
		final List<PackagedResource> fInvalid = new ArrayList<>();

		@Override
		public void handle(final PackagedResource resource, final ResourcePoolException exception) {
			// Pool errors are rethrown, so they fail the test instead of being recorded.
			throw exception;
		}

		@Override
		public void handle(final PackagedResource resource, final InvalidContentException exception) {
			fInvalid.add(resource);
		}

		@Override
		public void handle(final IOException e) {
			throw new AssertionError(e);
		}
	}

	private static void write(final File file, final String text) throws IOException {
		// Creates the missing folders, such as asrc/pets, before writing the file.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Writes three statements, typing the resource as Class, giving it the name and making it
	 * extend NamedResource; replacing 0c with 0d, 0e and 0f gives each statement its own id, and
	 * the name is inserted without escaping.
	 */
	private static String classFile(final String format, final String guid, final String name) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<resource format=\"" + format + "\" guid=\"" + guid
				+ "\">\n<predicate guid=\"" + CorePackage.Resource_typeOf + "\"><object statement-guid=\""
				+ guid.replace("0c", "0d") + "\" type=\"resource\" guid=\"" + CorePackage.Class + "\"/></predicate>\n"
				+ "<predicate guid=\"" + CorePackage.NamedResource_name + "\"><object statement-guid=\""
				+ guid.replace("0c", "0e") + "\" type=\"literal\">" + name + "</object></predicate>\n<predicate guid=\""
				+ CorePackage.Class_extends + "\"><object statement-guid=\"" + guid.replace("0c", "0f")
				+ "\" type=\"resource\" guid=\"" + CorePackage.NamedResource + "\"/></predicate>\n</resource>\n";
	}

	private static Set<String> triples(final Iterable<Statement> statements) {
		final Set<String> result = new TreeSet<>();
		for (final Statement statement : statements) {
			// Includes the statement id and the package name, so two sets are equal only when ids
			// and packages also match.
			result.add(statement.getId() + " " + statement.subject() + " " + statement.predicate() + " "
					+ statement.object() + " " + statement.getPackage().getName());
		}
		return result;
	}

	@Test
	public void loadReadsModelFilesSkipsOthersAndReportsUnknownFormat() throws Exception {
		final File folder = fTemp.newFolder("load");
		write(new File(folder, "asrc/pets/" + CAT + ".asr"), classFile("5.6.0", CAT, "Cat"));
		// A text file, a model file not named by a guid, and a file under .svn are expected to be
		// skipped without a report.
		write(new File(folder, "asrc/pets/notes.txt"), "not a model");
		write(new File(folder, "asrc/pets/Cat.asr"), "not a model either");
		write(new File(folder, "asrc/.svn/" + HIDDEN + ".asr"), classFile("5.6.0", HIDDEN, "Hidden"));
		// An unknown format and, below, a first predicate stripped of its guid are the two files
		// the handler must report as invalid.
		write(new File(folder, "asrc/pets/" + BROKEN + ".asr"), classFile("9.1.0", BROKEN, "Broken"));
		write(new File(folder, "asrc/pets/" + NO_GUID + ".asr"), classFile("5.6.0", NO_GUID, "NoGuid").replaceFirst(
				"<predicate guid=\"[^\"]*\"", "<predicate"));

		final ResourcePool pool = new ResourcePool();
		// The user scope sits on top of the core scope, so core resources such as Class resolve
		// while user files load.
		final IResourceScope user = new TemporaryScope("user", ModelExample.addCoreScope(pool));
		final RecordingHandler handler = new RecordingHandler();
		final ResourceStore store = new ResourceStore(new ObservableFolderAdapter(new FolderAdapter(folder)), user,
				Collections.singleton(CorePackage.getResourceFolderPath()));
		// The pool fills the user scope from the store, and rejected files go to the recording
		// handler.
		pool.addScope(user, new ConstantClassProviderObserver(getClass()), new ResourceStoreInitialContents(store,
				handler));
		final DirectNotificationSession session = DirectNotificationSession.create(user, pool);
		try {
			final Resource cat = new Resource(CAT);
			assertEquals("Cat", Select.simpleName(session, cat));
			assertEquals(CorePackage.Class, Select.shallowType(session, cat));
			// The package name comes from the folder holding the file.
			assertEquals("pets", Select.mainPackage(session, cat).getName());
			// Only CAT loads; the skipped and rejected files add no resources.
			assertEquals(1, Select.allResourcesInScope(session, user).size());
			assertEquals(2, handler.fInvalid.size());
			// The package of a reported entry is reused to build the expected entries for the two
			// rejected files.
			final Package pets = handler.fInvalid.get(0).getPackage();
			assertEquals("pets", pets.getName());
			assertTrue(handler.fInvalid.contains(new PackagedResource(pets, new Resource(BROKEN))));
			assertTrue(handler.fInvalid.contains(new PackagedResource(pets, new Resource(NO_GUID))));
		} finally {
			session.dispose();
		}
	}

	@Test
	public void saveWritesFilesThatAFreshPoolReadsBack() throws Exception {
		final File folder = fTemp.newFolder("save");
		write(new File(folder, "asrc/pets/" + CAT + ".asr"), classFile("5.6.0", CAT, "Cat"));
		final DirectNotificationSession session = ModelExample.open(new ResourcePool(), folder);
		final Resource kitty;
		final Set<String> written;
		try {
			final IWriteJobExecutor writer = new SessionWriteExecutionWrapper(session, false);
			// A resource named tom, typed by CAT, which discard() must remove again.
			final Resource tom = Update.createResourceNoDefaults(writer, Select.mainPackage(session, new Resource(CAT)),
					new Resource(CAT), "tom");
			session.discard();
			assertFalse(session.hasChanges());
			// A second discard with nothing to undo is harmless, and tom no longer exists.
			session.discard();
			assertFalse(Select.exists(session, tom));
			kitty = Update.createResourceNoDefaults(writer, Select.mainPackage(session, new Resource(CAT)),
					new Resource(CAT), "kitty");
			assertTrue(session.hasChanges());
			// Before save, the new resource has no file on disk.
			assertFalse(new File(folder, "asrc/pets/" + ResourceStore.createResourceFileName(kitty)).exists());

			session.save();
			assertFalse(session.hasChanges());
			assertTrue(new File(folder, "asrc/pets/" + ResourceStore.createResourceFileName(kitty)).exists());
			written = triples(Select.statements(session, kitty));
			// Exactly two statements of kitty are saved; their full triples are compared again
			// after reloading.
			assertEquals(2, written.size());
		} finally {
			session.dispose();
		}

		// A new pool on the same folder sees only what save wrote to disk.
		final DirectNotificationSession fresh = ModelExample.open(new ResourcePool(), folder);
		try {
			final INode type = Select.shallowType(fresh, kitty);
			assertEquals(new Resource(CAT), type);
			assertEquals(written, triples(Select.statements(fresh, kitty)));
			assertNotNull(Select.resourceBySimpleNameOrNull(fresh, "kitty"));
		} finally {
			fresh.dispose();
		}
	}

	@Test
	public void saveKeepsOwnedResourcesAndSpecialCharactersInTheRootFile() throws Exception {
		final File folder = fTemp.newFolder("owned");
		write(new File(folder, "asrc/pets/" + CAT + ".asr"), classFile("5.6.0", CAT, "Cat"));
		// The name holds XML markup characters, double quotes, a line break and leading and
		// trailing spaces, all of which must survive a save and a reload.
		final String name = "fur <colour> & \"size\"\n  on two lines ";
		final DirectNotificationSession session = ModelExample.open(new ResourcePool(), folder);
		final Resource fur;
		try {
			final IWriteJobExecutor writer = new SessionWriteExecutionWrapper(session, false);
			final Resource cat = new Resource(CAT);
			fur = Update.createResourceNoDefaults(writer, Select.mainPackage(session, cat), CorePackage.Attribute, name);
			// The property statement makes cat the owner of fur.
			Update.createStatement(writer, Select.mainPackage(session, cat), cat, CorePackage.Class_property, fur);
			assertEquals(cat, Select.ownerOrNull(session, fur));
			session.save();
		} finally {
			session.dispose();
		}
		// Only CAT's file is in the folder, so the owned resource was saved inside its owner's
		// file rather than in a file of its own.
		assertEquals(1, new File(folder, "asrc/pets").list().length);

		final DirectNotificationSession fresh = ModelExample.open(new ResourcePool(), folder);
		try {
			assertEquals(new Resource(CAT), Select.ownerOrNull(fresh, fur));
			// The name reads back character for character, including its whitespace.
			assertEquals(name, Select.valueForAttributeOrNull(fresh, CorePackage.NamedResource_name, fur));
			assertEquals(CorePackage.Attribute, Select.shallowType(fresh, fur));
		} finally {
			fresh.dispose();
		}
	}

	@Test
	public void saveOfADisposedRootResourceDeletesItsFile() throws Exception {
		final File folder = fTemp.newFolder("dispose");
		final File file = new File(folder, "asrc/pets/" + CAT + ".asr");
		write(file, classFile("5.6.0", CAT, "Cat"));
		final DirectNotificationSession session = ModelExample.open(new ResourcePool(), folder);
		try {
			// disposeResource returns true when CAT is removed.
			assertTrue(Update.disposeResource(new SessionWriteExecutionWrapper(session), new Resource(CAT)));
		} finally {
			session.dispose();
		}
		// The file is gone once the session is disposed, and a fresh pool no longer finds CAT.
		assertFalse(file.exists());
		final DirectNotificationSession fresh = ModelExample.open(new ResourcePool(), folder);
		try {
			assertFalse(Select.exists(fresh, new Resource(CAT)));
		} finally {
			fresh.dispose();
		}
	}

	/** The default exception handler throws on a failed write: save must fail, not wait for ever. */
	@Test(timeout = 60000)
	public void saveThatCannotWriteFailsAndKeepsTheChanges() throws Exception {
		final File folder = fTemp.newFolder("blocked");
		write(new File(folder, "asrc/pets/" + CAT + ".asr"), classFile("5.6.0", CAT, "Cat"));
		final DirectNotificationSession session = ModelExample.open(new ResourcePool(), folder);
		try {
			final Resource kitty = Update.createResourceNoDefaults(new SessionWriteExecutionWrapper(session, false),
					Select.mainPackage(session, new Resource(CAT)), new Resource(CAT), "kitty");
			// A folder with a child already sits at the path of kitty's file, so the file cannot
			// be written there.
			final File target = new File(folder, "asrc/pets/" + ResourceStore.createResourceFileName(kitty));
			final File blocker = new File(target, "blocker");
			assertTrue(blocker.mkdirs());
			try {
				// The save throws a ResourcePoolException, and the unsaved changes stay in the
				// session.
				session.save();
				fail("saved over a folder");
			} catch (final ResourcePoolException expected) {
				assertTrue(session.hasChanges());
			}
			// The child goes first, because the folder must be empty before it can be deleted.
			assertTrue(blocker.delete() && target.delete());
			// Once the path is clear, the same changes save and the file appears.
			session.save();
			assertFalse(session.hasChanges());
			assertTrue(target.isFile());
		} finally {
			session.dispose();
		}
	}
}
