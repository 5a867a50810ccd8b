/*
 * Checks that a CompositePatch turns one statement set into another and that its inverse turns it
 * back. The patch() helper builds patches from PredicateSetDiffer's diff of two snapshots of one
 * resource's statements. ApplyPatchJob applies them through a session writer, and state() compares
 * the results predicate by predicate, in statement order. Other tests check that adding and then
 * removing the same statement cancels out, and that a patch whose removal fails leaves the model
 * as it was.
 */
package ch.dalbenex.core.patch;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Literal;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IWriteJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.job.Update;
import ch.dalbenex.core.resourcepool.ResourcePool;
import ch.dalbenex.core.resourcepool.exceptions.StatementNotFoundException;
import ch.dalbenex.core.resourcestore.PredicateSetChange;
import ch.dalbenex.core.resourcestore.PredicateSetDiffer;
import ch.dalbenex.core.scope.TemporaryScope;
import ch.dalbenex.core.session.DirectNotificationSession;
import ch.dalbenex.core.session.SessionWriteExecutionWrapper;
import ch.dalbenex.core.set.IPredicateSet;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.core.update.ApplyPatchJob;
import ch.dalbenex.example.ModelExample;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CompositePatchTest {

	@Rule
	public TemporaryFolder fFolder = new TemporaryFolder();

	/** The patch that turns the statements {@code from} into {@code to}, as {@link PredicateSetDiffer} finds it. */
	private static CompositePatch patch(final IPredicateSet from, final IPredicateSet to) {
		// The diff reports each change through the callback below, and each change is copied into
		// this patch.
		final CompositePatch result = new CompositePatch();
		PredicateSetDiffer.diff(from, to).processAllChanges(new PredicateSetChange.IChangeProcessor() {
			@Override
			public void remove(final Statement statement) {
				// The statements of the removed one's predicate in the from state, in order.
				final IStatementSet same = from.forPredicate(statement.predicate());
				final int index = same.indexOf(statement);
				// Passes the statement that followed the removed one in from, or null when it was
				// last: removing a from [a, b] passes b, and removing b passes null.
				result.remove(statement, index + 1 < same.size() ? same.get(index + 1) : null);
			}

			@Override
			public void add(final Statement statement, final IStatementPosition position) {
				// Additions keep the position the differ computed for them.
				result.add(statement, position);
			}
		});
		return result;
	}

	/** The statements per predicate, in order. */
	private static Map<String, List<String>> state(final IPredicateSet statements) {
		// Keyed by predicate text, with each list in statement order, so a moved statement makes
		// two states unequal even when they hold the same statements.
		final Map<String, List<String>> result = new TreeMap<>();
		for (final Statement statement : statements) {
			result.computeIfAbsent(statement.predicate().toString(), k -> new ArrayList<>()).add(statement.toString());
		}
		return result;
	}

	@Test
	public void patchBetweenTwoStatesTurnsTheFirstIntoTheSecondAndItsInverseBack() throws Exception {
		final DirectNotificationSession session = ModelExample.open(new ResourcePool(), fFolder.getRoot());
		final IWriteJobExecutor writer = new SessionWriteExecutionWrapper(session);
		final Package pkg = Package.create(Select.getScope(session), ModelExample.LOCATION, "test");
		// Three classes to serve as extends targets, so the order of the extends statements can
		// change.
		final INode[] others = new INode[3];
		for (int i = 0; i < others.length; i++) {
			others[i] = Update.createResourceNoDefaults(writer, pkg, CorePackage.Class);
		}
		final Resource alice = Update.createResourceNoDefaults(writer, pkg, CorePackage.Class);
		// Selects the statements about alice within the test package, for both snapshots.
		final PackagedResource root = new PackagedResource(pkg, alice);
		final Statement name = Update.createStatement(writer, pkg, alice, CorePackage.NamedResource_name,
				new Literal("alice"));
		final Statement first = Update.createStatement(writer, pkg, alice, CorePackage.Class_extends, others[0]);
		// The extends order is now others[0], others[1].
		Update.createStatement(writer, pkg, alice, CorePackage.Class_extends, others[1]);
		// Snapshot of the first state: name alice and the two extends statements.
		final IPredicateSet first_state = Select.statements(session, root);

		// Changes the name, drops the first extends statement and inserts others[2] at the front,
		// leaving the extends order others[2], others[1].
		Update.modify(writer, name, new Literal("alicia"));
		Update.removeStatement(writer, first);
		Update.createStatement(writer, pkg, alice, CorePackage.Class_extends, others[2], IStatementPosition.AT_BEGIN);
		final IPredicateSet second_state = Select.statements(session, root);
		final CompositePatch patch = patch(first_state, second_state);

		// The current model is in the second state, so the inverse must come first to reach the
		// first state; the forward patch then brings back the second.
		writer.execute(new ApplyPatchJob(patch.inverse()));
		Assert.assertEquals(state(first_state), state(Select.statements(session, root)));
		writer.execute(new ApplyPatchJob(patch));
		Assert.assertEquals(state(second_state), state(Select.statements(session, root)));
		session.dispose();
	}

	/** A predicate only in the first state, one only in the second, and a statement moved within its predicate. */
	@Test
	public void patchCoversRemovedAndAddedPredicatesAndAMovedStatement() throws Exception {
		final DirectNotificationSession session = ModelExample.open(new ResourcePool(), fFolder.getRoot());
		final IWriteJobExecutor writer = new SessionWriteExecutionWrapper(session);
		final Package pkg = Package.create(Select.getScope(session), ModelExample.LOCATION, "test");
		final INode other = Update.createResourceNoDefaults(writer, pkg, CorePackage.Class);
		final Resource alice = Update.createResourceNoDefaults(writer, pkg, CorePackage.Class);
		final PackagedResource root = new PackagedResource(pkg, alice);
		final Statement name = Update.createStatement(writer, pkg, alice, CorePackage.NamedResource_name,
				new Literal("alice"));
		// Each extends statement points to a new class, so the order starts as parents[0],
		// parents[1], parents[2].
		final Statement[] parents = new Statement[3];
		for (int i = 0; i < parents.length; i++) {
			parents[i] = Update.createStatement(writer, pkg, alice, CorePackage.Class_extends,
					Update.createResourceNoDefaults(writer, pkg, CorePackage.Class));
		}
		final IPredicateSet first_state = Select.statements(session, root);

		// The name predicate disappears entirely and the property predicate appears only in the
		// second state.
		Update.removeStatement(writer, name);
		Update.createStatement(writer, pkg, alice, CorePackage.Class_property, other);
		// A hand-built patch moves parents[2] to the front by removing it and adding it back at
		// the beginning, giving parents[2], parents[0], parents[1].
		final CompositePatch move = new CompositePatch();
		move.remove(parents[2], (Statement) null);
		move.add(parents[2], IStatementPosition.AT_BEGIN);
		writer.execute(new ApplyPatchJob(move));
		final IPredicateSet second_state = Select.statements(session, root);
		// Confirms that the move took place before the diff is taken.
		Assert.assertEquals(parents[2], second_state.forPredicate(CorePackage.Class_extends).get(0));
		final CompositePatch patch = patch(first_state, second_state);

		writer.execute(new ApplyPatchJob(patch.inverse()));
		Assert.assertEquals(state(first_state), state(Select.statements(session, root)));
		writer.execute(new ApplyPatchJob(patch));
		Assert.assertEquals(state(second_state), state(Select.statements(session, root)));
		session.dispose();
	}

	@Test
	public void removingWhatThePatchJustAddedCancelsTheAdd() {
		// A temporary scope without a session is enough here, since only the patch's own contents
		// are checked.
		final Package pkg = Package.create(new TemporaryScope("test"), ModelExample.LOCATION, "test");
		final Statement statement = new Statement(pkg, new Resource(), CorePackage.NamedResource_name,
				new Literal("alice"));
		final CompositePatch patch = new CompositePatch();
		patch.addAtEnd(statement);
		// Removing the statement that the same patch just added leaves nothing to apply.
		patch.remove(statement, (Statement) null);
		Assert.assertTrue(patch.isEmpty());
	}

	@Test
	public void patchThatFailsHalfwayLeavesTheModelUnchanged() throws Exception {
		final DirectNotificationSession session = ModelExample.open(new ResourcePool(), fFolder.getRoot());
		final IWriteJobExecutor writer = new SessionWriteExecutionWrapper(session);
		final Package pkg = Package.create(Select.getScope(session), ModelExample.LOCATION, "test");
		final Resource alice = Update.createResourceNoDefaults(writer, pkg, CorePackage.Class);
		final PackagedResource root = new PackagedResource(pkg, alice);
		// Snapshot of alice before any patch is applied.
		final IPredicateSet before = Select.statements(session, root);

		final CompositePatch patch = new CompositePatch();
		// The add would succeed, but the removal that follows names a statement that was never
		// created.
		patch.addAtEnd(new Statement(pkg, alice, CorePackage.NamedResource_name, new Literal("alice")));
		patch.remove(new Statement(pkg, alice, CorePackage.NamedResource_name, new Literal("never added")),
				(Statement) null);
		try {
			// The StatementNotFoundException from the failing removal reaches the caller of
			// execute.
			writer.execute(new ApplyPatchJob(patch, false));
			Assert.fail("removing a statement that is not there must fail");
		} catch (final StatementNotFoundException expected) {
			// expected
		}
		// The name statement added before the failed removal is not kept.
		Assert.assertEquals(state(before), state(Select.statements(session, root)));
		session.dispose();
	}
}
