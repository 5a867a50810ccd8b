/*
 * Tests reading model resources as javamodel interfaces through a DynamicResourceRepository. setUp
 * writes two resources into a temporary folder and opens a DirectNotificationSession over it. The
 * first is a class Person that is typed Class, extends NamedResource, owns an attribute age and a
 * use relation friend, and is allowRoot and abstract. The second is an instance alice. Each test
 * builds its repository from that session and a JavaBridgeTypeMap on it, and tearDown disposes the
 * session. Statement ids come from a per-instance counter, so every test writes the same ids.
 */
package ch.dalbenex.core.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertTrue;
import static ch.dalbenex.example.ModelFiles.lit;
import static ch.dalbenex.example.ModelFiles.owned;
import static ch.dalbenex.example.ModelFiles.predicate;
import static ch.dalbenex.example.ModelFiles.ref;
import static ch.dalbenex.example.ModelFiles.write;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Literal;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.javamodel.IAttribute;
import ch.dalbenex.core.javamodel.IClass;
import ch.dalbenex.core.javamodel.IProperty;
import ch.dalbenex.core.javamodel.IResource;
import ch.dalbenex.core.javamodel.IStatement;
import ch.dalbenex.core.javamodel.IUseRelation;
import ch.dalbenex.core.javamodel.INamedResource;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.resourcepool.ResourcePool;
import ch.dalbenex.core.session.DirectNotificationSession;
import ch.dalbenex.example.ModelExample;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DynamicResourceRepositoryTest {

	/**
	 * Fixed resource ids. AGE and FRIEND name the resources owned by Person, and AGE is also the
	 * predicate of alice's age literal.
	 */
	private static final String PERSON = "0d6b6a52-7a4e-4d0e-9f1a-000000000001";
	private static final String AGE = "0d6b6a52-7a4e-4d0e-9f1a-000000000002";
	private static final String ALICE = "0d6b6a52-7a4e-4d0e-9f1a-000000000003";
	private static final String FRIEND = "0d6b6a52-7a4e-4d0e-9f1a-000000000004";

	@Rule
	public TemporaryFolder fTemp = new TemporaryFolder();

	private DirectNotificationSession fSession;
	/**
	 * Counter behind sid(). JUnit creates a new test instance for each test method, so it restarts
	 * at zero and the ids written in setUp repeat from test to test.
	 */
	private int fStatement;

	@Before
	public void setUp() throws Exception {
		// A fresh folder per test, so model files of different tests never share a directory.
		final File folder = fTemp.newFolder();
		// The two owned properties are written in one Class_property predicate, age before friend;
		// classIsReadAsJavaModelObject expects that order back.
		write(folder, "ch/dalbenex/dyn", PERSON, ref(sid(), CorePackage.Resource_typeOf, CorePackage.Class)
				+ lit(sid(), CorePackage.NamedResource_name, "Person") + ref(sid(), CorePackage.Class_extends, CorePackage.NamedResource)
				+ predicate(CorePackage.Class_property,
						owned(sid(), AGE, ref(sid(), CorePackage.Resource_typeOf, CorePackage.Attribute)
								+ lit(sid(), CorePackage.NamedResource_name, "age")
								+ ref(sid(), CorePackage.Attribute_range, "c4ebd1cf-89ce-43c5-a80e-ba118e4b6ba0")),
						owned(sid(), FRIEND, ref(sid(), CorePackage.Resource_typeOf, CorePackage.UseRelation)
								+ lit(sid(), CorePackage.NamedResource_name, "friend")))
				+ lit(sid(), CorePackage.Class_allowRoot, "true")
				+ ref(sid(), CorePackage.Class_modifier, CorePackage.InheritanceModifier_Abstract));
		// alice is typed by Person itself, which has no javamodel class of its own;
		// resourceOfTypeWithoutJavaClassIsRejected relies on this.
		write(folder, "ch/dalbenex/dyn", ALICE, ref(sid(), CorePackage.Resource_typeOf, PERSON)
				+ lit(sid(), CorePackage.NamedResource_name, "alice") + lit(sid(), AGE, "34"));
		fSession = ModelExample.open(new ResourcePool(), folder);
	}

	@After
	public void tearDown() {
		fSession.dispose();
	}

	private String sid() {
		// Worked example: the first call raises the counter to 1 and gives
		// 0d6b6a52-7a4e-4d0e-9f1a-100000000001, where the fixed 1 plus eleven zero-padded digits
		// fill the twelve-character last group.
		return String.format("0d6b6a52-7a4e-4d0e-9f1a-1%011d", ++fStatement);
	}

	private DynamicResourceRepository repository() {
		// A new repository on every call. attributeValueIsConvertedByItsRange therefore reads the
		// class through one repository and converts values through another. The session is passed
		// as both arguments of the type map.
		return DynamicResourceRepository.createDynamicResourceRepository(fSession, new JavaBridgeTypeMap(fSession, fSession));
	}

	private INode person() {
		// The folder path ch/dalbenex/dyn used in setUp is what makes the full name
		// ch.dalbenex.dyn.Person.
		return Select.resourceByFullNameOrNull(fSession, "ch.dalbenex.dyn.Person").getResource();
	}

	/**
	 * The job: a class of the data read as a javamodel IClass, with name, superclasses, properties in order and of
	 * their type, a boolean attribute and an enum value.
	 */
	@Test
	public void classIsReadAsJavaModelObject() {
		// Person is read as an IClass even though it only extends NamedResource, because its own
		// type is Class.
		final IClass person = repository().getResource(IClass.class, person());
		assertEquals("Person", person.selectName());
		// Only the direct superclass written in setUp is returned, not NamedResource's own supers.
		final List<? extends IClass> supers = person.selectExtends();
		assertEquals(1, supers.size());
		assertEquals("NamedResource", supers.get(0).selectName());
		final List<? extends IProperty> properties = person.selectProperty();
		assertEquals(2, properties.size());
		// Each property comes back as the interface of its typeOf: the Attribute-typed one as
		// IAttribute and the UseRelation-typed one as IUseRelation.
		assertTrue(properties.get(0) instanceof IAttribute);
		assertEquals("age", properties.get(0).selectName());
		assertEquals("friend", properties.get(1).selectName());
		assertTrue(properties.get(1) instanceof IUseRelation);
		// The literal "true" written in setUp comes back as a Boolean.
		assertEquals(Boolean.TRUE, person.selectAllowRoot());
		// The modifier is first compared as a raw node with the core enum value. It is then cast
		// to INamedResource to check that the enum value reads its own name.
		assertEquals(CorePackage.InheritanceModifier_Abstract, person.selectModifier().getResource());
		assertEquals("Abstract", ((INamedResource) person.selectModifier()).selectName());
	}

	/** A resource whose type has no javamodel class (nor any superclass) cannot be read, and the error names the type. */
	@Test
	public void resourceOfTypeWithoutJavaClassIsRejected() {
		final INode alice = Select.resourceByFullNameOrNull(fSession, "ch.dalbenex.dyn.alice").getResource();
		try {
			// If no exception is thrown, fail() raises an AssertionError, which this catch does
			// not take, so the test fails.
			repository().getResource(IResource.class, alice);
			fail();
		} catch (final DynamicResourceException e) {
			// The message is passed as the assertion text, so a mismatch shows the actual message.
			assertTrue(e.getMessage(), e.getMessage().contains("Could not find class for type Person"));
		}
	}

	/** Attribute values are converted by the literal aspect of the attribute's range; a malformed one gives its message. */
	@Test
	public void attributeValueIsConvertedByItsRange() {
		final IClass person = repository().getResource(IClass.class, person());
		final INode age = new Resource(AGE);
		// The range of AGE, taken from the model, decides the conversion: the literal "34" gives
		// the Integer 34.
		assertEquals(Integer.valueOf(34), repository().getAttributeValue(Integer.class, person, age, new Literal("34")));
		try {
			// "34x" is not valid under that range, so conversion throws instead of returning a
			// value.
			repository().getAttributeValue(Integer.class, person, age, new Literal("34x"));
			fail();
		} catch (final DynamicResourceException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("not an IntegerLiteral"));
		}
	}

	/** All instances of a javamodel interface: the type is found from the interface's name. */
	@Test
	public void allResourcesOfInterfaceType() {
		final DynamicResourceRepository repository = repository();
		// The node is found from the interface IClass and is the core Class resource.
		assertEquals(CorePackage.Class, repository.getNodeForType(IClass.class));
		boolean found = false;
		// Other classes may be listed too, so the loop only checks that Person is among them.
		for (final IClass clazz : repository.getAllResources(IClass.class)) {
			found |= "Person".equals(clazz.selectName());
		}
		assertTrue(found);
	}

	/** A resource without type that is the id of a statement is read as a javamodel statement. */
	@Test
	public void statementIdIsReadAsStatement() {
		// Takes the first statement about Person. Its id is a resource that has no typeOf
		// statement of its own.
		final ch.dalbenex.core.Statement name = Select.statements(fSession, person()).iterator().next();
		final IStatement statement = repository().getResource(IStatement.class, new Resource(name.getId()));
		// Reading is checked down to the concrete javamodel Statement class, not only the
		// interface.
		assertTrue(statement instanceof ch.dalbenex.core.javamodel.Statement);
	}
}
