/*
 * Boots an OSGi framework taken from ServiceLoader with fresh temporary storage, installs the
 * runtime bundle jars named in RUNTIME_BUNDLES from the equinox.plugins directory plus the jar
 * named by the bundle.jar property, and starts that last bundle. All later checks load classes
 * through the bundle and call them by reflection, so they see the bundle's own classes and static
 * state. The checks cover the activator's default instance, a running Platform, the asrc/ folder
 * entry and a cleared static field after stop. The framework is stopped in finally, so a failed
 * assertion still shuts it down.
 */
package ch.dalbenex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Starts Equinox with org.eclipse.core.runtime and the built plug-in bundle, as the README's start command does.
 */
public class CoreActivatorIT {

	/**
	 * Each name becomes name + ".jar" under the plugins directory, so that directory must hold
	 * jars with exactly these file names; only the core bundle is started explicitly below.
	 */
	private static final String[] RUNTIME_BUNDLES = { "org.eclipse.equinox.common", "org.eclipse.core.jobs",
			"org.eclipse.equinox.registry", "org.eclipse.equinox.preferences", "org.osgi.service.prefs",
			"org.eclipse.core.contenttype", "org.eclipse.equinox.app", "org.eclipse.core.runtime" };

	@Test
	public void bundleStartsInEquinoxAndServesItsModelFolder() throws Exception {
		final Map<String, String> config = new HashMap<>();
		// A new temporary directory on every run, together with clean-on-first-init, keeps bundles
		// or state left by an earlier run from being picked up.
		config.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("equinox").toString());
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		// Uses the first FrameworkFactory found on the class path; if there is none, next() throws
		// NoSuchElementException and the test fails before anything starts.
		final Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		framework.start();
		try {
			final BundleContext context = framework.getBundleContext();
			final File plugins = new File(System.getProperty("equinox.plugins"));
			for (final String name : RUNTIME_BUNDLES) {
				context.installBundle(new File(plugins, name + ".jar").toURI().toString());
			}
			final Bundle core = context.installBundle(new File(System.getProperty("bundle.jar")).toURI().toString());
			// Starting resolves the core bundle against the runtime bundles installed above, and
			// the ACTIVE check fails if any of them is missing.
			core.start();
			assertEquals(Bundle.ACTIVE, core.getState());

			// Loaded through the bundle rather than named directly, so getDefault is called on the
			// class the running bundle uses and not on a copy from the test's class path.
			final Class<?> activator = core.loadClass("ch.dalbenex.core.CoreActivator");
			assertNotNull(activator.getMethod("getDefault").invoke(null));
			assertTrue((Boolean) core.loadClass("org.eclipse.core.runtime.Platform").getMethod("isRunning").invoke(null));

			// The folder is read as a bundle entry URL, and the bundleentry protocol check shows
			// it is served by the framework rather than from a plain file path.
			final URL asrc = core.getEntry("asrc/");
			assertEquals("bundleentry", asrc.getProtocol());
			final Object folder = core.loadClass("ch.dalbenex.util.file.UrlFolderAdapter").getConstructor(URL.class)
					.newInstance(asrc);
			final Collection<?> subFolders = (Collection<?>) folder.getClass().getMethod("getSubFolders").invoke(folder);
			assertEquals(1, subFolders.size());

			core.stop();
			// sDefault is private, so it is read with setAccessible; after core.stop() it must be
			// null.
			final Field defaultField = activator.getDeclaredField("sDefault");
			defaultField.setAccessible(true);
			assertNull(defaultField.get(null));
		} finally {
			framework.stop();
			// Waits at most 10000 ms for the framework to finish stopping.
			framework.waitForStop(10000);
		}
	}
}
