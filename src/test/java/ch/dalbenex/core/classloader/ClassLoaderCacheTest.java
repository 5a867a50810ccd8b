/*
 * Tests ClassLoaderCache: which class loader a scope gets, how meta-model types are turned into
 * Java classes through that loader, and how reports of changed classes reach sessions.
 * RecordingLoader sits on top of the test's loader, records every class name asked for and can
 * fail chosen names. ChangingClassLoaderCache fires the listeners registered for a scope, each
 * with a freshly created class provider. Each test adds its scope to a ResourcePool together with
 * cache.getClassProviderObserver(scope), opens a DirectNotificationSession on it and checks the
 * effect through that session, disposing the session in finally.
 */
package ch.dalbenex.core.classloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.dynamic.JavaBridgeTypeMap;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.resourcepool.IInitialContents;
import ch.dalbenex.core.resourcepool.ResourcePool;
import ch.dalbenex.core.resourcestore.ResourceStore;
import ch.dalbenex.core.resourcestore.ResourceStoreInitialContents;
import ch.dalbenex.core.resourcestore.ThrowingLoadStoreExceptionHandler;
import ch.dalbenex.core.file.ObservableFolderAdapter;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.scope.TemporaryScope;
import ch.dalbenex.core.session.DirectNotificationSession;
import ch.dalbenex.example.ModelExample;
import ch.dalbenex.util.ClassCache;
import ch.dalbenex.util.collection.immutable.IImmutableUnOrderedSet;
import ch.dalbenex.util.collection.immutable.ImmutableCollections;
import ch.dalbenex.util.file.UrlFolderAdapter;

import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import org.junit.Test;

public class ClassLoaderCacheTest {

	/** Delegates to its parent, records the names asked for and hides some. */
	private static final class RecordingLoader extends ClassLoader {
		final List<String> fAsked = new CopyOnWriteArrayList<>();
		final Set<String> fHidden = new CopyOnWriteArraySet<>();

		RecordingLoader() {
			// With the test's loader as parent, super.loadClass finds both test and model classes
			// unless a name is hidden.
			super(ClassLoaderCacheTest.class.getClassLoader());
		}

		@Override
		protected Class<?> loadClass(final String name, final boolean resolve) throws ClassNotFoundException {
			// The name is recorded before the hidden check, so names that fail to load also appear
			// in fAsked.
			fAsked.add(name);
			if (fHidden.contains(name)) {
				// Throwing here means the parent is never asked for a hidden name, so the class
				// cannot be found through this loader.
				throw new ClassNotFoundException(name);
			}
			return super.loadClass(name, resolve);
		}
	}

	/** A cache whose scopes can report changed classes, as a workspace would. */
	private static final class ChangingClassLoaderCache extends ClassLoaderCache {
		ChangingClassLoaderCache() {
			// The base loader is the test's class loader, which scopeWithoutLoaderUsesBaseLoader
			// relies on.
			super(ClassLoaderCacheTest.class.getClassLoader(), new ClassCache());
		}

		void classesChanged(final IResourceScope scope, final IImmutableUnOrderedSet<String> names) {
			for (final IClassProviderListener listener : fClassProviderListeners.getListeners(scope)) {
				// Each listener gets a class provider created at the moment of the change, so it
				// reflects the scope's current loader.
				listener.classChanged(scope, names, createCurrentClassProvider(scope));
			}
		}

		void classpathChanged(final IResourceScope scope) {
			for (final IClassProviderListener listener : fClassProviderListeners.getListeners(scope)) {
				// Same pattern as classesChanged, for a change of the whole class path of the
				// scope.
				listener.classpathChanged(scope, createCurrentClassProvider(scope));
			}
		}
	}

