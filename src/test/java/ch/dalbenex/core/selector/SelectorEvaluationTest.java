/*
 * Builds a small user model as .asr files in a temporary folder before each test and opens a
 * session on it only when a test first needs it. Selectors are either assembled in memory from
 * element and token chips made by fModel, then parsed, typed and evaluated with alice or bob bound
 * to Person, or written into the Person file as aspect implementations and read back for
 * evaluation, validation and typed javamodel access. Other tests read a Language and a function
 * space stored in the same folder. Expected sets follow from the data: friends {bob, carol},
 * colleagues {carol, dave}, manager bob, no enemies.
 */
package ch.dalbenex.core.selector;

import static ch.dalbenex.example.ModelFiles.lit;
import static ch.dalbenex.example.ModelFiles.owned;
import static ch.dalbenex.example.ModelFiles.predicate;
import static ch.dalbenex.example.ModelFiles.ref;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Literal;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.dynamic.DynamicResourceRepository;
import ch.dalbenex.core.dynamic.IDynamicResource;
import ch.dalbenex.core.dynamic.JavaBridgeTypeMap;
import ch.dalbenex.core.javamodel.IColor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.impl.EvaluateSelectorJob;
import ch.dalbenex.core.resourcepool.ResourcePool;
import ch.dalbenex.core.selector.code.InstanceEvaluator;
import ch.dalbenex.core.selector.code.IterationVariables;
import ch.dalbenex.core.selector.code.SelectorCodeEvaluator;
import ch.dalbenex.core.selector.code.parser.SelectorParser;
import ch.dalbenex.core.selector.code.parser.SelectorParserException;
import ch.dalbenex.core.selector.code.parser.expression.EvaluationContext;
import ch.dalbenex.core.selector.element.ElementPackage;
import ch.dalbenex.core.selector.element.IModifiableLinkSelector;
import ch.dalbenex.core.selector.element.IModifiableText;
import ch.dalbenex.core.selector.element.IModifiableVariable;
import ch.dalbenex.core.selector.element.javamodel.IVariable;
import ch.dalbenex.core.selector.javamodel.InstancesFunction;
import ch.dalbenex.core.selector.javamodel.InstancesType;
import ch.dalbenex.core.selector.javamodel.ResourceFunction;
import ch.dalbenex.core.selector.javamodel.ResourcesType;
import ch.dalbenex.core.selector.language.LanguagePackage;
import ch.dalbenex.core.selector.language.javamodel.IFontModifier;
import ch.dalbenex.core.selector.language.javamodel.IKeywordStyle;
import ch.dalbenex.core.selector.language.javamodel.ILanguage;
import ch.dalbenex.core.selector.language.javamodel.IStringStyle;
import ch.dalbenex.core.selector.language.javamodel.Language;
import ch.dalbenex.core.selector.metaelement.ITextContainer;
import ch.dalbenex.core.selector.metaelement.MetaelementPackage;
import ch.dalbenex.core.selector.metaelement.impl.Model;
import ch.dalbenex.core.selector.metaelement.impl.property.SimpleModelElementFactory;
import ch.dalbenex.core.selector.token.IInstanceToken;
import ch.dalbenex.core.selector.token.IModifiableAttributeToken;
import ch.dalbenex.core.selector.token.IModifiableCastToken;
import ch.dalbenex.core.selector.token.IModifiableClassToken;
import ch.dalbenex.core.selector.token.IModifiableCode;
import ch.dalbenex.core.selector.token.IModifiableFunctionToken;
import ch.dalbenex.core.selector.token.IModifiableRelationToken;
import ch.dalbenex.core.selector.token.IModifiableSelectorToken;
import ch.dalbenex.core.selector.token.IModifiableToMeRelationToken;
import ch.dalbenex.core.selector.token.IPropertyToken;
import ch.dalbenex.core.selector.token.TokenPackage;
import ch.dalbenex.core.selector.token.javamodel.CastToken;
import ch.dalbenex.core.selector.token.javamodel.FunctionToken;
import ch.dalbenex.core.selector.token.javamodel.IClassToken;
import ch.dalbenex.core.selector.token.javamodel.IRelationToken;
import ch.dalbenex.core.selector.token.javamodel.ISelectorToken;
import ch.dalbenex.core.selector.type.TypePackage;
import ch.dalbenex.core.selector.type.javamodel.IFunctionSpace;
import ch.dalbenex.core.selector.type.javamodel.ISelectorFunction;
import ch.dalbenex.core.selector.typesystem.EvaluationException;
import ch.dalbenex.core.selector.typesystem.IFunction;
import ch.dalbenex.core.selector.typesystem.IListType;
import ch.dalbenex.core.selector.typesystem.IType;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue;
import ch.dalbenex.core.selector.typesystem.evaluation.SelectorEvaluationUtil;
import ch.dalbenex.core.selector.typesystem.impl.TypeSystem;
import ch.dalbenex.core.session.DirectNotificationSession;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.validation.ValidateResourceJobTest;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.example.ModelExample;
import ch.dalbenex.example.ModelFiles;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Selectors over a user model written as .asr files: class Person with relations friend, colleague, enemy (all to
 * Person), manager (to Employee) and attribute nick; Employee extends Person. alice -friend-> {bob, carol},
 * -colleague-> {carol, dave}, -manager-> bob (an Employee), nick "ali"; no enemies.
 */
