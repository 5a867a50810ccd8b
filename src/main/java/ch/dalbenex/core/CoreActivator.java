/*
 * Registers how URLs that point into OSGi bundles are turned into readable folders and jar files,
 * and loads a fixed list of core model, aspect, job and validation types when the bundle starts.
 * The platform calls start, which first records the shared activator and then registers the URL
 * handlers, but only while the Eclipse platform runs. It then loads the core classes through
 * getDefault, so the shared instance must be set before that step. The shared instance lives in a
 * static field that start sets and stop clears, and every caller of getDefault reads it from
 * there.
 */
package ch.dalbenex.core;

import ch.dalbenex.core.container.IResourceModifiable;
import ch.dalbenex.core.file.BundleFolderHandler;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.job.Update;
import ch.dalbenex.core.listener.INameChangeListener;
import ch.dalbenex.core.model.aspects.AbstractDecoratingRelationImpl;
import ch.dalbenex.core.model.aspects.IDecoratingRelationAspect;
import ch.dalbenex.core.model.aspects.ILiteralAspect;
import ch.dalbenex.core.model.aspects.INameAspect;
import ch.dalbenex.core.model.aspects.IResourceValidationAspect;
import ch.dalbenex.core.model.aspects.IUseRangeRestrictionAspect;
import ch.dalbenex.core.model.aspects.impl.BooleanLiteralAspect;
import ch.dalbenex.core.model.aspects.impl.DecoratorNameAspectImpl;
import ch.dalbenex.core.model.aspects.impl.DoubleLiteralAspect;
import ch.dalbenex.core.model.aspects.impl.IntegerLiteralAspect;
import ch.dalbenex.core.model.aspects.impl.LongLiteralAspect;
import ch.dalbenex.core.model.aspects.impl.NamedResourceAspect;
import ch.dalbenex.core.model.aspects.impl.StringLiteralAspect;
import ch.dalbenex.core.model.aspects.impl.TextLiteralAspect;
import ch.dalbenex.core.selector.ITypeClassFactoryAspect;
import ch.dalbenex.core.selector.type.javamodel.IClassType;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.impl.ITypeFactory;
import ch.dalbenex.core.session.IWriteSession;
import ch.dalbenex.core.set.INodeList;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.validation.IDeepValidationListener;
import ch.dalbenex.core.validation.IResourceValidationListener;
import ch.dalbenex.core.validation.IValidator;
import ch.dalbenex.core.validation.inconsistency.AbstractPackageInconsistency;
import ch.dalbenex.core.validation.inconsistency.CountInconsistency;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.core.validation.inconsistency.RootResourceNotAllowed;
import ch.dalbenex.core.validation.inconsistency.SingleStatementInconsistency;
import ch.dalbenex.core.validation.inconsistency.ValidationExceptionInconsistency;
import ch.dalbenex.core.validation.inconsistency.WrongStatementOwnershipDiffer;
import ch.dalbenex.core.validation.rules.AspectValidationRule;
import ch.dalbenex.core.validation.rules.DecoratingRelationRule;
import ch.dalbenex.core.validation.rules.DefaultRelationRangeRule;
import ch.dalbenex.core.validation.rules.EnumValueRangeRule;
import ch.dalbenex.core.validation.rules.ExtendsRelationRangeRule;
import ch.dalbenex.core.validation.rules.MinMaxCardinalityRule;
import ch.dalbenex.core.validation.rules.PredicateRule;
import ch.dalbenex.core.validation.rules.RangeRule;
import ch.dalbenex.core.validation.rules.TypeOfRule;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.file.JarFolderFactory;
import ch.dalbenex.util.file.UrlFolderAdapter;
import ch.dalbenex.util.listener.IListenerHandle;

import java.io.IOException;
import java.net.URL;

import javax.annotation.CheckForNull;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * Bundle activator whose single live instance is reached through the static getDefault accessor.
 */
public class CoreActivator extends Plugin {

	/**
	 * Same string as the bundle's symbolic name, kept here so code can refer to it without a
	 * literal.
	 */
	public static final String ID = "ch.dalbenex.core";

	// The shared instance
	@CheckForNull
	private static CoreActivator sDefault;

	@Override
	public void start(@CheckForNull final BundleContext pContext) throws Exception {
		// Set before anything else because ensureCoreClassesLoaded, called at the end of this
		// method, reaches the activator only through getDefault.
		setDefault(this);
		try {
			super.start(pContext);
			// Outside a running platform, for example in plain unit tests, no bundle URLs occur,
			// so no handler is registered and FileLocator is never called.
			if (Platform.isRunning()) {
				// Handles URLs with the bundleresource protocol; FileLocator.resolve turns such a
				// URL into one with a protocol Java can read directly, such as file or jar.
				UrlFolderAdapter.addFolderFactory(new BundleFolderHandler() {

					public static final String OSGI_RESOURCE_URL_PROTOCOL = "bundleresource";

					@Override
					protected URL resolve(final URL pOrginalURL) throws IOException {
						return FileLocator.resolve(pOrginalURL);
					}

					@Override
					public String getSupportedProtocol() {
						return OSGI_RESOURCE_URL_PROTOCOL;
					}
				});
				// Same handling as above, but for bundleentry URLs, which point at entries of the
				// bundle itself rather than at its class path resources.
				UrlFolderAdapter.addFolderFactory(new BundleFolderHandler() {

					public static final String OSGI_ENTRY_URL_PROTOCOL = "bundleentry";

					@Override
					protected URL resolve(final URL pOrginalURL) throws IOException {
						return FileLocator.resolve(pOrginalURL);
					}

					@Override
					public String getSupportedProtocol() {
						return OSGI_ENTRY_URL_PROTOCOL;
					}
				});
				// The jar factory keeps a single static locator, so this call replaces any locator
				// set earlier; it resolves bundle URLs to jar URLs the same way as the folder
				// handlers.
				final JarFolderFactory.IJarFileLocator jarFileLocator = new JarFolderFactory.IJarFileLocator() {

					@Override
					public URL resolve(final URL pOrginalURL) throws IOException {
						return FileLocator.resolve(pOrginalURL);
					}

				};
				JarFolderFactory.setJarFileLocator(jarFileLocator);
			}
			// Runs whether or not the platform is running, but only after super.start has returned
			// without error.
			ensureCoreClassesLoaded();
		} catch (final Exception exception) {
			System.err.println(exception);
			throw exception;
		} catch (final Error error) {
			System.err.println(error);
			throw error;
		}
	}

