/*
 * Writes a small zoo model as files into a temporary folder and opens a session on it before each
 * test, disposing it after. It then checks Update edits, Select queries and name lookups against
 * that model. setUp opens a DirectNotificationSession over a new ResourcePool and wraps it in a
 * SessionWriteExecutionWrapper for writes. It also picks the package holding Animal as the target
 * for created resources. Writes go through the wrapper and reads go straight to the session, so
 * each test reads back the effect of its own edits.
 */
package ch.dalbenex.core.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static ch.dalbenex.example.ModelFiles.lit;
import static ch.dalbenex.example.ModelFiles.owned;
import static ch.dalbenex.example.ModelFiles.predicate;
import static ch.dalbenex.example.ModelFiles.ref;
import static ch.dalbenex.example.ModelFiles.write;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Literal;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.SubjectPredicate;
import ch.dalbenex.core.lock.ExtendedReadLockManager;
import ch.dalbenex.core.lock.SafeExtendedReadLockManager;
import ch.dalbenex.core.resourcepool.ResourcePool;
import ch.dalbenex.core.resourcepool.exceptions.ReadOnlyScopeException;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.scope.TemporaryScope;
import ch.dalbenex.core.session.DirectNotificationSession;
import ch.dalbenex.core.session.SessionWriteExecutionWrapper;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.core.update.SortStatements;
import ch.dalbenex.example.ModelExample;
import ch.dalbenex.util.convert.IConverter;
import ch.dalbenex.util.file.FolderAdapter;

import java.io.File;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Edit, query and name jobs ({@link Update}, {@link Select}) on a small model written into a temporary folder:
 * a class Animal (attribute legs, relation eats), a class Dog extending Animal, and a dog rex eating bone.
 */
public class ModelJobsTest {

	/**
	 * Fixed resource ids that statements refer to by id: rex's typeOf points at DOG, and its
	 * literal "4" uses LEGS as predicate.
	 */
	static final String ANIMAL = "0a000000-0000-4000-8000-000000000001";
	static final String LEGS = "0a000000-0000-4000-8000-000000000002";
	static final String EATS = "0a000000-0000-4000-8000-000000000003";
	static final String DOG = "0a000000-0000-4000-8000-000000000004";
	static final String REX = "0a000000-0000-4000-8000-000000000005";
	static final String BONE = "0a000000-0000-4000-8000-000000000006";

	/**
	 * Gives each test a fresh root folder, so every model written by writeModel lands in its own
	 * directory.
	 */
	@Rule
	public TemporaryFolder fTemp = new TemporaryFolder();

	/**
	 * Opened in setUp and disposed in tearDown; all Select queries read from it.
	 */
	private DirectNotificationSession fSession;
	/**
	 * Runs write jobs on fSession, so a query made right after an edit sees it.
	 */
	private IWriteJobExecutor fWriter;
	/**
	 * The package that contains Animal; created resources go here.
	 */
	private Package fPackage;

	/**
	 * Static, so it keeps growing across tests and across writeModel calls, and every written
	 * statement gets an id not used before in the run.
	 */
	private static int sStatement = 0;

	/**
	 * Pre-increments and zero-pads to twelve digits, so the third call yields
	 * "0b000000-0000-4000-8000-000000000003" and the first id ends in 1.
	 */
	private static String sid() {
		return String.format("0b000000-0000-4000-8000-%012d", Integer.valueOf(++sStatement));
	}

	/** Writes the model into FOLDER/asrc/zoo. */
	static void writeModel(final File folder) throws IOException {
		// Animal owns two properties under Class_property: the attribute legs and the relation
		// eats, whose range is NamedResource.
		write(folder, "zoo", ANIMAL, ref(sid(), CorePackage.Resource_typeOf, CorePackage.Class)
				+ lit(sid(), CorePackage.NamedResource_name, "Animal")
				+ ref(sid(), CorePackage.Class_extends, CorePackage.NamedResource)
				+ predicate(CorePackage.Class_property,
						owned(sid(), LEGS, ref(sid(), CorePackage.Resource_typeOf, CorePackage.Attribute)
								+ lit(sid(), CorePackage.NamedResource_name, "legs")
								+ ref(sid(), CorePackage.Attribute_range, "c4ebd1cf-89ce-43c5-a80e-ba118e4b6ba0")),
						owned(sid(), EATS, ref(sid(), CorePackage.Resource_typeOf, CorePackage.UseRelation)
								+ lit(sid(), CorePackage.NamedResource_name, "eats")
								+ ref(sid(), CorePackage.UseRelation_range, CorePackage.NamedResource))));
		// Dog extends Animal by id, which gives the query tests a subclass.
		write(folder, "zoo", DOG, ref(sid(), CorePackage.Resource_typeOf, CorePackage.Class)
				+ lit(sid(), CorePackage.NamedResource_name, "Dog") + ref(sid(), CorePackage.Class_extends, ANIMAL));
		write(folder, "zoo", BONE, ref(sid(), CorePackage.Resource_typeOf, CorePackage.NamedResource)
				+ lit(sid(), CorePackage.NamedResource_name, "bone"));
		// rex is typed Dog, not Animal, so it is an indirect instance of Animal only; its legs and
		// eats values use the property ids as predicates.
		write(folder, "zoo", REX, ref(sid(), CorePackage.Resource_typeOf, DOG) + lit(sid(), CorePackage.NamedResource_name, "rex")
				+ lit(sid(), LEGS, "4") + ref(sid(), EATS, BONE));
	}

