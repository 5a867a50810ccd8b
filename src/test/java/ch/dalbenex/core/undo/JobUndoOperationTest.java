/*
 * Tests how a session records undo operations. setUp writes a one-class model to a temporary
 * folder, loads it into a new pool through a temporary scope, and opens a session that registers
 * with the recording history stub, so each operation a write registers is appended to fOperations.
 * Each test writes through the session, takes the registered operation out of the stub, and calls
 * undo or redo on it. It then checks the model through name(), statement counts or property order.
 * The tests cover merging of successive edits, a participant around undo, nested creation, a
 * second undo, writes that change nothing, and where a removed statement returns.
 */
package ch.dalbenex.core.undo;

import static ch.dalbenex.example.ModelFiles.lit;
import static ch.dalbenex.example.ModelFiles.ref;
import static ch.dalbenex.example.ModelFiles.write;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IWriteJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.job.Update;
import ch.dalbenex.core.job.WriteJob;
import ch.dalbenex.core.resourcepool.ResourcePool;
import ch.dalbenex.core.resourcestore.ResourceSynchronizer;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.scope.TemporaryScope;
import ch.dalbenex.core.session.DirectNotificationSession;
import ch.dalbenex.core.session.SessionWriteExecutionWrapper;
import ch.dalbenex.core.update.IModifiable;
import ch.dalbenex.example.ModelExample;
import ch.dalbenex.util.AssertionFailure;
import ch.dalbenex.util.file.FolderAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.annotation.CheckForNull;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JobUndoOperationTest {

	/**
	 * Id of the one class resource written in setUp; the tests look the class up by its name
	 * Thing, not by this id.
	 */
	private static final String THING = "5a1e0000-0000-4000-8000-000000000002";

	/** The caller's history: records what the session registers. */
	private static final class RecordingHistory implements IJobOperationHistory {

		/**
		 * These two lists run in parallel: entry i of fEditContexts holds the edit contexts passed
		 * with operation i of fOperations.
		 */
		private final List<IJobUndoOperation> fOperations = new ArrayList<>();
		private final List<Set<IEditContext>> fEditContexts = new ArrayList<>();

		/**
		 * Appends in call order, so fOperations.size() counts registrations; a test may clear
		 * fOperations itself to drop registrations from its own setup writes.
		 */
		@Override
		public void register(final Set<IEditContext> editContexts, final IJobUndoOperation operation) {
			fEditContexts.add(editContexts);
			fOperations.add(operation);
		}

		/**
		 * Ignores the given edit contexts and returns the latest registration across all of them,
		 * or null while the list is empty.
		 */
		@Override
		@CheckForNull
		public IJobUndoOperation getLastOperation(final Set<IEditContext> editContexts) {
			return fOperations.isEmpty() ? null : fOperations.get(fOperations.size() - 1);
		}

		/**
		 * Prunes nothing, so every registration stays visible to the assertions.
		 */
		@Override
		public void pruneHistory(final IEditContext editContext) {
		}

		/**
		 * Delegates straight to the operation, so undoing through the history and calling undo on
		 * the operation directly behave alike.
		 */
		@Override
		public void undo(final IJobUndoOperation operation) {
			operation.undo();
		}

		@Override
		public void redo(final IJobUndoOperation operation) {
			operation.redo();
		}
	}

	@Rule
	public TemporaryFolder fTmp = new TemporaryFolder();

	/**
	 * JUnit creates a new test instance per test method, so every test starts with empty lists.
	 */
	private final RecordingHistory fHistory = new RecordingHistory();

	private DirectNotificationSession fSession;

	private IResourceScope fScope;

	private PackagedResource fThing;

	private IWriteJobExecutor fWriter;

	/**
	 * Kept so a test can reopen the written model in a new pool and see what was saved to disk.
	 */
	private File fFolder;

	/** A user model with one class Thing in package ch.dalbenex.test; the session registers undo with fHistory. */
	@Before
	public void setUp() throws Exception {
		final File folder = fTmp.newFolder("model");
		fFolder = folder;
		// Prefix of the two statement ids; appending 1 and 2 below yields two ids that differ only
		// in their last character.
		final String statement = "5a1e0000-0000-4000-8002-00000000000";
		// The class file holds a typeOf reference to Class and the name literal Thing, the two
		// statements that later tests count as the original state.
		write(folder, "ch/dalbenex/test", THING, ref(statement + 1, CorePackage.Resource_typeOf, CorePackage.Class)
				+ lit(statement + 2, CorePackage.NamedResource_name, "Thing"));
		final ResourcePool pool = new ResourcePool();
		fScope = new TemporaryScope("example", ModelExample.addCoreScope(pool));
		// Synchronizes the folder-backed scope into the pool before the session opens, so the
		// lookup by name below finds Thing.
		ResourceSynchronizer.synchronize(ModelExample.addScope(pool, fScope, new FolderAdapter(folder)), pool);
		// Passing fHistory makes the session register each undoable write there.
		fSession = DirectNotificationSession.create(fScope, pool, fHistory, IJobOperationFactory.DEFAULT);
		fThing = Select.resourcesBySimpleName(fSession, CorePackage.Class, "Thing").getFirst();
		fWriter = new SessionWriteExecutionWrapper(fSession);
	}

	@After
	public void tearDown() {
		fSession.dispose();
	}

	/**
	 * Reads the name through the session on each call, so it reflects undo and redo at once.
	 */
	private String name() {
		return Select.simpleName(fSession, fThing.getResource());
	}

	@Test
	public void registeredOperationUndoesAndRedoesTheEdit() {
		Update.setSimpleName(fWriter, fThing.getResource(), "Renamed");

		// One rename registers exactly one operation, tagged with the edit context of the
		// session's scope.
		Assert.assertEquals(1, fHistory.fOperations.size());
		Assert.assertTrue(fHistory.fEditContexts.get(0).contains(new ScopeEditContext(fScope)));
		final IJobUndoOperation operation = fHistory.fOperations.get(0);
		Assert.assertTrue(operation.canUndo());
		Assert.assertFalse(operation.canRedo());

		// Undo brings back the name from the model file and makes redo possible.
		fHistory.undo(operation);
		Assert.assertEquals("Thing", name());
		Assert.assertTrue(operation.canRedo());

		fHistory.redo(operation);
		Assert.assertEquals("Renamed", name());
		Assert.assertTrue(operation.canUndo());
		// undo and redo register nothing themselves
		Assert.assertEquals(1, fHistory.fOperations.size());
	}

	/**
	 * A write job rather than a direct Update call, so a test can pass its own edit context, flag
	 * and participant to execute.
	 */
	private WriteJob<Void> rename(final String name) {
		return new WriteJob<Void>("Rename") {
			@Override
			protected Void doExecuteOn(final IModifiable modifiable) {
				Update.setSimpleName(modifiable, fThing.getResource(), name);
				return null;
			}
		};
	}

	@Test
	public void mergedEditsOfTheSameStatementAreUndoneTogetherWithTheParticipantAround() {
		final List<String> calls = new ArrayList<>();
		final IUndoRedoParticipant participant = new IUndoRedoParticipant.Stub() {
			@Override
			public void preUndo() {
				calls.add("pre " + name());
			}

			@Override
			public void postUndo() {
				calls.add("post " + name());
			}
		};
		// Both renames run with the session's edit context and the flag true; the single
		// registration below shows that the second rename of the same statement merged into the
		// first operation.
		fSession.execute(rename("First"), fSession.getEditContext(), true, participant);
		fSession.execute(rename("Second"), fSession.getEditContext(), true, IUndoRedoParticipant.DUMMY);

		Assert.assertEquals(1, fHistory.fOperations.size());
		fHistory.undo(fHistory.fOperations.get(0));
		Assert.assertEquals("Thing", name());
		// The participant given with the first rename brackets the merged undo once: preUndo still
		// sees Second, the latest name, and postUndo already sees Thing.
		Assert.assertEquals(Arrays.asList("pre Second", "post Thing"), calls);
	}

	@Test
	public void oneOperationUndoesANestedCreationAndTheUndoIsSaved() throws Exception {
		// The attribute and the statement linking it to Thing are made in one job, so one
		// operation covers both.
		final Resource attribute = fWriter.execute(new WriteJob<Resource>("Add attribute") {
			@Override
			protected Resource doExecuteOn(final IModifiable modifiable) {
				final Resource created = Update.createResourceNoDefaults(modifiable, fThing.getPackage(),
						CorePackage.Attribute);
				Update.createStatement(modifiable, fThing.getPackage(), fThing.getResource(),
						CorePackage.Class_property, created);
				return created;
			}
		});
		final PackagedResource packaged = new PackagedResource(fThing.getPackage(), attribute);
		Assert.assertEquals(1, fHistory.fOperations.size());

		fHistory.undo(fHistory.fOperations.get(0));
		Assert.assertFalse(Select.exists(fSession, packaged));
		// Thing is back to its two original statements.
		Assert.assertEquals(2, Select.statements(fSession, fThing.getResource()).size());
		// A new pool reading the same folder also finds two statements, so the undo reached the
		// stored files and not only the pool.
		final DirectNotificationSession reread = ModelExample.open(new ResourcePool(), fFolder);
		try {
			Assert.assertEquals(2, Select.statements(reread, fThing.getResource()).size());
		} finally {
			reread.dispose();
		}

		fHistory.redo(fHistory.fOperations.get(0));
		Assert.assertTrue(Select.exists(fSession, packaged));
		// Redo restores the attribute and the property link, giving three statements.
		Assert.assertEquals(3, Select.statements(fSession, fThing.getResource()).size());
	}

	@Test
	public void anOperationCannotBeUndoneTwice() {
		Update.setSimpleName(fWriter, fThing.getResource(), "Renamed");
		final IJobUndoOperation operation = fHistory.fOperations.get(0);
		// Undo is called on the operation directly, bypassing the history.
		operation.undo();
		try {
			// A second undo must throw AssertionFailure; the checks after the catch confirm it
			// left the name and redo state unchanged.
			operation.undo();
			Assert.fail("second undo accepted");
		} catch (final AssertionFailure expected) {
			// expected
		}
		Assert.assertEquals("Thing", name());
		Assert.assertTrue(operation.canRedo());
	}

	@Test
	public void aJobThatChangesNothingRegistersNoOperation() {
		// Setting the name Thing already has is no change, so nothing is registered.
		Update.setSimpleName(fWriter, fThing.getResource(), "Thing");
		Assert.assertEquals(0, fHistory.fOperations.size());
	}

	@Test
	public void editsOfDifferentStatementsAreNotMerged() {
		fSession.execute(rename("First"), fSession.getEditContext(), true, IUndoRedoParticipant.DUMMY);
		fSession.execute(new WriteJob<Void>("Extend") {
			@Override
			protected Void doExecuteOn(final IModifiable modifiable) {
				Update.createStatement(modifiable, fThing.getPackage(), fThing.getResource(), CorePackage.Class_extends,
						CorePackage.NamedResource);
				return null;
			}
		}, fSession.getEditContext(), true, IUndoRedoParticipant.DUMMY);
		// A rename and a new extends statement touch different statements, so even with the flag
		// true they yield two operations.
		Assert.assertEquals(2, fHistory.fOperations.size());

		// Undoing only the later operation removes the extends statement and keeps the rename: the
		// name stays First and Thing is back to two statements.
		fHistory.undo(fHistory.fOperations.get(1));
		Assert.assertEquals("First", name());
		Assert.assertEquals(2, Select.statements(fSession, fThing.getResource()).size());
	}

	@Test
	public void undoingARemovalRestoresTheStatementAtItsPlace() {
		final List<Statement> statements = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			final Resource attribute = Update.createResourceNoDefaults(fWriter, fThing.getPackage(), CorePackage.Attribute);
			statements.add(Update.createStatement(fWriter, fThing.getPackage(), fThing.getResource(),
					CorePackage.Class_property, attribute));
		}
		final List<INode> before = properties();
		// Drops the registrations from creating the three properties, so index 0 below is the
		// removal.
		fHistory.fOperations.clear();

		// Removing the middle link leaves properties 0 and 2 in that order.
		Update.removeStatement(fWriter, statements.get(1));
		Assert.assertEquals(Arrays.asList(before.get(0), before.get(2)), properties());
		fHistory.undo(fHistory.fOperations.get(0));
		// After undo the middle property is back between the others, not appended at the end.
		Assert.assertEquals(before, properties());
	}

	/**
	 * Copies the objects of Thing's Class_property statements in the order the session yields
	 * them, so the list equality checks above also check order.
	 */
	private List<INode> properties() {
		final List<INode> result = new ArrayList<>();
		for (final INode property : Select.objectsForRelation(fSession, CorePackage.Class_property, fThing.getResource())) {
			result.add(property);
		}
		return result;
	}
}
