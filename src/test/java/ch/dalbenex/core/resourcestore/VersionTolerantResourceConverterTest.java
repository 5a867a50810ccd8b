/*
 * Writes the same small model, a class Bird owning an attribute wings, in three file formats into
 * a temporary folder. Each file is read back through a ResourceStore whose converter targets
 * format 5.6.0. Statements are flattened to sorted strings so that files of different formats can
 * be compared, with ids compared only where the old format carries them. A third test loads the
 * oldest format into a resource pool and renames the root through a session. It then checks that
 * the file on disk was rewritten in 5.6.0 and reads back unchanged into a fresh pool.
 */
package ch.dalbenex.core.resourcestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.classloader.ConstantClassProviderObserver;
import ch.dalbenex.core.file.ObservableFolderAdapter;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.job.Update;
import ch.dalbenex.core.resourcepool.ResourcePool;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.scope.TemporaryScope;
import ch.dalbenex.core.session.DirectNotificationSession;
import ch.dalbenex.core.session.SessionWriteExecutionWrapper;
import ch.dalbenex.example.ModelExample;
import ch.dalbenex.util.file.FolderAdapter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Files of the old formats 4.1.0 and 0.12.0 read through a {@link ResourceStore} with the
 * {@link VersionTolerantResourceConverter} give the statements of their 5.6.0 twin.
 */
public class VersionTolerantResourceConverterTest {

	/**
	 * Fixed GUIDs, used as the root's file name and as subject ids in every format, so that files
	 * of different formats describe identical resources.
	 */
	private static final String ROOT = "0f000000-0000-4000-8000-000000000001";
	private static final String LEGS = "0f000000-0000-4000-8000-000000000002";

	@Rule
	public TemporaryFolder fTemp = new TemporaryFolder();

	/**
	 * A class named Bird owning an attribute wings; with statement ids unless the format is 0.12.0, and for 5.6.0
	 * with the leading owns structure.
	 */
	private static String bird(final String format) {
		// Statement ids are written for 4.1.0 and 5.6.0 but not for 0.12.0. The owns block, whose
		// statement-guid repeats the one given to id "3", is written only for 5.6.0. The model has
		// six statements: the type and name of Bird, its property link, and the type and two names
		// of wings.
		final boolean ids = !format.equals("0.12.0");
		final String owns = format.equals("5.6.0") ? "<owns predicate=\"" + CorePackage.Class_property
				+ "\"><resource statement-guid=\"1f000000-0000-4000-8000-000000000003\" guid=\"" + LEGS
				+ "\"/></owns>\n" : "";
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<resource format=\"" + format + "\" guid=\"" + ROOT
				+ "\">\n" + owns
				+ ref(ids ? "1" : null, CorePackage.Resource_typeOf, CorePackage.Class)
				+ lit(ids ? "2" : null, CorePackage.NamedResource_name, "Bird")
				+ "<predicate guid=\"" + CorePackage.Class_property + "\">" + object(ids ? "3" : null)
				+ ">\n<resource guid=\"" + LEGS + "\">\n"
				+ ref(ids ? "4" : null, CorePackage.Resource_typeOf, CorePackage.Attribute)
				+ lit(ids ? "5" : null, CorePackage.NamedResource_name, "wings")
				+ lit(ids ? "6" : null, CorePackage.NamedResource_name, "pinions")
				+ "</resource></object></predicate>\n</resource>\n";
	}

	/**
	 * Returns the object tag left open, so callers append the type attribute and close it. An id
	 * is appended as the last digit of the statement GUID, so "3" gives the GUID ending in 0003;
	 * only single-digit ids keep the GUID at its usual length.
	 */
	private static String object(final String id) {
		return "<object" + (id == null ? "" : " statement-guid=\"1f000000-0000-4000-8000-00000000000" + id + "\"");
	}

	/**
	 * A resource-valued statement: the object tag closes itself and names the object's GUID.
	 */
	private static String ref(final String id, final Resource predicate, final Resource object) {
		return "<predicate guid=\"" + predicate + "\">" + object(id) + " type=\"resource\" guid=\"" + object
				+ "\"/></predicate>\n";
	}

	/**
	 * A literal statement: the value is concatenated as is between the object tags, without
	 * escaping.
	 */
	private static String lit(final String id, final Resource predicate, final String value) {
		return "<predicate guid=\"" + predicate + "\">" + object(id) + " type=\"literal\">" + value
				+ "</object></predicate>\n";
	}

