/*
 * Tests which session listeners fire, with what, and in which order, for edits on a small user
 * model. open writes a class Thing into a temporary folder and opens a DirectNotificationSession,
 * keeping it in fSession so tearDown disposes it. Every listener appends a labelled string to
 * fEvents, and each test compares that list with the exact sequence expected. The tests cover: one
 * edit seen by all listener kinds; modify and remove; predicates of super relations; edits made
 * through a second session; disposed sessions; a failing write job that rolls back; and structure
 * listeners on dependency changes.
 */
package ch.dalbenex.core.listener;

import static ch.dalbenex.example.ModelFiles.lit;
import static ch.dalbenex.example.ModelFiles.ref;
import static ch.dalbenex.example.ModelFiles.write;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.IWriteJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.job.Update;
import ch.dalbenex.core.job.WriteJob;
import ch.dalbenex.core.patch.IStatementPosition;
import ch.dalbenex.core.resourcepool.ResourcePool;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.scope.TemporaryScope;
import ch.dalbenex.core.session.DirectNotificationSession;
import ch.dalbenex.core.session.SessionWriteExecutionWrapper;
import ch.dalbenex.core.update.IModifiable;
import ch.dalbenex.core.update.ModificationException;
import ch.dalbenex.example.ModelExample;
import ch.dalbenex.util.collection.immutable.IImmutableUnOrderedSet;
import ch.dalbenex.util.file.FolderAdapter;
import ch.dalbenex.util.listener.IListenerHandle;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SessionListenerTest {

	private static final String THING = "5a1e0000-0000-4000-8000-000000000001";

	@Rule
	public TemporaryFolder fTmp = new TemporaryFolder();

	/**
	 * A new list for each test instance. It is cleared by hand when a test checks a second edit.
	 */
	private final List<String> fEvents = new ArrayList<>();

	private DirectNotificationSession fSession;

	@After
	public void tearDown() {
		// Null only if a test never reached open.
		if (fSession != null) {
			fSession.dispose();
		}
	}

	/** A user model with one class Thing (a NamedResource) in package ch.dalbenex.test. */
	private DirectNotificationSession open(final ResourcePool pool) throws Exception {
		final File folder = fTmp.newFolder("model");
		// The prefix is one digit short; appending 1, 2 or 3 completes the last group, for example
		// ...-000000000001.
		final String statement = "5a1e0000-0000-4000-8001-00000000000";
		write(folder, "ch/dalbenex/test", THING, ref(statement + 1, CorePackage.Resource_typeOf, CorePackage.Class)
				+ lit(statement + 2, CorePackage.NamedResource_name, "Thing")
				+ ref(statement + 3, CorePackage.Class_extends, CorePackage.NamedResource));
		// Kept in the field so tearDown disposes it. Any other session a test opens is disposed by
		// that test.
		fSession = ModelExample.open(pool, folder);
		return fSession;
	}

	private static PackagedResource thing(final DirectNotificationSession session) {
		// The first resource of type Class with simple name Thing.
		return Select.resourcesBySimpleName(session, CorePackage.Class, "Thing").getFirst();
	}

	private ITransactionListener transactionListener() {
		return new ITransactionListener() {
			@Override
			public void transactionBegin() {
				fEvents.add("begin");
			}

			@Override
			public void transactionEnd() {
				fEvents.add("end");
			}
		};
	}

	private IChangeListener changeListener(final String name) {
		// A Stub that overrides only added, logging the label and the predicate of the added
		// statement.
		return new IChangeListener.Stub() {
			@Override
			public void added(final Statement statement, final IStatementPosition position,
					final IReadJobExecutor preExecutor) {
				fEvents.add(name + " added " + statement.predicate());
			}
		};
	}

	/** One edit: a new Attribute resource (typeOf Attribute) owned by Thing through Class.property. */
	private static WriteJob<Resource> addAttribute(final PackagedResource owner) {
		// One job, and so one transaction: it creates a new Attribute resource in the owner's
		// package, then the Class_property own statement from the owner to it.
		return new WriteJob<Resource>("Add attribute") {
			@Override
			protected Resource doExecuteOn(final IModifiable modifiable) {
				// Creating the resource writes its typeOf Attribute statement. That statement is
				// what the object listener on Attribute hears.
				final Resource attribute = Update.createResourceNoDefaults(modifiable, owner.getPackage(),
						CorePackage.Attribute);
				Update.createStatement(modifiable, owner.getPackage(), owner.getResource(), CorePackage.Class_property,
						attribute);
				return attribute;
			}
		};
	}

	@Test
	public void listenersAreCalledForAnEditAndNotAfterRemoval() throws Exception {
		final DirectNotificationSession session = open(new ResourcePool());
		final PackagedResource thing = thing(session);
		final IWriteJobExecutor writer = new SessionWriteExecutionWrapper(session);

		// Seven handles are kept so all of them can be removed before the second edit.
		final List<IListenerHandle> handles = Arrays.asList(
				session.addSubjectListener(thing.getResource(), changeListener("subject")),
				session.addPredicateListener(CorePackage.Class_property, changeListener("predicate")),
				session.addObjectListener(CorePackage.Attribute, new IAddRemoveListener() {
					@Override
					public void added(final Statement statement) {
						fEvents.add("object added " + statement.predicate());
					}

					@Override
					public void removed(final Statement statement) {
						fEvents.add("object removed");
					}
				}),
				session.addResourceListener(new IResourceListener.Stub() {
					@Override
					public void created(final Package createdIn, final INode resource) {
						fEvents.add("resource created");
					}
				}),
				session.addOwnershipListener(new IOwnershipListener.Stub() {
					@Override
					public void ownStatementAdded(final Statement statement) {
						fEvents.add("own added " + statement.predicate());
					}
				}),
				session.addPatchUpdateListener(patch -> fEvents.add("patch " + !patch.isEmpty())),
				session.addTransactionListener(transactionListener()));

		writer.execute(addAttribute(thing));
		final String property = CorePackage.Class_property.toString();
		// The expected order in one transaction: begin; the resource is created; the object
		// listener hears typeOf; the Class_property statement reaches the subject, predicate and
		// ownership listeners in that order; a non-empty patch is reported; end.
		Assert.assertEquals(Arrays.asList("begin", "resource created", "object added " + CorePackage.Resource_typeOf,
				"subject added " + property, "predicate added " + property, "own added " + property, "patch true",
				"end"), fEvents);

		// After every handle is removed, the same edit must add nothing to the list.
		for (final IListenerHandle handle : handles) {
			handle.remove();
		}
		fEvents.clear();
		writer.execute(addAttribute(thing));
		Assert.assertEquals(new ArrayList<String>(), fEvents);
	}

	@Test
	public void modifiedAndRemovedStatementsReachSubjectObjectOwnershipAndResourceListeners() throws Exception {
		final DirectNotificationSession session = open(new ResourcePool());
		final PackagedResource thing = thing(session);
		final Package pkg = thing.getPackage();
		final IWriteJobExecutor writer = new SessionWriteExecutionWrapper(session);
		// Both attributes and the own statement pointing at first are written before any listener
		// is added, so they log nothing.
		final Resource first = Update.createResourceNoDefaults(writer, pkg, CorePackage.Attribute);
		final Resource second = Update.createResourceNoDefaults(writer, pkg, CorePackage.Attribute);
		final Statement statement = Update.createStatement(writer, pkg, thing.getResource(),
				CorePackage.Class_property, first);
		session.addSubjectListener(thing.getResource(), new IChangeListener.Stub() {
			@Override
			public void modified(final Statement oldStatement, final Statement newStatement,
					final IReadJobExecutor preExecutor) {
				// Logs whether the old object is first and the new object is second; the expected
				// list has both true.
				fEvents.add("subject modified " + (oldStatement.object() == first) + " " + (newStatement.object() == second));
			}

			@Override
			public void removed(final Statement removed, final IStatementPosition position,
					final IReadJobExecutor preExecutor) {
				fEvents.add("subject removed");
			}
		});
		session.addObjectListener(first, objectListener("first"));
		session.addObjectListener(second, objectListener("second"));
		session.addOwnershipListener(new IOwnershipListener.Stub() {
			@Override
			public void ownStatementRemoved(final Statement removed) {
				fEvents.add("own removed");
			}
		});
		session.addResourceListener(new IResourceListener.Stub() {
			@Override
			public void disposed(final Package disposedIn, final INode resource) {
				fEvents.add("disposed " + (resource == first));
			}
		});

		// re-pointing an own statement disposes the resource it owned before
		final Statement modified = Update.modify(writer, statement, second);
		// One modify gives: the subject's modified event; first losing the statement and second
		// gaining it at their object listeners; then first disposed. The disposal event names
		// first, not second.
		Assert.assertEquals(Arrays.asList("subject modified true true", "first removed", "second added",
				"disposed true"), fEvents);
		fEvents.clear();
		Update.removeStatement(writer, modified);
		// Removing the own statement reaches the subject, the object listener of second, and the
		// ownership listener, in that order.
		Assert.assertEquals(Arrays.asList("subject removed", "second removed", "own removed"), fEvents);
	}

	@Test
	public void predicateListenerOfASuperRelationHearsStatementsOfItsSubRelation() throws Exception {
		final DirectNotificationSession session = open(new ResourcePool());
		final Package pkg = thing(session).getPackage();
		final IWriteJobExecutor writer = new SessionWriteExecutionWrapper(session);
		final Resource sub = Update.createResourceNoDefaults(writer, pkg, CorePackage.UseRelation);
		final Resource sup = Update.createResourceNoDefaults(writer, pkg, CorePackage.UseRelation);
		// One listener on the super relation Relation_extends and one on OwnRelation_extends,
		// which is not above UseRelation_extends.
		session.addPredicateListener(CorePackage.Relation_extends, changeListener("super"));
		session.addPredicateListener(CorePackage.OwnRelation_extends, changeListener("sibling"));

		// UseRelation.extends extends Relation.extends in the core model
		Update.createStatement(writer, pkg, sub, CorePackage.UseRelation_extends, sup);
		// The super listener gets the statement with its own predicate, UseRelation_extends; the
		// sibling hears nothing.
		Assert.assertEquals(Arrays.asList("super added " + CorePackage.UseRelation_extends), fEvents);
	}

	@Test
	public void listenersOfOneSessionHearEditsMadeThroughAnotherSessionOnTheScope() throws Exception {
		final ResourcePool pool = new ResourcePool();
		final DirectNotificationSession session = open(pool);
		final PackagedResource thing = thing(session);
		session.addSubjectListener(thing.getResource(), changeListener("subject"));
		// A second session on the same scope and pool. The edit is made only through it.
		final DirectNotificationSession other = DirectNotificationSession.create(Select.getScope(session), pool);
		try {
			Update.createStatement(new SessionWriteExecutionWrapper(other), thing.getPackage(), thing.getResource(),
					CorePackage.Class_extends, CorePackage.Resource);
		} finally {
			// Disposed here because tearDown only disposes fSession.
			other.dispose();
		}
		Assert.assertEquals(Arrays.asList("subject added " + CorePackage.Class_extends), fEvents);
		// The three statements written by open plus the new extends statement.
		Assert.assertEquals(4, Select.statements(session, thing.getResource()).size());
	}

	@Test
	public void listenersOfADisposedSessionAreNoLongerCalled() throws Exception {
		final ResourcePool pool = new ResourcePool();
		final DirectNotificationSession session = open(pool);
		final PackagedResource thing = thing(session);
		session.addSubjectListener(thing.getResource(), changeListener("subject"));
		final DirectNotificationSession other = DirectNotificationSession.create(Select.getScope(session), pool);
		// The first session is disposed before the edit, so its subject listener should not hear
		// it.
		session.dispose();
		try {
			Update.createStatement(new SessionWriteExecutionWrapper(other), thing.getPackage(), thing.getResource(),
					CorePackage.Class_extends, CorePackage.Resource);
			// The edit did happen, as the other session sees four statements.
			Assert.assertEquals(4, Select.statements(other, thing.getResource()).size());
		} finally {
			other.dispose();
		}
		Assert.assertEquals(new ArrayList<String>(), fEvents);
	}

	@Test
	public void aFailedWriteJobEndsTheTransactionAndLeavesNoChangeBehind() throws Exception {
		final DirectNotificationSession session = open(new ResourcePool());
		final PackagedResource thing = thing(session);
		session.addTransactionListener(transactionListener());
		session.addPatchUpdateListener(patch -> fEvents.add("patch"));
		session.addSubjectListener(thing.getResource(), new IChangeListener.Stub() {
			@Override
			public void added(final Statement statement, final IStatementPosition position,
					final IReadJobExecutor preExecutor) {
				fEvents.add("added");
			}

			@Override
			public void removed(final Statement statement, final IStatementPosition position,
					final IReadJobExecutor preExecutor) {
				fEvents.add("removed");
			}
		});

		try {
			// The job adds a statement and then throws, so execute rethrows and the edit is rolled
			// back.
			new SessionWriteExecutionWrapper(session).execute(new WriteJob<Void>("Fail") {
				@Override
				protected Void doExecuteOn(final IModifiable modifiable) {
					Update.createStatement(modifiable, thing.getPackage(), thing.getResource(),
							CorePackage.Class_extends, CorePackage.Resource);
					throw new ModificationException("fail");
				}
			});
			// fail() throws an AssertionError, which the catch below does not take, so the test
			// fails if execute returns.
			Assert.fail("the job's failure is rethrown");
		} catch (final ModificationException expected) {
			// expected
		}
		// the rolled-back statement is reported removed; no patch update for a failed transaction
		Assert.assertEquals(Arrays.asList("begin", "added", "removed", "end"), fEvents);
		// Back to the three statements written by open: the added one is gone.
		Assert.assertEquals(3, Select.statements(session, thing.getResource()).size());
	}

	/**
	 * Labels each event with the given name so tests can tell several object listeners apart.
	 */
	private IAddRemoveListener objectListener(final String name) {
		return new IAddRemoveListener() {
			@Override
			public void added(final Statement statement) {
				fEvents.add(name + " added");
			}

			@Override
			public void removed(final Statement statement) {
				fEvents.add(name + " removed");
			}
		};
	}

	@Test
	public void structureListenerIsCalledWhenTheScopeGainsADependencyAndNotAfterRemoval() throws Exception {
		final ResourcePool pool = new ResourcePool();
		final DirectNotificationSession session = open(pool);
		// The cast relies on open giving a session whose scope is a TemporaryScope.
		final TemporaryScope user = (TemporaryScope) Select.getScope(session);
		// The first required scope of the user scope serves as core for the new scope lib.
		final IResourceScope core = user.getRequiredScopes().iterator().next();
		final TemporaryScope lib = new TemporaryScope("lib", core);
		final IListenerHandle handle = session.addStructureListener(new IStructureListener.Stub() {
			@Override
			public void postDependenciesChanged(final IImmutableUnOrderedSet<IResourceScope> added,
					final IImmutableUnOrderedSet<IResourceScope> removed) {
				fEvents.add("added " + added.size() + " " + added.contains(lib) + " removed " + removed.size());
			}
		});

		// lib is registered in the pool with its own folder before it becomes a dependency.
		ModelExample.addScope(pool, lib, new FolderAdapter(fTmp.newFolder("lib")));
		// setDependencies alone logs nothing here. The event comes with pool.updateDependencies:
		// one scope added, which is lib, and none removed.
		user.setDependencies(core, lib);
		pool.updateDependencies(user);
		Assert.assertEquals(Arrays.asList("added 1 true removed 0"), fEvents);

		// After the handle is removed, dropping lib again adds nothing to the list.
		handle.remove();
		fEvents.clear();
		user.setDependencies(core);
		pool.updateDependencies(user);
		Assert.assertEquals(new ArrayList<String>(), fEvents);
	}
}