public class SelectorEvaluationTest {

	/**
	 * Random ids made once per class load and shared by all tests. Each test writes them into a
	 * new temporary folder, so no model data crosses tests.
	 */
	private static final Resource PERSON = new Resource(UUID.randomUUID().toString());
	private static final Resource FRIEND = new Resource(UUID.randomUUID().toString());
	private static final Resource COLLEAGUE = new Resource(UUID.randomUUID().toString());
	private static final Resource ENEMY = new Resource(UUID.randomUUID().toString());
	private static final Resource MANAGER = new Resource(UUID.randomUUID().toString());
	private static final Resource EMPLOYEE = new Resource(UUID.randomUUID().toString());
	private static final Resource NICK = new Resource(UUID.randomUUID().toString());
	private static final Resource ALICE = new Resource(UUID.randomUUID().toString());
	private static final Resource BOB = new Resource(UUID.randomUUID().toString());
	private static final Resource CAROL = new Resource(UUID.randomUUID().toString());
	private static final Resource DAVE = new Resource(UUID.randomUUID().toString());

	@Rule
	public final TemporaryFolder fFolder = new TemporaryFolder();

	/**
	 * Null until session() first runs; tearDown disposes it only if a test opened one.
	 */
	private DirectNotificationSession fSession;

	/**
	 * Creates the in-memory selector elements and tokens. They are not written to the session;
	 * they are only parsed or evaluated against it.
	 */
	private final Model fModel = new Model(new SimpleModelElementFactory());

	/** The aspect implementations stored on class Person and on its relation friend, written by {@link #writePerson()}. */
	private String fPersonAspects = "";
	/**
	 * Grows with each storeSelector call on the friend relation and is embedded inside that
	 * relation's resource. JUnit makes a new test instance per test, so it starts empty again.
	 */
	private String fFriendAspects = "";

	/**
	 * Writes one statement per object under a shared predicate element, each with a fresh
	 * statement GUID, in the order given. With no objects it yields an empty predicate element.
	 */
	private static String refs(final INode predicate, final INode... objects) {
		final StringBuilder b = new StringBuilder("<predicate guid=\"" + predicate + "\">");
		for (final INode o : objects) {
			b.append("<object statement-guid=\"" + UUID.randomUUID() + "\" type=\"resource\" guid=\"" + o + "\" />");
		}
		return b.append("</predicate>\n").toString();
	}

	/**
	 * A relation to Person carrying no aspects.
	 */
	private static String relation(final INode id, final String name) {
		return relation(id, name, PERSON, "");
	}

	/**
	 * An owned UseRelation with the given range and Cardinality0_aE_N as both subject and object
	 * cardinality. The aspects string goes inside the relation's own resource, which is how an
	 * aspect ends up on friend rather than on Person.
	 */
	private static String relation(final INode id, final String name, final INode range, final String aspects) {
		return owned(id, ref(CorePackage.Resource_typeOf, CorePackage.UseRelation) + lit(CorePackage.NamedResource_name, name)
				+ ref(CorePackage.UseRelation_range, range)
				+ ref(CorePackage.Property_subjectCardinality, CorePackage.Cardinality0_aE_N)
				+ ref(CorePackage.Relation_objectCardinality, CorePackage.Cardinality0_aE_N) + aspects);
	}

	private void write(final INode id, final String body) throws Exception {
		ModelFiles.write(fFolder.getRoot(), "ch/dalbenex/seltest", id, body);
	}

	private void person(final Resource id, final String name, final String body) throws Exception {
		write(id, ref(CorePackage.Resource_typeOf, PERSON) + lit(CorePackage.NamedResource_name, name) + body);
	}

	/**
	 * Rewrites the whole Person file from the current aspect strings, so storeSelector calls it
	 * after each append. In every test here, all files are written before session() first opens
	 * the folder. nick is a StringLiteral attribute with subject cardinality Cardinality0_aE_1.
	 */
	private void writePerson() throws Exception {
		write(PERSON, ref(CorePackage.Resource_typeOf, CorePackage.Class) + lit(CorePackage.NamedResource_name, "Person")
				+ ref(CorePackage.Class_extends, CorePackage.NamedResource) + predicate(CorePackage.Class_property,
						relation(FRIEND, "friend", PERSON, fFriendAspects), relation(COLLEAGUE, "colleague"), relation(ENEMY, "enemy"),
						relation(MANAGER, "manager", EMPLOYEE, ""),
						owned(NICK, ref(CorePackage.Resource_typeOf, CorePackage.Attribute) + lit(CorePackage.NamedResource_name, "nick")
								+ ref(CorePackage.Attribute_range, CorePackage.StringLiteral)
								+ ref(CorePackage.Property_subjectCardinality, CorePackage.Cardinality0_aE_1)))
				+ fPersonAspects);
	}

