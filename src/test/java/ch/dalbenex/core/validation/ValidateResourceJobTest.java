/*
 * Writes a small model of shapes, persons and dogs into a temporary folder, opens a session on it,
 * and runs ValidateResourceJob on single resources. Each test checks which inconsistencies come
 * back. Builder helpers compose the statement text for classes, instances and owned properties,
 * and write places every resource under ch/dalbenex/vt. open writes the base model and then opens
 * the session, so a test that adds its own resources writes them before calling open. validate
 * resolves a guid to its packaged resource, runs the job with a new InconsistencyEnablement and
 * copies the result into a list for the assertions.
 */
package ch.dalbenex.core.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static ch.dalbenex.example.ModelFiles.lit;
import static ch.dalbenex.example.ModelFiles.owned;
import static ch.dalbenex.example.ModelFiles.predicate;
import static ch.dalbenex.example.ModelFiles.ref;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.IResourceValidationAspect;
import ch.dalbenex.core.model.aspects.impl.AbstractStatelessAspectImpl;
import ch.dalbenex.core.resourcepool.ResourcePool;
import ch.dalbenex.core.session.DirectNotificationSession;
import ch.dalbenex.core.validation.inconsistency.CountInconsistency;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.core.validation.inconsistency.SingleStatementInconsistency;
import ch.dalbenex.core.validation.inconsistency.TypeInvalid;
import ch.dalbenex.core.validation.inconsistency.ValidationExceptionInconsistency;
import ch.dalbenex.core.validation.quickfix.InconsistencyEnablement;
import ch.dalbenex.core.validation.rules.MinMaxCardinalityRule;
import ch.dalbenex.core.validation.rules.RangeRule;
import ch.dalbenex.core.validation.rules.TypeOfRule;
import ch.dalbenex.example.ModelExample;
import ch.dalbenex.example.ModelFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Validates the resources of a small model: an abstract class Shape, a class Person (mandatory attribute age,
 * relation friend with range Person) and a class Dog, and their instances.
 */
public class ValidateResourceJobTest {

	/**
	 * Ids of the base model written by open; statements refer to one another by these ids.
	 */
	static final String SHAPE = "9a1c0000-0000-4000-8000-000000000001";
	static final String PERSON = "9a1c0000-0000-4000-8000-000000000002";
	static final String AGE = "9a1c0000-0000-4000-8000-000000000003";
	static final String FRIEND = "9a1c0000-0000-4000-8000-000000000004";
	static final String DOG = "9a1c0000-0000-4000-8000-000000000005";
	static final String CIRCLE = "9a1c0000-0000-4000-8000-000000000011";
	static final String NOBODY = "9a1c0000-0000-4000-8000-000000000012";
	static final String ALICE = "9a1c0000-0000-4000-8000-000000000013";
	static final String BOB = "9a1c0000-0000-4000-8000-000000000014";
	static final String REX = "9a1c0000-0000-4000-8000-000000000015";
	static final String GHOST = "9a1c0000-0000-4000-8000-000000000099";
	/**
	 * Resources written only by single tests, each before open is called.
	 */
	private static final String UNTYPED = "9a1c0000-0000-4000-8000-000000000021";
	private static final String PAL = "9a1c0000-0000-4000-8000-000000000031";
	private static final String BEST_FRIEND = "9a1c0000-0000-4000-8000-000000000032";
	private static final String CAT = "9a1c0000-0000-4000-8000-000000000041";
	private static final String CAT_RULE = "9a1c0000-0000-4000-8000-000000000042";
	private static final String TOM = "9a1c0000-0000-4000-8000-000000000043";
	private static final String SOME = "9a1c0000-0000-4000-8000-000000000051";
	/** The aspect interface Class.ResourceValidationAspect of the core meta-model. */
	private static final String RESOURCE_VALIDATION_ASPECT = "6f866a0e-ba38-479e-baad-d85a6d2fafcb";

