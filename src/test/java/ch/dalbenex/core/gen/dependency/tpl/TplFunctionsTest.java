/*
 * Tests the helper functions of the dependency factory templates, both on a user model and on
 * plain javamodel objects. functionsOnModelDependencies writes four dependencies into a temporary
 * folder and reads them through a DynamicResourceRepository as IDependency. It checks pluralName,
 * hasZeroOrOneArguments, debugPrint and isVoid on them, then asks the type system which functions
 * the Dependency class exposes and which Java methods implement them.
 * currentExtensionProviderOverridesFunction installs an extension provider that replaces the
 * implementation, removes it in finally, and checks that the default behaviour returns.
 */
package ch.dalbenex.core.gen.dependency.tpl;

import static ch.dalbenex.example.ModelFiles.lit;
import static ch.dalbenex.example.ModelFiles.owned;
import static ch.dalbenex.example.ModelFiles.predicate;
import static ch.dalbenex.example.ModelFiles.ref;
import static ch.dalbenex.example.ModelFiles.write;

import ch.dalbenex.core.CorePackage;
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
import ch.dalbenex.core.selector.typesystem.IFunction;
import ch.dalbenex.core.selector.typesystem.impl.TypeSystem;
import ch.dalbenex.core.session.DirectNotificationSession;
import ch.dalbenex.example.ModelExample;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TplFunctionsTest {

	@Rule
	public TemporaryFolder fFolder = new TemporaryFolder();

	/** A dependency of the user model owning an argument for each pair of name and argument type. */
	private static Resource writeDependency(final File folder, final String name, final Object... arguments)
			throws Exception {
		// The returned node is how the test later reads the dependency through the repository.
		final Resource dependency = new Resource();
		final StringBuilder body = new StringBuilder(ref(CorePackage.Resource_typeOf, DependencyPackage.Dependency)
				+ lit(CorePackage.NamedResource_name, name));
		// arguments is a flat list of pairs: name at an even index, type at the next. With
		// ("owner", PackagedResource, "name", String) the loop runs for i = 0 and i = 2 and writes
		// two arguments. An odd count makes arguments[i + 1] throw ArrayIndexOutOfBoundsException.
		for (int i = 0; i < arguments.length; i += 2) {
			// Each argument is a new resource owned through Dependency_argument and typed
			// Argument, written in pair order, so selectArgument returns them in that order.
			body.append(predicate(DependencyPackage.Dependency_argument, owned(new Resource(),
					ref(CorePackage.Resource_typeOf, DependencyPackage.Argument)
							+ lit(CorePackage.NamedResource_name, (String) arguments[i])
							+ ref(DependencyPackage.Argument_type, arguments[i + 1]))));
		}
		// All four dependencies share the package ch.dalbenex.test.
		write(folder, "ch/dalbenex/test", dependency, body.toString());
		return dependency;
	}

	/**
	 * The template functions compute on dependencies, arguments and argument types of a user model, typed by the
	 * shipped meta-model; the type system finds their Java implementations.
	 */
	@Test
	public void functionsOnModelDependencies() throws Exception {
		final File folder = fFolder.newFolder();
		// owner has two arguments, separator one, scope and lookup none. lookup's name does not
		// end with Dependency, which the failure case below needs.
		final Resource owner = writeDependency(folder, "OwnerDependency", "owner", DependencyPackage.ArgumentType_PackagedResource,
				"name", DependencyPackage.ArgumentType_String);
		final Resource separator = writeDependency(folder, "SeparatorDependency", "separator", DependencyPackage.ArgumentType_char);
		final Resource scope = writeDependency(folder, "ScopeDependency");
		final Resource lookup = writeDependency(folder, "Lookup");
		// The session is opened only after all four files are written.
		final DirectNotificationSession session = ModelExample.open(new ResourcePool(), folder);
		try {
			final DynamicResourceRepository repository = DynamicResourceRepository.createDynamicResourceRepository(session,
					new JavaBridgeTypeMap(session, session));
			final IDependency ownerDependency = repository.getResource(IDependency.class, owner);
			final IDependency separatorDependency = repository.getResource(IDependency.class, separator);
			// The trailing Dependency becomes Dependencies: OwnerDependency gives
			// OwnerDependencies.
			Assert.assertEquals("OwnerDependencies", DependencyFunctions.pluralName(ownerDependency));
			// Argument counts 2, 1 and 0 give false, true and true.
			Assert.assertEquals(Arrays.asList(Boolean.FALSE, Boolean.TRUE, Boolean.TRUE), Arrays.asList(
					DependencyFunctions.hasZeroOrOneArguments(ownerDependency),
					DependencyFunctions.hasZeroOrOneArguments(separatorDependency),
					DependencyFunctions.hasZeroOrOneArguments(repository.getResource(IDependency.class, scope))));
			final List<? extends IArgument> arguments = ownerDependency.selectArgument();
			// Each text depends on the argument type. The PackagedResource argument owner gives a
			// simpleName call on fOwner, the String argument name gives the bare field fName, and
			// the char argument separator gives String.valueOf(fSeparator). Each field is f plus
			// the capitalized argument name.
			Assert.assertEquals(Arrays.asList("Select.simpleName(executor,fOwner.getResource())", "fName",
					"String.valueOf(fSeparator)"), Arrays.asList(IndexDependencyFactoryTpl.ArgumentFunctions.debugPrint(
							arguments.get(0)), IndexDependencyFactoryTpl.ArgumentFunctions.debugPrint(arguments.get(1)),
							IndexDependencyFactoryTpl.ArgumentFunctions.debugPrint(separatorDependency.selectArgument().get(0))));
			// The String type of the name argument is not void. The void constant, read directly
			// as an IArgumentType, is.
			Assert.assertFalse(Index.ArgumentTypeFunctions.isVoid(arguments.get(1).selectType()));
			Assert.assertTrue(Index.ArgumentTypeFunctions.isVoid(repository.getResource(IArgumentType.class,
					DependencyPackage.ArgumentType_void)));
			try {
				DependencyFunctions.pluralName(repository.getResource(IDependency.class, lookup));
				Assert.fail("plural of Lookup");
			} catch (final IllegalArgumentException expected) {
				// The message is compared exactly, including the missing space after the quoted
				// name.
				Assert.assertEquals("dependency 'Lookup'doesn't end with Dependency", expected.getMessage());
			}
			// A TreeMap sorts by function name, so the printed key set has a fixed alphabetical
			// order.
			final Map<String, Method> methods = new TreeMap<>();
			// Exactly these two functions are expected on the Dependency class of the shipped
			// meta-model.
			for (final IFunction function : TypeSystem.create(session).resolveClassType(DependencyPackage.Dependency)
					.getFunctions()) {
				methods.put(function.getName(), function.getJavaMethod());
			}
			Assert.assertEquals("[hasZeroOrOneArguments, pluralName]", methods.keySet().toString());
			// The Java method behind pluralName is declared by DependencyFunctionsImpl, not by the
			// DependencyFunctions class the tests call.
			Assert.assertEquals(AbstractDependencyFactoryTpl.DependencyFunctionsImpl.class,
					methods.get("pluralName").getDeclaringClass());
		} finally {
			session.dispose();
		}
	}

	/**
	 * A plain javamodel Dependency built without any session, with the given number of new
	 * arguments named arg0, arg1 and so on.
	 */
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

	/** While an extension provider is current, a template function runs the implementation it provides. */
	@Test
	public void currentExtensionProviderOverridesFunction() {
		// Returns fixed values whatever dependency it is given, so any call that reaches it is
		// recognisable.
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
		// The provider ignores thisObject and casts impl to whatever extension interface is
		// requested; asking for another interface would throw ClassCastException.
		IExtensionProvider.sCurrentExtensionProvider.set(new IExtensionProvider() {
			@Override
			public <I> I getExtension(final Object thisObject, final Class<I> extension) {
				return extension.cast(impl);
			}
		});
		try {
			// ResourceDependency would normally give ResourceDependencies; the installed
			// provider's "Overridden" wins.
			Assert.assertEquals("Overridden", DependencyFunctions.pluralName(dependency("ResourceDependency", 0)));
		} finally {
			// Removed in finally, so a failed assertion cannot leave the provider installed for
			// later code on this thread.
			IExtensionProvider.sCurrentExtensionProvider.remove();
		}
		// Once the provider is removed, the default implementation applies again.
		Assert.assertEquals("ResourceDependencies", DependencyFunctions.pluralName(dependency("ResourceDependency", 0)));
	}
}