	@Before
	public void setUp() throws Exception {
		final File folder = fTemp.newFolder("model");
		writeModel(folder);
		// The model must already be on disk here, because the session is opened on the folder just
		// written.
		fSession = ModelExample.open(new ResourcePool(), folder);
		fWriter = new SessionWriteExecutionWrapper(fSession);
		fPackage = Select.mainPackage(fSession, new Resource(ANIMAL));
	}

	@After
	public void tearDown() {
		// Only fSession is disposed here; tests that open their own session dispose it themselves.
		fSession.dispose();
	}

	@Test
	public void editCreatesModifiesRemovesMovesClonesAndDisposes() {
		// Cat is typed Class and named "Cat" in fPackage; it exists only in this test.
		final Resource cat = Update.createResourceNoDefaults(fWriter, fPackage, CorePackage.Class, "Cat");
		assertEquals("Cat", Select.simpleName(fSession, cat));
		assertEquals(CorePackage.Class, Select.shallowType(fSession, cat));

		// Starts with Dog so that modify has an object to change; the object becomes Animal while
		// the statement keeps its id, as checked below.
		final Statement extendsAnimal = Update.createStatement(fWriter, fPackage, cat, CorePackage.Class_extends,
				new Resource(DOG));
		final Statement modified = Update.modify(fWriter, extendsAnimal, new Resource(ANIMAL));
		assertEquals(new Resource(ANIMAL), Select.statementForRelationOrNull(fSession, CorePackage.Class_extends, cat)
				.object());
		assertEquals(extendsAnimal.getId(), modified.getId());
		// After removal, statementForRelationOrNull returns null because no extends statement is
		// left for cat.
		Update.removeStatement(fWriter, modified);
		assertNull(Select.statementForRelationOrNull(fSession, CorePackage.Class_extends, cat));

		// Creates a child package named other under zoo, then moves cat from zoo into it.
		final Package other = Package.create(fPackage, "other");
		Update.moveResource(fWriter, cat, fPackage, other);
		assertEquals(other, Select.mainPackage(fSession, cat));

		// Copies cat from other back into zoo as a new resource with the same name; it must
		// survive when cat is disposed below.
		final INode copy = Update.cloneResource(fSession, fWriter, new PackagedResource(other, cat), fPackage);
		assertFalse(copy.equals(cat));
		assertEquals("Cat", Select.simpleName(fSession, copy));

		assertTrue(Update.disposeResource(fWriter, cat));
		assertFalse(Select.exists(fSession, cat));
		assertTrue(Select.exists(fSession, copy));
	}

	/** Sorting keeps every key that the comparator holds equal to another: C, equal to c ignoring case, ends last. */
	@Test
	public void sortMovesKeysThatCompareEqual() {
		final Resource rex = new Resource(REX);
		// rex already eats bone, so after this loop it has four eats statements: bone, a, c and C,
		// in that order.
		for (final String name : new String[] { "a", "c", "C" }) {
			Update.createStatement(fWriter, fPackage, rex, new Resource(EATS),
					Update.createResourceNoDefaults(fWriter, fPackage, CorePackage.NamedResource, name));
		}
		// Sorts rex's eats statements by object name, case-insensitive: a < bone < c = C, so the
		// tie between c and C keeps them in creation order.
		fWriter.execute(new SortStatements<String>(new SubjectPredicate(fPackage, rex, new Resource(EATS)),
				new IConverter<Statement, String>() {
					@Override
					public String convert(final Statement from) {
						return Select.simpleName(fSession, from.object());
					}
				}, String.CASE_INSENSITIVE_ORDER));
		final StringBuilder names = new StringBuilder();
		// Reads the statements back in stored order after the sort.
		for (final Statement eats : Select.statementsForRelation(fSession, new Resource(EATS), rex)) {
			names.append(Select.simpleName(fSession, eats.object())).append(' ');
		}
		assertEquals("a bone c C ", names.toString());
	}

	/** A pool guarded by the safe lock manager upgrades an extended read lock, and edits run after its release. */
	@Test
	public void safeLockManagerUpgradesAnExtendedReadLock() throws Exception {
		// The safe manager wraps a plain ExtendedReadLockManager, and the pool uses it for all
		// locking.
		final ResourcePool pool = new ResourcePool(new SafeExtendedReadLockManager(new ExtendedReadLockManager()));
		final File folder = fTemp.newFolder("safe");
		writeModel(folder);
		final DirectNotificationSession session = ModelExample.open(pool, folder);
		// Takes an extended read lock, upgrades it to a write lock and releases it at once; the
		// edit below can only run if no lock is left held.
		pool.upgradeToWriteLock(pool.acquireExtendedReadLock()).release();
		Update.setSimpleName(new SessionWriteExecutionWrapper(session), new Resource(REX), "max");
		assertEquals("max", Select.simpleName(session, new Resource(REX)));
		session.dispose();
	}