	/** A resource validation aspect whose implementation fails. */
	public static final class FailingRule extends AbstractStatelessAspectImpl implements IResourceValidationAspect {
		@Override
		public void validate(final ValidationContext context, final List<IResourceInconsistency> inconsistencies) {
			// The message is what failingValidationAspectBecomesAnInconsistency looks for in the
			// reported inconsistency.
			throw new IllegalStateException("rule failed");
		}
	}

	/**
	 * Range of the attribute age, written as the object of Attribute_range; the same id is the
	 * range of legs in ModelJobsTest.
	 */
	private static final String INTEGER_LITERAL = "c4ebd1cf-89ce-43c5-a80e-ba118e4b6ba0";

	/**
	 * Fresh per test; tests write straight into its root, alongside the base model.
	 */
	@Rule
	public TemporaryFolder fFolder = new TemporaryFolder();

	/**
	 * Shorthand for a class that extends NamedResource.
	 */
	private static String cls(final String name, final String extra) {
		return cls(name, CorePackage.NamedResource, extra);
	}

	/**
	 * Class statements in order: typeOf Class, name, extends superClass, then extra appended as
	 * given. superClass is an Object, so callers pass either a CorePackage node or a guid string
	 * such as PERSON.
	 */
	private static String cls(final String name, final Object superClass, final String extra) {
		return ref(CorePackage.Resource_typeOf, CorePackage.Class) + lit(CorePackage.NamedResource_name, name)
				+ ref(CorePackage.Class_extends, superClass) + extra;
	}

	/**
	 * type is a guid string, so a core class is passed with toString, as done for Cardinality.
	 */
	private static String instance(final String type, final String name, final String extra) {
		return ref(CorePackage.Resource_typeOf, type) + lit(CorePackage.NamedResource_name, name) + extra;
	}

	/**
	 * Owned property whose range goes under rangePredicate, Attribute_range or UseRelation_range,
	 * plus a subject cardinality. extra adds statements such as an object cardinality or an
	 * extends.
	 */
	private static String property(final String guid, final INode type, final String name, final INode rangePredicate,
			final String range, final INode subjectCardinality, final String extra) {
		return owned(guid, ref(CorePackage.Resource_typeOf, type) + lit(CorePackage.NamedResource_name, name)
				+ ref(rangePredicate, range) + ref(CorePackage.Property_subjectCardinality, subjectCardinality) + extra);
	}

	/**
	 * Puts every resource of these tests under the package path ch/dalbenex/vt.
	 */
	private static void write(final File folder, final String guid, final String body) throws Exception {
		ModelFiles.write(folder, "ch/dalbenex/vt", guid, body);
	}

	/** Writes the model (alice's friend is the object given) and opens a session on it. */
	static DirectNotificationSession open(final File folder, final String aliceFriend) throws Exception {
		// Uses a new pool on each call, so sessions opened by different tests share no state.
		return open(new ResourcePool(), folder, aliceFriend);
	}

	static DirectNotificationSession open(final ResourcePool pool, final File folder, final String aliceFriend)
			throws Exception {
		// Shape is marked abstract through Class_modifier, which makes its instance circle
		// invalid.
		write(folder, SHAPE, cls("Shape", ref(CorePackage.Class_modifier, CorePackage.InheritanceModifier_Abstract)));
		// Person owns age with subject cardinality Cardinality1_aE_1, which nobody breaks by
		// having no age. It also owns friend, whose range is Person and whose cardinalities are
		// both Cardinality0_aE_N.
		write(folder, PERSON, cls("Person", predicate(CorePackage.Class_property,
				property(AGE, CorePackage.Attribute, "age", CorePackage.Attribute_range, INTEGER_LITERAL,
						CorePackage.Cardinality1_aE_1, ""),
				property(FRIEND, CorePackage.UseRelation, "friend", CorePackage.UseRelation_range, PERSON,
						CorePackage.Cardinality0_aE_N, ref(CorePackage.Relation_objectCardinality,
								CorePackage.Cardinality0_aE_N)))));
		write(folder, DOG, cls("Dog", ""));
		write(folder, CIRCLE, instance(SHAPE, "circle", ""));
		write(folder, NOBODY, instance(PERSON, "nobody", ""));
		// alice's friend comes from the caller: BOB gives a valid model, REX gives a friend of the
		// wrong type.
		write(folder, ALICE, instance(PERSON, "alice", lit(AGE, "34") + ref(FRIEND, aliceFriend)));
		write(folder, BOB, instance(PERSON, "bob", lit(AGE, "29")));
		write(folder, REX, instance(DOG, "rex", ""));
		// Opened only after every write, so resources a test wrote before calling open are loaded
		// too.
		return ModelExample.open(pool, folder);
	}