	@Before
	public void setUp() throws Exception {
		// bob is typed Employee, not Person, so he counts as a Person only through Employee
		// extending Person. The manager range, the intersect typing and the cast tests rely on
		// this.
		writePerson();
		write(EMPLOYEE, ref(CorePackage.Resource_typeOf, CorePackage.Class) + lit(CorePackage.NamedResource_name, "Employee")
				+ ref(CorePackage.Class_extends, PERSON));
		person(ALICE, "alice", refs(FRIEND, BOB, CAROL) + refs(COLLEAGUE, CAROL, DAVE) + refs(MANAGER, BOB)
				+ lit(NICK, "ali"));
		write(BOB, ref(CorePackage.Resource_typeOf, EMPLOYEE) + lit(CorePackage.NamedResource_name, "bob"));
		person(CAROL, "carol", "");
		person(DAVE, "dave", "");
	}

	/**
	 * Opened lazily so that tests can add files, such as stored selectors, a Language or a
	 * function space, before the folder is read.
	 */
	private DirectNotificationSession session() throws Exception {
		if (fSession == null) {
			fSession = ModelExample.open(new ResourcePool(), fFolder.getRoot());
		}
		return fSession;
	}

	@After
	public void tearDown() throws Exception {
		if (fSession != null) {
			fSession.dispose();
		}
	}

	/** Person followed by one property step. */
	private IModifiableSelectorToken onPerson(final IPropertyToken step) {
		return fModel.createElement(IModifiableSelectorToken.class)
				.setInstance(fModel.createElement(IModifiableClassToken.class).setClassRef(PERSON)).insertPropertyToken(step, null);
	}

	/**
	 * Wraps an instance token as the statement token of a Code inside a Variable, the chip form
	 * that a selector's operands take.
	 */
	private IModifiableVariable variable(final IInstanceToken token) {
		return fModel.createElement(IModifiableVariable.class)
				.setCode(fModel.createElement(IModifiableCode.class).setStatementToken(token));
	}

	/** «Person.relation» as a Variable chip. */
	private IModifiableVariable path(final INode relation) {
		return variable(onPerson(fModel.createElement(IModifiableRelationToken.class).setRelationRef(relation)));
	}

	/** «Person.attribute». */
	private IModifiableVariable attribute(final INode attribute) {
		return variable(onPerson(fModel.createElement(IModifiableAttributeToken.class).setAttributeRef(attribute)));
	}

	private IModifiableText text(final String text) {
		return fModel.createElement(IModifiableText.class).setText(text);
	}

	/**
	 * Children are inserted in argument order, which is the order the parser reads them in.
	 */
	private IModifiableLinkSelector selector(final ITextContainer... children) {
		final IModifiableLinkSelector selector = fModel.createElement(IModifiableLinkSelector.class);
		for (final ITextContainer child : children) {
			selector.insert(child, null);
		}
		return selector;
	}

	/**
	 * Evaluates with the context type Person bound to alice. The job returns null when the
	 * selector can't be parsed, and this helper turns null into a failure.
	 */
	private Set<INode> evaluate(final IModifiableLinkSelector selector) throws Exception {
		final INodeSet result = session().execute(new EvaluateSelectorJob(selector, PERSON, ALICE));
		Assert.assertNotNull("selector failed", result);
		return toSet(result);
	}

	/**
	 * Collects into a HashSet so that comparisons ignore order and duplicates.
	 */
	private static Set<INode> toSet(final Iterable<INode> nodes) {
		final Set<INode> result = new HashSet<>();
		for (final INode node : nodes) {
			result.add(node);
		}
		return result;
	}

	private static Set<INode> set(final INode... nodes) {
		return new HashSet<>(Arrays.asList(nodes));
	}

	@Test
	public void evaluatesPath() throws Exception {
		// alice's friends.
		Assert.assertEquals(set(BOB, CAROL), evaluate(selector(path(FRIEND))));
	}

	@Test
	public void evaluatesUnionIntersectExcept() throws Exception {
		// friend {bob, carol} against colleague {carol, dave}: union gives {bob, carol, dave},
		// intersect gives {carol} and except gives {bob}.
		Assert.assertEquals(set(BOB, CAROL, DAVE), evaluate(selector(path(FRIEND), text(" union "), path(COLLEAGUE))));
		Assert.assertEquals(set(CAROL), evaluate(selector(path(FRIEND), text(" intersect "), path(COLLEAGUE))));
		Assert.assertEquals(set(BOB), evaluate(selector(path(FRIEND), text(" except "), path(COLLEAGUE))));
	}

	@Test
	public void elseTakesTheRightOperandOnlyWhenTheLeftIsEmpty() throws Exception {
		// enemy is empty, so else yields friend {bob, carol}. colleague {carol, dave} is not
		// empty, so in the second case friend is never used.
		Assert.assertEquals(set(BOB, CAROL), evaluate(selector(path(ENEMY), text(" else "), path(FRIEND))));
		Assert.assertEquals(set(CAROL, DAVE), evaluate(selector(path(COLLEAGUE), text(" else "), path(FRIEND))));
	}

	/** left-associative without brackets; brackets group, and the text after ')' is re-fed. */
	@Test
	public void bracketsGroupOperands() throws Exception {
		// Unbracketed the expression is left-associative: (friend except colleague) union
		// colleague = {bob} union {carol, dave}.
		Assert.assertEquals(set(BOB, CAROL, DAVE), evaluate(selector(path(FRIEND), text(" except "), path(COLLEAGUE),
				text(" union "), path(COLLEAGUE))));
		// Bracketed: friend except ({carol, dave} union {carol, dave}) = {bob}.
		Assert.assertEquals(set(BOB), evaluate(selector(path(FRIEND), text(" except ("), path(COLLEAGUE),
				text(" union "), path(COLLEAGUE), text(")"))));
		// "((" opens two groups, and each ") except " or ") union " closes one, then the rest of
		// that text is parsed as the operator. This gives the same grouping and result as the
		// unbracketed case.
		Assert.assertEquals(set(BOB, CAROL, DAVE), evaluate(selector(text("(("), path(FRIEND), text(") except "),
				path(COLLEAGUE), text(") union "), path(COLLEAGUE))));
	}