	/** The job: the class a meta-model type names is loaded through the class loader of the type's scope. */
	@Test
	public void classNamedByModelIsLoadedThroughScopeClassLoader() throws Exception {
		final ClassLoaderCache cache = new ClassLoaderCache(getClass().getClassLoader(), new ClassCache());
		final RecordingLoader loader = new RecordingLoader();
		// setClassLoader returns the scope, so the recording loader is set in the same expression.
		final TemporaryScope core = new TemporaryScope(CorePackage.getScopeName()).setClassLoader(loader);
		final URL asrc = getClass().getClassLoader().getResource(ModelExample.LOCATION);
		// The store reads from a folder URL built from the resource URL of ModelExample.LOCATION
		// and is limited to that single location.
		final ResourceStore store = new ResourceStore(new ObservableFolderAdapter(new UrlFolderAdapter(new URL(asrc, "."))), core,
				Collections.singleton(ModelExample.LOCATION));
		final ResourcePool pool = new ResourcePool();
		// The pool is given the cache's observer for this scope, so the session's class lookups go
		// through the cache and the scope's loader.
		pool.addScope(core, cache.getClassProviderObserver(core),
				new ResourceStoreInitialContents(store, new ThrowingLoadStoreExceptionHandler()));
		final DirectNotificationSession session = DirectNotificationSession.create(core, pool);
		try {
			// A scope with its own loader gets exactly that loader back from the cache.
			assertSame(loader, cache.getCurrentClassLoader(core));
			final JavaBridgeTypeMap typeMap = new JavaBridgeTypeMap(session, session);
			assertEquals(ch.dalbenex.core.javamodel.Class.class, typeMap.getClassForType(CorePackage.Class));
			// The recording loader was asked for the class name, which shows the type map loaded
			// it through the scope's loader.
			assertTrue(loader.fAsked.contains("ch.dalbenex.core.javamodel.Class"));
		} finally {
			session.dispose();
		}
	}

	/** A scope without a class loader of its own loads through the cache's base loader. */
	@Test
	public void scopeWithoutLoaderUsesBaseLoader() throws Exception {
		final ClassLoaderCache cache = new ClassLoaderCache(getClass().getClassLoader(), new ClassCache());
		final IResourceScope scope = new TemporaryScope("plain");
		// A scope with no loader set falls back to the base loader, and a provider built for it
		// returns the test class itself.
		assertSame(cache.getBaseClassLoader(), cache.getCurrentClassLoader(scope));
		assertSame(getClass(), cache.createCurrentClassProvider(scope).loadClass(getClass().getName()));
	}

	/** The job: a change of classes (and of the class path) reported for a scope reaches the sessions' class-change listeners. */
	@Test
	public void classChangeReachesListener() throws Exception {
		final ChangingClassLoaderCache cache = new ChangingClassLoaderCache();
		final IResourceScope scope = new TemporaryScope("changing");
		final ResourcePool pool = new ResourcePool();
		// The scope starts with no resources; only the listener wiring between cache, pool and
		// session is tested.
		pool.addScope(scope, cache.getClassProviderObserver(scope), IInitialContents.EMPTY_CONTENTS);
		final DirectNotificationSession session = DirectNotificationSession.create(scope, pool);
		final List<String> received = new CopyOnWriteArrayList<>();
		session.addClassChangeListener(new IClassChangeListener() {
			@Override
			public void classpathChanged(final IResourceScope changed) {
				received.add("classpath " + changed.getName());
			}

			@Override
			public void classesChanged(final IResourceScope changed, final IImmutableUnOrderedSet<String> classes) {
				received.add(changed.getName() + " " + classes);
			}
		});
		try {
			cache.classesChanged(scope, ImmutableCollections.asUnOrderedSet("a.B"));
			assertEquals(1, received.size());
			// One notification arrived; its text starts with the scope name and contains the
			// changed class name.
			assertTrue(received.get(0), received.get(0).startsWith("changing ") && received.get(0).contains("a.B"));
			cache.classpathChanged(scope);
			// The class path change arrives as a second entry with exactly this text.
			assertEquals("classpath changing", received.get(1));
		} finally {
			session.dispose();
		}
	}

	/** A class that could not be loaded is loaded after its scope reports it changed: the read is not kept. */
	@Test
	public void classChangeInvalidatesLoadedClass() throws Exception {
		final ChangingClassLoaderCache cache = new ChangingClassLoaderCache();
		final RecordingLoader loader = new RecordingLoader();
		final String name = ModelExample.class.getName();
		// The name is hidden before the first lookup, so that lookup fails.
		loader.fHidden.add(name);
		final TemporaryScope scope = new TemporaryScope("changing").setClassLoader(loader);
		final ResourcePool pool = new ResourcePool();
		pool.addScope(scope, cache.getClassProviderObserver(scope), IInitialContents.EMPTY_CONTENTS);
		final DirectNotificationSession session = DirectNotificationSession.create(scope, pool);
		try {
			// A failed lookup returns null rather than throwing.
			assertNull(Select.classByNameOrNull(session, scope, name));
			loader.fHidden.clear();
			// After the name is unhidden and reported as changed, the next lookup finds the class,
			// so the earlier failed lookup was not kept.
			cache.classesChanged(scope, ImmutableCollections.asUnOrderedSet(name));
			assertSame(ModelExample.class, Select.classByNameOrNull(session, scope, name));
		} finally {
			session.dispose();
		}
	}
}