	/**
	 * Uses the guid as the assertion message, so a failed lookup names the missing id.
	 */
	static PackagedResource packaged(final IReadJobExecutor executor, final String guid) {
		final PackagedResource result = Select.asPackagedResource(executor, new Resource(guid));
		assertNotNull(guid, result);
		return result;
	}

	/**
	 * Copies the job's result into a list so tests can call size and get, and compare with an
	 * empty list.
	 */
	public static List<IResourceInconsistency> validate(final IReadJobExecutor executor, final String guid) {
		final List<IResourceInconsistency> result = new ArrayList<>();
		// Each call gets a new InconsistencyEnablement.
		for (final IResourceInconsistency inconsistency : executor.execute(new ValidateResourceJob(
				packaged(executor, guid), new InconsistencyEnablement()))) {
			result.add(inconsistency);
		}
		return result;
	}

	@Test
	public void resourceWithoutTypeReportsTypeMissing() throws Exception {
		// Written before open and given only a name with no typeOf statement.
		write(fFolder.getRoot(), UNTYPED, lit(CorePackage.NamedResource_name, "untyped"));
		final DirectNotificationSession session = open(fFolder.getRoot(), BOB);
		final List<IResourceInconsistency> untyped = validate(session, UNTYPED);
		assertEquals(untyped.toString(), 1, untyped.size());
		assertTrue(untyped.get(0) instanceof TypeInvalid);
		assertEquals(TypeOfRule.TYPE_MISSING, untyped.get(0).getMessage());
		session.dispose();
	}

	/** The sub-relation range rule checks the range of a relation, not the relation it extends. */
	@Test
	public void subRelationWithTheRangeOfItsSuperRelationIsValid() throws Exception {
		// Pal extends Person, and bestFriend extends friend with the same range Person; the rule
		// must not report this range.
		write(fFolder.getRoot(), PAL, cls("Pal", PERSON, predicate(CorePackage.Class_property,
				property(BEST_FRIEND, CorePackage.UseRelation, "bestFriend", CorePackage.UseRelation_range, PERSON,
						CorePackage.Cardinality0_aE_1, ref(CorePackage.UseRelation_extends, FRIEND)
								+ ref(CorePackage.Relation_objectCardinality, CorePackage.Cardinality0_aE_N)))));
		final DirectNotificationSession session = open(fFolder.getRoot(), BOB);
		assertEquals(new ArrayList<IResourceInconsistency>(), validate(session, BEST_FRIEND));
		session.dispose();
	}

	@Test
	public void failingValidationAspectBecomesAnInconsistency() throws Exception {
		// Cat carries an owned Java aspect implementation that names FailingRule by class name and
		// implements the resource validation aspect. Validating its instance tom therefore runs
		// FailingRule.
		write(fFolder.getRoot(), CAT, cls("Cat", predicate(CorePackage.AspectProvider_aspect, owned(CAT_RULE,
				ref(CorePackage.Resource_typeOf, CorePackage.JavaAspectImplementation)
						+ lit(CorePackage.ClassReference_className, FailingRule.class.getName())
						+ ref(CorePackage.AbstractAspectImplementation_implements, RESOURCE_VALIDATION_ASPECT)))));
		write(fFolder.getRoot(), TOM, instance(CAT, "tom", ""));
		final DirectNotificationSession session = open(fFolder.getRoot(), BOB);
		final List<IResourceInconsistency> tom = validate(session, TOM);
		// The thrown exception comes back as exactly one inconsistency instead of escaping from
		// validate.
		assertEquals(tom.toString(), 1, tom.size());
		assertTrue(tom.get(0) instanceof ValidationExceptionInconsistency);
		assertTrue(tom.get(0).getMessage(), tom.get(0).getMessage().contains("rule failed"));
		session.dispose();
	}