	/**
	 * Each call takes a new temporary folder, so repeated loads of one format start from an
	 * identical file. The store must list exactly this one root before it is loaded, and its
	 * converter is given the 5.6 format as its target.
	 */
	private IRootResourceContent load(final String format) throws Exception {
		final File folder = fTemp.newFolder();
		final File file = new File(folder, "asrc/birds/" + ROOT + ".asr");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), bird(format).getBytes(StandardCharsets.UTF_8));
		final IResourceScope scope = new TemporaryScope("birds");
		final ResourceStore store = new ResourceStore(new ObservableFolderAdapter(new FolderAdapter(folder)), scope,
				Collections.singleton("asrc"), new VersionTolerantResourceConverter(
						XMLResourceConverter_5_6.FORMAT_VERSION), new ThrowingExceptionHandler());
		final Package pkg = Package.create(scope, "asrc", "birds");
		assertEquals(Collections.singleton(new ch.dalbenex.core.PackagedResource(pkg, new Resource(ROOT))),
				store.getAllRootResources());
		return store.loadResource(pkg, new Resource(ROOT));
	}

	/** The statements as text, in file order per subject; with their ids and relationship if asked. */
	private static Set<String> statements(final IRootResourceContent content, final boolean withIds) {
		// The TreeSet makes the result independent of the order in which subjects are visited. The
		// per-subject index keeps statement order significant, so the two names of wings swapped
		// between formats would compare unequal. Ids are optional because 0.12.0 files carry none.
		final Set<String> result = new TreeSet<>();
		for (final INode resource : content.getContainedResources()) {
			int index = 0;
			for (final Statement statement : content.getStatements(resource)) {
				result.add(statement.subject() + " " + statement.predicate() + " " + statement.object() + " "
						+ statement.getRelationship() + " " + index++ + (withIds ? " " + statement.getId() : ""));
			}
		}
		return result;
	}

	@Test
	public void oldFormatsReadAsTheirTwin() throws Exception {
		// The 5.6.0 file is the reference: it must give the root and all six statements with ids,
		// and it must mark wings as owned.
		final IRootResourceContent current = load("5.6.0");
		assertEquals(new Resource(ROOT), current.getRootResource());
		assertEquals(6, statements(current, true).size());
		assertTrue(current.getOwnStatement(new Resource(LEGS)).isOwn());

		// 4.1.0 must match including ids. 0.12.0 matches only without ids, since its ids are made
		// on reading.
		assertEquals(statements(current, true), statements(load("4.1.0"), true));
		final IRootResourceContent oldest = load("0.12.0");
		assertEquals(statements(current, false), statements(oldest, false));
		// Two separate readings of the 0.12.0 file must make the same ids.
		assertEquals(statements(oldest, true), statements(load("0.12.0"), true));
	}

	@Test
	public void unknownFormatIsRefused() throws Exception {
		// The store reports the converter's failure as an InvalidContentException whose cause must
		// name the unsupported format.
		try {
			load("3.0.0");
			fail("read an unknown format");
		} catch (final InvalidContentException expected) {
			assertTrue(expected.toString(), String.valueOf(expected.getCause()).contains("3.0.0"));
		}
	}

	@Test
	public void oldFileLoadedIntoAPoolIsSavedInTheCurrentFormat() throws Exception {
		// The file starts in 0.12.0. The pool reads it through the store, and synchronize ties
		// store and pool together; the test expects the write below to be saved to this file.
		final File folder = fTemp.newFolder();
		final File file = new File(folder, "asrc/birds/" + ROOT + ".asr");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), bird("0.12.0").getBytes(StandardCharsets.UTF_8));
		final ResourcePool pool = new ResourcePool();
		final IResourceScope scope = new TemporaryScope("birds", ModelExample.addCoreScope(pool));
		final ResourceStore store = new ResourceStore(new ObservableFolderAdapter(new FolderAdapter(folder)), scope,
				Collections.singleton("asrc"), new VersionTolerantResourceConverter(
						XMLResourceConverter_5_6.FORMAT_VERSION), new ThrowingExceptionHandler());
		pool.addScope(scope, new ConstantClassProviderObserver(getClass()), new ResourceStoreInitialContents(store,
				new ThrowingLoadStoreExceptionHandler()));
		ResourceSynchronizer.synchronize(store, pool);
		final DirectNotificationSession session = DirectNotificationSession.create(scope, pool);
		final Set<String> loaded;
		try {
			assertEquals("Bird", Select.simpleName(session, new Resource(ROOT)));
			// Renaming the root is the change that must be saved. The statements, with the ids
			// given on reading, are captured while the session is still open.
			Update.setSimpleName(new SessionWriteExecutionWrapper(session), new Resource(ROOT), "Robin");
			loaded = statements(session);
		} finally {
			session.dispose();
		}
		// Once the session is disposed, the file on disk must be in the current format.
		assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("format=\"5.6.0\""));

		// A new pool opened on the same folder must read the new name and the same statements with
		// the same ids, so the ids made for the old file must have been written out.
		final DirectNotificationSession fresh = ModelExample.open(new ResourcePool(), folder);
		try {
			assertEquals("Robin", Select.simpleName(fresh, new Resource(ROOT)));
			assertEquals(loaded, statements(fresh));
		} finally {
			fresh.dispose();
		}
	}

	/**
	 * For every resource owned under the root, collects the statements of its main package as id,
	 * triple and relationship. Unlike the content-based variant, no position within a subject is
	 * recorded.
	 */
	private static Set<String> statements(final IReadJobExecutor session) {
		final Set<String> result = new TreeSet<>();
		for (final INode resource : Select.allOwnedResources(session, Select.asPackagedResource(session,
				new Resource(ROOT)))) {
			for (final Statement statement : Select.statements(session, resource).forPackage(Select.mainPackage(
					session, resource))) {
				result.add(statement.getId() + " " + statement.subject() + " " + statement.predicate() + " "
						+ statement.object() + " " + statement.getRelationship());
			}
		}
		return result;
	}
}