	private SelectorParser parser() throws Exception {
		// A cached parser over a type system built from the current session.
		return SelectorParser.createCached(TypeSystem.create(session()));
	}

	@Test
	public void reportsATypeError() throws Exception {
		try {
			// friend is a list of Person and nick a string literal. Union has no rule for that
			// pair, so the parser throws before any evaluation.
			parser().getExpression(selector(path(FRIEND), text(" union "), attribute(NICK)).getChildren());
			Assert.fail("no type error");
		} catch (final SelectorParserException e) {
			Assert.assertEquals("operator unapplicable", e.getMessage());
		}
	}

	@Test
	public void evaluatesAnAttribute() throws Exception {
		// An attribute path yields the literal value, not a resource.
		Assert.assertEquals(set(new Literal("ali")), evaluate(selector(attribute(NICK))));
	}

	/**
	 * A path is typed as a list of its range; intersect types as the subtype of related operands, union as their
	 * last common supertype.
	 */
	@Test
	public void typesOperators() throws Exception {
		final SelectorParser parser = parser();
		// friend and colleague both range over Person, so their union is a list of Person.
		final IType type = parser.getType(selector(path(FRIEND), text(" union "), path(COLLEAGUE)).getChildren());
		Assert.assertTrue(type instanceof IListType);
		Assert.assertEquals(PERSON, SelectorUtil.getTypeNode(type));
		// friend (Person) intersect manager (Employee) takes the subtype, Employee.
		Assert.assertEquals(EMPLOYEE, SelectorUtil.getTypeNode(parser.getType(
				selector(path(FRIEND), text(" intersect "), path(MANAGER)).getChildren())));
		// Union in this order still gives the common supertype Person.
		Assert.assertEquals(PERSON, SelectorUtil.getTypeNode(parser.getType(
				selector(path(MANAGER), text(" union "), path(FRIEND)).getChildren())));
		// {bob, carol} intersect {bob} = {bob}.
		Assert.assertEquals(set(BOB), evaluate(selector(path(FRIEND), text(" intersect "), path(MANAGER))));
	}

	/** «Person<-friend» from bob: the persons whose friend he is. */
	@Test
	public void evaluatesAToMeRelation() throws Exception {
		// «Person<-friend» follows friend backwards. Evaluated with bob bound to Person, it yields
		// those who list bob as a friend: only alice.
		final IModifiableVariable friendOf = variable(
				onPerson(fModel.createElement(IModifiableToMeRelationToken.class).setRelationRef(FRIEND)));
		Assert.assertEquals(set(ALICE), toSet(session().execute(new EvaluateSelectorJob(selector(friendOf), PERSON, BOB))));
	}

	/** «(Employee) Person.friend» keeps the friends that are employees, and is typed Employee. */
	@Test
	public void castsToASubclass() throws Exception {
		// The cast filters friend {bob, carol} to the Employees: bob is one, while carol, a plain
		// Person, is dropped. The expression is typed Employee rather than Person.
		final IModifiableLinkSelector cast = selector(variable(fModel.createElement(IModifiableCastToken.class)
				.setInstance(onPerson(fModel.createElement(IModifiableRelationToken.class).setRelationRef(FRIEND)))
				.setTargetTypeToken(fModel.createElement(IModifiableClassToken.class).setClassRef(EMPLOYEE))));
		Assert.assertEquals(EMPLOYEE, SelectorUtil.getTypeNode(parser().getType(cast.getChildren())));
		Assert.assertEquals(set(BOB), evaluate(cast));
	}