	/** A negative minimum cardinality is reported also when no maximum cardinality is given. */
	@Test
	public void negativeMinCardinalityWithoutMaxCardinalityIsReported() throws Exception {
		// An instance of Cardinality with minCardinality -1 and no maxCardinality; exactly one
		// message, NEGATIVE_MINCARD, must come back.
		write(fFolder.getRoot(), SOME, instance(CorePackage.Cardinality.toString(), "some",
				lit(CorePackage.Cardinality_minCardinality, "-1")));
		final DirectNotificationSession session = open(fFolder.getRoot(), BOB);
		final List<String> messages = new ArrayList<>();
		for (final IResourceInconsistency inconsistency : validate(session, SOME)) {
			messages.add(inconsistency.getMessage());
		}
		assertEquals(Collections.singletonList(MinMaxCardinalityRule.NEGATIVE_MINCARD), messages);
		session.dispose();
	}

	/**
	 * The package ch.dalbenex.core of the meta-model is consistent: its classes inherit several resource validation
	 * aspects, and its relations extend others.
	 */
	@Test
	public void coreMetaModelIsConsistent() throws Exception {
		final DirectNotificationSession session = open(fFolder.getRoot(), BOB);
		// Finds the core package as the package of CorePackage.Class, then walks every resource in
		// that package's scope.
		final Package core = packaged(session, CorePackage.Class.toString()).getPackage();
		final List<String> found = new ArrayList<>();
		for (final PackagedResource resource : Select.allResourcesInScope(session, core.getScope())) {
			for (final IResourceInconsistency inconsistency : validate(session, resource.getResource().toString())) {
				// Collects full name and message, so a failure lists every offending resource at
				// once.
				found.add(Select.fullName(session, resource) + ": " + inconsistency.getMessage());
			}
		}
		assertEquals(new ArrayList<String>(), found);
		session.dispose();
	}

	@Test
	public void reportsAbstractTypeMissingAttributeAndWrongRangeButNothingForValidInstance() throws Exception {
		// alice's friend is rex, a Dog, which breaks the range Person of friend.
		final DirectNotificationSession session = open(fFolder.getRoot(), REX);

		// circle is an instance of the abstract Shape, which gives one TypeInvalid.
		final List<IResourceInconsistency> circle = validate(session, CIRCLE);
		assertEquals(circle.toString(), 1, circle.size());
		assertTrue(circle.get(0) instanceof TypeInvalid);

		// nobody has no age, so the one count inconsistency is about the predicate AGE.
		final List<IResourceInconsistency> nobody = validate(session, NOBODY);
		assertEquals(nobody.toString(), 1, nobody.size());
		assertTrue(nobody.get(0) instanceof CountInconsistency);
		assertEquals(new Resource(AGE), nobody.get(0).getPredicate());

		// alice has an age, but her friend's type is wrong, which gives one inconsistency with
		// INVALID_OBJECT_TYPE.
		final List<IResourceInconsistency> alice = validate(session, ALICE);
		assertEquals(alice.toString(), 1, alice.size());
		assertTrue(alice.get(0) instanceof SingleStatementInconsistency);
		assertEquals(RangeRule.INVALID_OBJECT_TYPE, alice.get(0).getMessage());

		// bob has an age and no friend, which friend's Cardinality0_aE_N subject cardinality
		// allows; the class Person itself also validates clean.
		assertEquals(new ArrayList<IResourceInconsistency>(), validate(session, BOB));
		assertEquals(new ArrayList<IResourceInconsistency>(), validate(session, PERSON));
		session.dispose();
	}

}