	private static void setDefault(@CheckForNull final CoreActivator pDefault) {
		sDefault = pDefault;
	}

	@Override
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("ST")
	public void stop(final BundleContext pContext) throws Exception {
		// The instance is cleared only after the superclass has stopped, so getDefault still works
		// for code that runs during super.stop.
		super.stop(pContext);
		sDefault = null;
	}

	/**
	 * Hands the static field to ObjectUtil.checkForNull and returns its result; before start or
	 * after stop the field holds null.
	 */
	public static CoreActivator getDefault() {
		return ObjectUtil.checkForNull(sDefault);
	}

	/**
	 * Loads the core classes through this bundle's class loader.
	 */
	public static void ensureCoreClassesLoaded() {

		// Needs start to have already set the shared instance.
		final CoreActivator activator = getDefault();
		// selector
		activator.loadClass(IReadJobExecutor.class);
		activator.loadClass(ITypeSystem.class);
		activator.loadClass(ITypeFactory.class);
		activator.loadClass(IClassType.class);
		activator.loadClass(ITypeClassFactoryAspect.class);
		activator.loadClass(IListenerHandle.class);
		// aspects
		activator.loadClass(INameAspect.class);
		activator.loadClass(INameChangeListener.class);
		activator.loadClass(NamedResourceAspect.class);
		activator.loadClass(DecoratorNameAspectImpl.class);
		// Literal and the model types below belong to this package, so they need no import.
		activator.loadClass(Literal.class);
		// model
		activator.loadClass(INode.class);
		activator.loadClass(INodeSet.class);
		activator.loadClass(INodeList.class);
		activator.loadClass(INodeVisitor.class);
		activator.loadClass(Package.class);
		activator.loadClass(PackagedResource.class);
		activator.loadClass(Resource.class);
		activator.loadClass(Statement.class);
		activator.loadClass(CorePackage.class);
		// /// aspects
		activator.loadClass(IResourceModifiable.class);
		activator.loadClass(IDecoratingRelationAspect.class);
		activator.loadClass(ILiteralAspect.class);
		activator.loadClass(IUseRangeRestrictionAspect.class);
		activator.loadClass(IResourceValidationAspect.class);
		activator.loadClass(AbstractDecoratingRelationImpl.class);
		activator.loadClass(BooleanLiteralAspect.class);
		activator.loadClass(DoubleLiteralAspect.class);
		activator.loadClass(IntegerLiteralAspect.class);
		activator.loadClass(LongLiteralAspect.class);
		activator.loadClass(StringLiteralAspect.class);
		activator.loadClass(TextLiteralAspect.class);

		// /// jobs
		activator.loadClass(IWriteSession.class);
		activator.loadClass(Select.class);
		activator.loadClass(Update.class);

		// /// validation
		activator.loadClass(IDeepValidationListener.class);
		activator.loadClass(IResourceValidationListener.class);
		activator.loadClass(IValidator.class);
		activator.loadClass(AspectValidationRule.class);
		activator.loadClass(DecoratingRelationRule.class);
		activator.loadClass(DefaultRelationRangeRule.class);
		activator.loadClass(EnumValueRangeRule.class);
		activator.loadClass(MinMaxCardinalityRule.class);
		activator.loadClass(PredicateRule.class);
		activator.loadClass(RangeRule.class);
		activator.loadClass(ExtendsRelationRangeRule.class);
		activator.loadClass(TypeOfRule.class);
		// /// validation inconsistencies
		activator.loadClass(AbstractPackageInconsistency.class);
		activator.loadClass(CountInconsistency.class);
		activator.loadClass(DecoratingRelationRule.class);
		activator.loadClass(IResourceInconsistency.class);
		activator.loadClass(WrongStatementOwnershipDiffer.class);
		activator.loadClass(RootResourceNotAllowed.class);
		activator.loadClass(SingleStatementInconsistency.class);
		activator.loadClass(ValidationExceptionInconsistency.class);
	}

	/**
	 * Loads by name through the class loader of the activator's own class. A
	 * ClassNotFoundException is logged and not thrown, so one missing type does not stop the rest
	 * of the list from loading.
	 */
	private void loadClass(final Class<?> pClass) {
		try {
			getClass().getClassLoader().loadClass(pClass.getCanonicalName());
		} catch (final ClassNotFoundException exception) {
			Assert.logError(exception);
		}
	}
}