	/**
	 * Only parses, so these errors are found in the token sequence and its types, before any
	 * evaluation.
	 */
	private void assertRejected(final String message, final ITextContainer... children) throws Exception {
		try {
			parser().getExpression(selector(children).getChildren());
			Assert.fail("accepted, expected: " + message);
		} catch (final SelectorParserException e) {
			Assert.assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void rejectsMalformedSelectors() throws Exception {
		// A selector with no children at all.
		assertRejected("selector must not be empty");
		// An operator with no right operand and a bracket that is never closed are both
		// incomplete.
		assertRejected("incomplete expression", path(FRIEND), text(" union "));
		assertRejected("incomplete expression", text("("), path(FRIEND));
		// Text found where an operand must start.
		assertRejected("expected variable or '('", text(" foo "));
		// ' xor ' sits where an operator is expected but is not a keyword.
		assertRejected("expected a keyword, but found ' xor '", path(FRIEND), text(" xor "), path(COLLEAGUE));
		// Two paths with no operator between them: the job does not throw but returns null.
		Assert.assertNull(session().execute(new EvaluateSelectorJob(selector(path(FRIEND), path(COLLEAGUE)), PERSON, ALICE)));
	}

	/**
	 * Evaluates through the parser with caller-supplied bindings instead of EvaluateSelectorJob,
	 * so a test can leave Person unbound or bind it itself. Failures are expected as an
	 * EvaluationException.
	 */
	private void assertEvaluationFails(final String message, final IModifiableLinkSelector selector,
			final IterationVariables<INode> variables) throws Exception {
		final ITypeSystem typeSystem = TypeSystem.create(session());
		try {
			SelectorParser.createCached(typeSystem).evaluate(selector.getChildren(), new EvaluationContext<>(typeSystem,
					new SelectorCodeEvaluator<>(typeSystem, InstanceEvaluator.INSTANCE), variables));
			Assert.fail("evaluated, expected: " + message);
		} catch (final EvaluationException e) {
			Assert.assertEquals(message, e.getMessage());
		}
	}

	/** without alice bound, the class token finds no Person in the context; a bare «Person» is a type, not a selection. */
	@Test
	public void reportsAMissingContextTypeAndABareType() throws Exception {
		// With no bindings, the class token Person can't find an instance to start from.
		assertEvaluationFails("No type Person in context!", selector(path(FRIEND)), new IterationVariables<INode>());
		final IterationVariables<INode> variables = new IterationVariables<>();
		// Binds Person to alice; a lone class token with no property step is then rejected at
		// evaluation.
		variables.add(TypeSystem.create(session()).resolveClassType(PERSON), ALICE);
		assertEvaluationFails("Type alone is not allowed in the selector.",
				selector(variable(fModel.createElement(IModifiableClassToken.class).setClassRef(PERSON))), variables);
	}

	/**
	 * Each resource body gets its own random id and becomes an owned resource. All of them share
	 * one predicate element, in the order given.
	 */
	private static String own(final INode predicate, final String... resources) {
		return predicate(predicate, Arrays.stream(resources).map(r -> owned(UUID.randomUUID(), r)).toArray(String[]::new));
	}

	/** The stored form of «Person.relation». */
	private static String storedPath(final INode relation) {
		return storedPath(TokenPackage.RelationToken, TokenPackage.RelationToken_relationRef, relation);
	}

	/** The stored form of «Person.property», the property referenced by a token of the given type. */
	private static String storedPath(final INode token, final INode tokenRef, final INode property) {
		return storedVariable(storedStep(PERSON, token, tokenRef, property));
	}

	/** A Variable whose code has the given statement token. */
	private static String storedVariable(final String statementToken) {
		// Stored counterpart of variable(): a Variable owns a Code, which owns the statement
		// token.
		return ref(CorePackage.Resource_typeOf, ElementPackage.Variable) + own(ElementPackage.Variable_code,
				ref(CorePackage.Resource_typeOf, TokenPackage.Code) + own(TokenPackage.Code_statementToken, statementToken));
	}

	/** The selector token «Class.property». */
	private static String storedStep(final INode klass, final INode token, final INode tokenRef, final INode property) {
		// Stored counterpart of onPerson(): the class token is owned as the instance reference and
		// the property token as the selector token's property token, each typed by its own typeOf
		// statement.
		return ref(CorePackage.Resource_typeOf, TokenPackage.SelectorToken)
				+ own(TokenPackage.InstanceReference_instance, ref(CorePackage.Resource_typeOf, TokenPackage.ClassToken)
						+ ref(TokenPackage.ClassToken_classRef, klass))
				+ own(TokenPackage.SelectorToken_propertyToken, ref(CorePackage.Resource_typeOf, token) + ref(tokenRef, property));
	}

	/** The stored form of «Person.nick». */
	private static String storedNick() {
		return storedPath(TokenPackage.AttributeToken, TokenPackage.AttributeToken_attributeRef, NICK);
	}

	/**
	 * A Text chip holding operator or literal text, the stored counterpart of text().
	 */
	private static String storedText(final String text) {
		return ref(CorePackage.Resource_typeOf, ElementPackage.Text) + lit(ElementPackage.Text_text, text);
	}

	/**
	 * Stores a selector in the user model: Person owns a ResourceSelectorAspectImplementation whose selector is
	 * «Person.friend» except «Person.colleague». Its roots are the model singleton and a Person.
	 */
	private Resource storeSelector() throws Exception {
		// friend except colleague, which is {bob} for alice.
		return storeSelector(ElementPackage.ResourceSelectorAspectImplementation,
				ElementPackage.ResourceSelectorAspectImplementation_selector, storedPath(FRIEND), storedText(" except "),
				storedPath(COLLEAGUE));
	}

	/** Person owns an aspect implementation of the given class whose selector has the given children. */
	private Resource storeSelector(final INode implementation, final INode selectorRelation, final String... children)
			throws Exception {
		return storeSelector(PERSON, implementation, selectorRelation, children);
	}

	/** Person or its relation friend owns an aspect implementation of the given class with the given children. */
	private Resource storeSelector(final INode owner, final INode implementation, final INode selectorRelation,
			final String... children) throws Exception {
		// The returned id is that of the LinkSelector, not of the aspect implementation that owns
		// it; validStoredSelectorIsConsistent reaches the aspect through ownerOrNull.
		final Resource stored = new Resource(UUID.randomUUID().toString());
		final String linkSelector = predicate(selectorRelation, owned(stored, ref(CorePackage.Resource_typeOf,
				ElementPackage.LinkSelector) + own(MetaelementPackage.ParentElement_children, children)));
		// The aspect implementation gets a random id through own and holds the link selector under
		// the given selector relation.
		final String aspect = own(CorePackage.AspectProvider_aspect, ref(CorePackage.Resource_typeOf, implementation) + linkSelector);
		// Each call appends, so several stored selectors coexist, and the Person file is then
		// rewritten with all of them.
		if (FRIEND.equals(owner)) {
			fFriendAspects += aspect;
		} else {
			fPersonAspects += aspect;
		}
		writePerson();
		return stored;
	}

	@Test
	public void evaluatesAStoredSelector() throws Exception {
		// Arguments are matched to the selector's root types in order: ModelSingleton to Model,
		// then alice to Person. friend except colleague gives {bob}.
		final Resource stored = storeSelector();
		final IEvaluationValue<INode> result = SelectorEvaluationUtil.evaluateResourceSelector(
				new SelectorEvaluationUtil.EvaluationInput(session(), stored, SelectorPackage.ModelSingleton, ALICE));
		Assert.assertEquals(set(BOB), toSet(result.toNodeList()));
	}

	/** the resources are matched to the root types in order: alice is no Model. */
	@Test
	public void rejectsResourcesNotMatchingTheRootTypes() throws Exception {
		final Resource stored = storeSelector();
		try {
			// alice alone is matched against the first root type, Model, and the failure message
			// names that parameter type.
			SelectorEvaluationUtil.evaluateResourceSelector(new SelectorEvaluationUtil.EvaluationInput(session(), stored, ALICE));
			Assert.fail("alice bound to Model");
		} catch (final EvaluationException e) {
			Assert.assertEquals("the argument '" + ALICE + "' doesn't match the parameter type '" + SelectorPackage.Model + "'",
					e.getMessage());
		}
	}

	/**
	 * A Language of the user model, read through the javamodel: keyword style with its syntax style (a core Color,
	 * Bold and Italic), a single-line and a multi-line comment and a string style; it validates clean.
	 */
	@Test
	public void readsALanguageThroughItsJavaModel() throws Exception {
		// A core Color with only its blue component set, stored as the literal "255".
		final Resource color = new Resource(UUID.randomUUID().toString());
		write(color, ref(CorePackage.Resource_typeOf, IColor.TYPE_ID) + lit(CorePackage.NamedResource_name, "blue")
				+ lit(CorePackage.Color_blue, "255"));
		final String style = ref(CorePackage.Resource_typeOf, LanguagePackage.SyntaxStyle) + ref(LanguagePackage.SyntaxStyle_color, color)
				+ refs(LanguagePackage.SyntaxStyle_fontModifier, LanguagePackage.FontModifier_Bold, LanguagePackage.FontModifier_Italic);
		final Resource language = new Resource(UUID.randomUUID().toString());
		// keyword holds two literals in order, "if" then "else". Every owned part gets a random id
		// from own.
		write(language, ref(CorePackage.Resource_typeOf, LanguagePackage.Language) + lit(CorePackage.NamedResource_name, "mini")
				+ own(LanguagePackage.Language_keywordStyle, ref(CorePackage.Resource_typeOf, LanguagePackage.KeywordStyle)
						+ "<predicate guid=\"" + LanguagePackage.KeywordStyle_keyword + "\"><object statement-guid=\"" + UUID.randomUUID()
						+ "\" type=\"literal\">if</object><object statement-guid=\"" + UUID.randomUUID()
						+ "\" type=\"literal\">else</object></predicate>\n" + own(LanguagePackage.StyledElement_style, style))
				+ own(LanguagePackage.Language_singleLineComment, ref(CorePackage.Resource_typeOf, LanguagePackage.SingleLineComment)
						+ lit(LanguagePackage.SingleLineComment_tag, "//"))
				+ own(LanguagePackage.Language_multiLineComment, ref(CorePackage.Resource_typeOf, LanguagePackage.MultiLineComment)
						+ lit(LanguagePackage.MultiLineComment_startTag, "/*") + lit(LanguagePackage.MultiLineComment_endTag, "*/"))
				+ own(LanguagePackage.Language_stringStyle, ref(CorePackage.Resource_typeOf, LanguagePackage.StringStyle)
						+ lit(LanguagePackage.StringStyle_startTag, "'") + lit(LanguagePackage.StringStyle_endTag, "'")
						+ lit(LanguagePackage.StringStyle_escapeSign, "\\")));
		// The repository turns stored resources into javamodel objects; ILanguage is read from the
		// Language resource through the session.
		final ILanguage read = DynamicResourceRepository.createDynamicResourceRepository(session(),
				new JavaBridgeTypeMap(session(), session())).getResource(ILanguage.class, language);
		Assert.assertEquals("mini", read.selectName());
		final IKeywordStyle keywords = read.selectKeywordStyle().get(0);
		Assert.assertEquals(Arrays.asList("if", "else"), keywords.selectKeyword());
		// The stored literal "255" is read back as an Integer.
		Assert.assertEquals(Integer.valueOf(255), keywords.selectStyle().selectColor().selectBlue());
		final List<? extends IFontModifier> modifiers = keywords.selectStyle().selectFontModifier();
		// Font modifiers keep their stored order: Bold first, Italic second.
		Assert.assertTrue(modifiers.get(0).isBold() && modifiers.get(1).isItalic());
		Assert.assertEquals("//", read.selectSingleLineComment().get(0).selectTag());
		Assert.assertEquals("*/", read.selectMultiLineComment().get(0).selectEndTag());
		final IStringStyle strings = read.selectStringStyle().get(0);
		// The escape sign comes back as a list, unlike the start and end tags.
		Assert.assertEquals(Arrays.asList("'", "'", Arrays.asList("\\")),
				Arrays.asList(strings.selectStartTag(), strings.selectEndTag(), strings.selectEscapeSign()));
		// The to-me accessor follows stringStyle backwards from the style to the language that
		// owns it.
		Assert.assertEquals(language, Language.selectToMeStringStyle(strings).getResource());
		// Each part that was read, including the syntax style, must validate with no
		// inconsistencies.
		for (final IDynamicResource resource : Arrays.asList(read, keywords, keywords.selectStyle(), strings,
				read.selectSingleLineComment().get(0), read.selectMultiLineComment().get(0))) {
			Assert.assertEquals(new ArrayList<IResourceInconsistency>(), validate(resource.getResource()));
		}
	}

	/** a text selector stored on Person, and one on its relation friend: «Person.nick» is rendered for alice. */
	@Test
	public void evaluatesAStoredTextSelector() throws Exception {
		// Both selectors are a text chip followed by «Person.nick». The second sits on the friend
		// relation rather than on Person, but it is still evaluated with alice as its only
		// argument.
		final Resource stored = storeSelector(ElementPackage.TextSelectorAspectImplementation,
				ElementPackage.TextSelectorAspectImplementation_selector, storedText("nick: "), storedNick());
		final Resource onFriend = storeSelector(FRIEND, ElementPackage.TextSelectorAspectImplementation,
				ElementPackage.TextSelectorAspectImplementation_selector, storedText("Person "), storedNick());
		// The text chips and the evaluated nick are joined: "nick: " + "ali".
		Assert.assertEquals("nick: ali", SelectorEvaluationUtil.evaluateTextSelector(
				new SelectorEvaluationUtil.EvaluationInput(session(), stored, ALICE)));
		Assert.assertEquals("Person ali", SelectorEvaluationUtil.evaluateTextSelector(
				new SelectorEvaluationUtil.EvaluationInput(session(), onFriend, ALICE)));
		// The selector stored on the friend relation must validate clean as well.
		Assert.assertEquals(new ArrayList<IResourceInconsistency>(), validate(onFriend));
	}

	private List<IResourceInconsistency> validate(final Resource resource) throws Exception {
		// Delegates to the validation test's helper, which takes the id as a string.
		return ValidateResourceJobTest.validate(session(), resource.toString());
	}

	@Test
	public void validStoredSelectorIsConsistent() throws Exception {
		final Resource stored = storeSelector();
		// Both the link selector and the aspect implementation that owns it must have no
		// inconsistencies.
		Assert.assertEquals(new ArrayList<IResourceInconsistency>(), validate(stored));
		Assert.assertEquals(new ArrayList<IResourceInconsistency>(), validate((Resource) Select.ownerOrNull(session(), stored)));
	}

	/** «Person.friend» union «Person.nick» mixes a class and a literal. */
	@Test
	public void validationReportsATypeErrorOfAStoredSelector() throws Exception {
		// The parser's type error appears in validation as exactly one inconsistency with the same
		// message.
		final List<IResourceInconsistency> found = validate(storeSelector(ElementPackage.ResourceSelectorAspectImplementation,
				ElementPackage.ResourceSelectorAspectImplementation_selector, storedPath(FRIEND), storedText(" union "),
				storedNick()));
		Assert.assertEquals(found.toString(), 1, found.size());
		Assert.assertEquals("operator unapplicable", found.get(0).getMessage());
	}

	/**
	 * typed access to the stored «Person.friend»: its code, the class token and the relation of its relation token;
	 * the attribute of «Person.nick»; a cast «(Employee) Person.friend» and a function «Model.instances.Person».
	 */
	@Test
	public void readsAStoredSelectorAsJavaModel() throws Exception {
		// Stored cast token: its instance is «Person.friend» and its target type token is the
		// class Employee.
		final String cast = ref(CorePackage.Resource_typeOf, TokenPackage.CastToken)
				+ own(TokenPackage.InstanceReference_instance, storedStep(PERSON, TokenPackage.RelationToken,
						TokenPackage.RelationToken_relationRef, FRIEND))
				+ own(TokenPackage.CastToken_targetTypeToken, ref(CorePackage.Resource_typeOf, TokenPackage.ClassToken)
						+ ref(TokenPackage.ClassToken_classRef, EMPLOYEE));
		// Stored function token: the function reference is Person, applied to «Model.instances».
		final String function = ref(CorePackage.Resource_typeOf, TokenPackage.FunctionToken)
				+ ref(TokenPackage.FunctionToken_functionRef, PERSON) + own(TokenPackage.InstanceReference_instance, storedStep(
						SelectorPackage.Model, TokenPackage.RelationToken, TokenPackage.RelationToken_relationRef, SelectorPackage.Model_instances));
		final Resource stored = storeSelector(ElementPackage.ResourceSelectorAspectImplementation,
				ElementPackage.ResourceSelectorAspectImplementation_selector, storedPath(FRIEND), storedNick(), storedVariable(cast),
				storedVariable(function));
		final DirectNotificationSession session = session();
		final DynamicResourceRepository repository = DynamicResourceRepository.createDynamicResourceRepository(session,
				new JavaBridgeTypeMap(session, session));
		final List<IDynamicResource> tokens = new ArrayList<>();
		// Reads each child Variable in the order objectsForRelation returns them and keeps its
		// code's statement token. The indexes below assume the stored order: friend path, nick
		// path, cast, function.
		for (final INode variable : Select.objectsForRelation(session, MetaelementPackage.ParentElement_children, stored)) {
			tokens.add(repository.getResource(IVariable.class, variable).selectCode().selectStatementToken());
		}
		final ISelectorToken token = (ISelectorToken) tokens.get(0);
		// The relation token's referenced property is friend, and the instance is the class token
		// Person.
		Assert.assertEquals(FRIEND, ((IRelationToken) token.selectPropertyToken().get(0)).selectPropertyRef().getResource());
		Assert.assertEquals(PERSON, ((IClassToken) token.selectInstance()).selectClassRef().getResource());
		Assert.assertEquals(NICK, ((ISelectorToken) tokens.get(1)).selectPropertyToken().get(0).selectPropertyRef().getResource());
		Assert.assertTrue(tokens.get(2) instanceof CastToken);
		Assert.assertTrue(tokens.get(3) instanceof FunctionToken);
	}

	/** A function space of the user model gives Person the SelectorFunction «bestFriends»: it is named by its name. */
	@Test
	public void namesASelectorFunction() throws Exception {
		// A function space owns a function context on Person, which owns a SelectorFunction named
		// bestFriends; the type system is expected to list it among Person's functions.
		write(new Resource(UUID.randomUUID().toString()), ref(CorePackage.Resource_typeOf, IFunctionSpace.TYPE_ID)
				+ lit(CorePackage.NamedResource_name, "PersonFunctions") + own(TypePackage.AbstractFunctionSpace_functionContext,
						ref(CorePackage.Resource_typeOf, TypePackage.FunctionContext) + ref(TypePackage.FunctionContext_typeRef, PERSON)
								+ own(TypePackage.FunctionContext_function, ref(CorePackage.Resource_typeOf, ISelectorFunction.TYPE_ID)
										+ lit(CorePackage.NamedResource_name, "bestFriends"))));
		// It is the only function defined on Person here, hence index 0. Its id also names it
		// through the session.
		final IFunction function = TypeSystem.create(session()).resolveClassType(PERSON).getFunctions().get(0);
		Assert.assertEquals("bestFriends", function.getName());
		Assert.assertEquals("bestFriends", Select.simpleName(session(), function.getId()));
	}

	/** «Model.relation.function»: the function token on the model singleton's relation. */
	private IModifiableFunctionToken onModel(final INode relation, final INode function) {
		// Builds «Model.relation.function»: a function token whose instance is the selector token
		// Model followed by the given relation.
		return fModel.createElement(IModifiableFunctionToken.class).setFunctionRef(function).setInstance(
				fModel.createElement(IModifiableSelectorToken.class).setInstance(fModel.createElement(IModifiableClassToken.class)
						.setClassRef(SelectorPackage.Model)).insertPropertyToken(fModel.createElement(IModifiableRelationToken.class)
								.setRelationRef(relation), null));
	}

	/** «Model.instances» is an InstancesType whose functions list the instances of a class; «Model.resource» names a resource. */
	@Test
	public void typesTheModelsInstancesAndResources() throws Exception {
		final ITypeSystem typeSystem = TypeSystem.create(session());
		// «Model.instances» is typed as an InstancesType, and applying the function Person gives
		// an InstancesFunction whose selector type is a list of Person.
		final IModifiableFunctionToken allPersons = onModel(SelectorPackage.Model_instances, PERSON);
		Assert.assertTrue(SelectorUtil.getTypeFromToken(typeSystem, allPersons.getInstance()) instanceof InstancesType);
		Assert.assertTrue(SelectorUtil.getFunction(typeSystem, allPersons) instanceof InstancesFunction);
		final IType persons = parser().getType(selector(variable(allPersons)).getChildren());
		Assert.assertTrue(persons instanceof IListType);
		Assert.assertEquals(PERSON, SelectorUtil.getTypeNode(persons));
		// «Model.resource» is typed as a ResourcesType, and the function ALICE is a
		// ResourceFunction named after alice's name, typed Person.
		final IModifiableFunctionToken alice = onModel(SelectorPackage.Model_resource, ALICE);
		Assert.assertTrue(SelectorUtil.getTypeFromToken(typeSystem, alice.getInstance()) instanceof ResourcesType);
		final IFunction aliceFunction = SelectorUtil.getFunction(typeSystem, alice);
		Assert.assertTrue(aliceFunction instanceof ResourceFunction);
		Assert.assertEquals("alice", aliceFunction.getName());
		Assert.assertEquals(PERSON, SelectorUtil.getTypeNode(parser().getType(selector(variable(alice)).getChildren())));
	}
}
