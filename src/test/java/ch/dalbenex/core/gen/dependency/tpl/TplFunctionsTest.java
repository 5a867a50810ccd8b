package ch.dalbenex.core.gen.dependency.tpl;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.dynamic.DynamicResourceRepository;
import ch.dalbenex.core.dynamic.IExtensionProvider;
import ch.dalbenex.core.dynamic.JavaBridgeTypeMap;
import ch.dalbenex.core.gen.dependency.DependencyPackage;
import ch.dalbenex.core.gen.dependency.javamodel.Argument;
import ch.dalbenex.core.gen.dependency.javamodel.Dependency;
import ch.dalbenex.core.gen.dependency.javamodel.IArgument;
import ch.dalbenex.core.gen.dependency.javamodel.IArgumentType;
import ch.dalbenex.core.gen.dependency.javamodel.IDependency;
import ch.dalbenex.core.gen.dependency.tpl.AbstractDependencyFactoryTpl.DependencyFunctions;
import ch.dalbenex.core.resourcepool.ResourcePool;
import ch.dalbenex.core.session.DirectNotificationSession;
import ch.dalbenex.example.ModelExample;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.UUID;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TplFunctionsTest {

	@Rule
	public TemporaryFolder fFolder = new TemporaryFolder();

	private static String ref(final INode predicate, final INode object) {
		return "<predicate guid=\"" + predicate + "\"><object statement-guid=\"" + UUID.randomUUID()
				+ "\" type=\"resource\" guid=\"" + object + "\" /></predicate>\n";
	}

	private static String name(final String name) {
		return "<predicate guid=\"" + CorePackage.NamedResource_name + "\"><object statement-guid=\"" + UUID.randomUUID()
				+ "\" type=\"literal\">" + name + "</object></predicate>\n";
	}

	private static void write(final File folder, final String pkgPath, final INode guid, final String body) throws Exception {
		final File dir = new File(folder, ModelExample.LOCATION + "/" + pkgPath);
		dir.mkdirs();
		Files.write(new File(dir, guid + ".asr").toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<resource format=\"5.6.0\" guid=\"" + guid + "\">\n" + body + "</resource>\n")
				.getBytes(StandardCharsets.UTF_8));
	}

	private static String relation(final INode guid, final String name, final INode range) {
		return "<predicate guid=\"" + CorePackage.Class_property + "\"><object statement-guid=\"" + UUID.randomUUID()
				+ "\"><resource guid=\"" + guid + "\">\n" + ref(CorePackage.Resource_typeOf, CorePackage.UseRelation)
				+ name(name) + ref(CorePackage.UseRelation_range, range)
				+ ref(CorePackage.Property_subjectCardinality, CorePackage.Cardinality0_aE_N)
				+ ref(CorePackage.Relation_objectCardinality, CorePackage.Cardinality0_aE_N)
				+ "</resource></object></predicate>\n";
	}

	private static String namedClass(final String name) {
		return ref(CorePackage.Resource_typeOf, CorePackage.Class) + name(name)
				+ ref(CorePackage.Class_extends, CorePackage.NamedResource);
	}

	/** Writes the classes Dependency and Argument of the dependency model and a dependency with the arguments. */
	private static Resource writeDependencyModel(final File folder, final String name, final int arguments)
			throws Exception {
		final String meta = "ch/dalbenex/core/gen/dependency";
		write(folder, meta, DependencyPackage.ArgumentType, ref(CorePackage.Resource_typeOf, CorePackage.Class)
				+ name("ArgumentType") + ref(CorePackage.Class_extends, CorePackage.EnumValue));
		write(folder, meta, DependencyPackage.ArgumentType_INode, ref(CorePackage.Resource_typeOf,
				DependencyPackage.ArgumentType) + name("INode"));
		write(folder, meta, DependencyPackage.ArgumentType_void, ref(CorePackage.Resource_typeOf,
				DependencyPackage.ArgumentType) + name("void"));
		write(folder, meta, DependencyPackage.Argument, namedClass("Argument")
				+ relation(DependencyPackage.Argument_type, "type", DependencyPackage.ArgumentType));
		write(folder, meta, DependencyPackage.Dependency, namedClass("Dependency")
				+ relation(DependencyPackage.Dependency_argument, "argument", DependencyPackage.Argument));
		final Resource dependency = new Resource();
		final StringBuilder body = new StringBuilder(ref(CorePackage.Resource_typeOf, DependencyPackage.Dependency) + name(name));
		for (int i = 0; i < arguments; i++) {
			final Resource argument = new Resource();
			write(folder, "ch/dalbenex/test", argument, ref(CorePackage.Resource_typeOf, DependencyPackage.Argument)
					+ name("arg" + i) + ref(DependencyPackage.Argument_type, DependencyPackage.ArgumentType_INode));
			body.append(ref(DependencyPackage.Dependency_argument, argument));
		}
		write(folder, "ch/dalbenex/test", dependency, body.toString());
		return dependency;
	}

	/** The template functions compute on dependency, argument and argument type resources of a model read from files. */
	@Test
	public void functionsOnModelDependency() throws Exception {
		final File folder = fFolder.newFolder();
		final Resource node = writeDependencyModel(folder, "ResourceDependency", 2);
		final DirectNotificationSession session = ModelExample.open(new ResourcePool(), folder);
		try {
			final IDependency dependency = DynamicResourceRepository.createDynamicResourceRepository(session,
					new JavaBridgeTypeMap(session, session)).getResource(IDependency.class, node);
			Assert.assertEquals("ResourceDependencies", DependencyFunctions.pluralName(dependency));
			Assert.assertFalse(DependencyFunctions.hasZeroOrOneArguments(dependency));
			final IArgument argument = dependency.selectArgument().get(1);
			Assert.assertEquals("Select.simpleName(executor, fArg1)",
					IndexDependencyFactoryTpl.ArgumentFunctions.debugPrint(argument));
			Assert.assertFalse(Index.ArgumentTypeFunctions.isVoid(argument.selectType()));
			Assert.assertTrue(Index.ArgumentTypeFunctions.isVoid(dependency.getRepository().getResource(
					IArgumentType.class, DependencyPackage.ArgumentType_void)));
		} finally {
			session.dispose();
		}
	}

	private static Dependency dependency(final String name, final int arguments) {
		final Dependency dependency = new Dependency();
		dependency.setName(name);
		final Argument[] args = new Argument[arguments];
		for (int i = 0; i < arguments; i++) {
			args[i] = new Argument();
			args[i].setName("arg" + i);
		}
		dependency.setArgument(Arrays.asList(args));
		return dependency;
	}

	/** A dependency with one argument has zero or one arguments. */
	@Test
	public void oneArgumentIsZeroOrOne() {
		Assert.assertTrue(DependencyFunctions.hasZeroOrOneArguments(dependency("ResourceDependency", 1)));
	}

	/** A dependency whose name does not end with "Dependency" has no plural name. */
	@Test(expected = IllegalArgumentException.class)
	public void pluralNameNeedsDependencySuffix() {
		DependencyFunctions.pluralName(dependency("Resource", 0));
	}

	/** While an extension provider is current, a template function runs the implementation it provides. */
	@Test
	public void currentExtensionProviderOverridesFunction() {
		final AbstractDependencyFactoryTpl.IDependencyFunctionsImpl impl = new AbstractDependencyFactoryTpl.IDependencyFunctionsImpl() {
			@Override
			public Boolean hasZeroOrOneArguments(final IDependency dependency) {
				return Boolean.FALSE;
			}

			@Override
			public String pluralName(final IDependency dependency) {
				return "Overridden";
			}
		};
		IExtensionProvider.sCurrentExtensionProvider.set(new IExtensionProvider() {
			@Override
			public <I> I getExtension(final Object thisObject, final Class<I> extension) {
				return extension.cast(impl);
			}
		});
		try {
			Assert.assertEquals("Overridden", DependencyFunctions.pluralName(dependency("ResourceDependency", 0)));
		} finally {
			IExtensionProvider.sCurrentExtensionProvider.remove();
		}
		Assert.assertEquals("ResourceDependencies", DependencyFunctions.pluralName(dependency("ResourceDependency", 0)));
	}
}