	@Test
	public void writeIntoReadOnlyScopeFails() throws Exception {
		final ResourcePool pool = new ResourcePool();
		// Anonymous scope that reports itself not modifiable, so any write into it must be
		// refused.
		final IResourceScope readOnly = new TemporaryScope("readonly", ModelExample.addCoreScope(pool)) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isModifiable() {
				return false;
			}
		};
		final File folder = fTemp.newFolder("readonly");
		writeModel(folder);
		// Loads the model folder into the read-only scope, on top of the core scope added to the
		// same pool.
		ModelExample.addScope(pool, readOnly, new FolderAdapter(folder));
		final DirectNotificationSession session = DirectNotificationSession.create(readOnly, pool);
		try {
			final Package pkg = Select.mainPackage(session, new Resource(DOG));
			// Must throw ReadOnlyScopeException; fail is reached only if the write went through.
			Update.createStatement(new SessionWriteExecutionWrapper(session), pkg, new Resource(DOG),
					CorePackage.NamedResource_name, new Literal("Hound"));
			fail("wrote into a read-only scope");
		} catch (final ReadOnlyScopeException expected) {
			// The name is still "Dog", so the refused write left no change behind.
			assertEquals("Dog", Select.simpleName(session, new Resource(DOG)));
		} finally {
			// Runs on every path, including when fail throws an AssertionError.
			session.dispose();
		}
	}

	@Test
	public void queryAnswersTypesInstancesSubclassesStatementsOwnersAndPackages() {
		final Resource animal = new Resource(ANIMAL);
		final Resource dog = new Resource(DOG);
		final Resource rex = new Resource(REX);
		// shallowType gives the declared type Dog, while types also includes Animal through Dog's
		// extends.
		assertEquals(dog, Select.shallowType(fSession, rex));
		assertTrue(Select.types(fSession, rex).contains(animal));
		assertTrue(Select.instances(fSession, animal).contains(rex));
		// rex is an instance of Animal only through Dog, so it is absent from the direct
		// instances.
		assertFalse(Select.directInstances(fSession, animal).contains(rex));
		assertTrue(Select.subclasses(fSession, animal).contains(dog));
		assertTrue(Select.isSubclass(fSession, dog, animal));

		// writeModel gives rex exactly one eats statement, whose object is bone.
		final IStatementSet eats = Select.statementsForRelation(fSession, new Resource(EATS), rex);
		assertEquals(1, eats.size());
		assertEquals(new Resource(BONE), eats.getFirst().object());
		// legs was written as owned inside Animal; rex was written at top level, so it has no
		// owner.
		assertEquals(animal, Select.ownerOrNull(fSession, new Resource(LEGS)));
		assertNull(Select.ownerOrNull(fSession, rex));
		// rex lies in exactly one package, zoo.
		assertEquals(1, Select.packages(fSession, rex).size());
		assertEquals("zoo", Select.packages(fSession, rex).getFirst().getName());
	}

	@Test
	public void namesAndLookupThroughNameIndex() {
		final PackagedResource rex = Select.asPackagedResource(fSession, new Resource(REX));
		assertEquals("rex", Select.simpleName(fSession, rex.getResource()));
		// Full names join the package and the owner chain: zoo + Animal + legs gives
		// "zoo.Animal.legs".
		assertEquals("zoo.rex", Select.fullName(fSession, rex));
		assertEquals("zoo.Animal.legs", Select.fullName(fSession, Select.asPackagedResource(fSession,
				new Resource(LEGS))));

		assertEquals(rex, Select.resourceBySimpleNameOrNull(fSession, "rex"));
		assertEquals(rex, Select.resourceByFullNameOrNull(fSession, "zoo.rex"));
		assertEquals(new Resource(LEGS), Select.resourceByFullNameOrNull(fSession, "zoo.Animal.legs").getResource());
		// The type filter drops rex, which is a Dog instance and not a Class; the class Dog is
		// found.
		assertNull(Select.resourceBySimpleNameOrNull(fSession, CorePackage.Class, "rex"));
		assertNotNull(Select.resourceBySimpleNameOrNull(fSession, CorePackage.Class, "Dog"));

		// the index follows a rename
		Update.setSimpleName(fWriter, rex.getResource(), "max");
		// After the rename the old name finds nothing, and the same packaged resource is found
		// under "zoo.max".
		assertNull(Select.resourceBySimpleNameOrNull(fSession, "rex"));
		assertEquals(rex, Select.resourceByFullNameOrNull(fSession, "zoo.max"));
	}
}
