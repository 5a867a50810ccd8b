/*
 * Keeps live model elements keyed by element id and supplies the factories that build them.
 * getOrCreateElement returns an existing element, connecting it if asked. Otherwise it works out
 * the most specific modifiable interface from the element's meta class name and creates the
 * element through that interface's factory. Factories are loaded by reflection on first request
 * and cached in a map guarded by a read-write lock, while elements sit in a concurrent map.
 * dispose clears the elements but keeps the cached factories.
 */
package ch.dalbenex.core.selector.metaelement.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.selector.metaelement.IModel;
import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.core.selector.metaelement.impl.property.IModelElementFactory;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.collection.HashMap;
import ch.dalbenex.util.collection.IMap;

import java.lang.reflect.Field;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.annotation.CheckForNull;
import net.jcip.annotations.ThreadSafe;

/**
 * Element repository of a model element factory: elements by id, element factories by modifiable interface.
 * An interface {@code pkg.IModifiableX} is implemented by {@code pkg.impl.X}, whose static {@code FACTORY} field
 * holds its {@link IElementFactory}.
 */
@ThreadSafe
public class ElementRepository implements IElementRepository {

	private static final String MODIFIABLE_PREFIX = "IModifiable";

	private final IReadJobExecutor fReadJobExecutor;

	/**
	 * The concurrent map needs no extra locking; registering an id again replaces the earlier
	 * element.
	 */
	private final ConcurrentHashMap<INode, IModifiableElement> fElements = new ConcurrentHashMap<>();

	/**
	 * This is a plain map, so every access must go through fFactoriesLock.
	 */
	private final IMap<Class<? extends IModifiableElement>, IElementFactory<?>> fFactories = new HashMap<>();

	private final ReadWriteLock fFactoriesLock = new ReentrantReadWriteLock();

	public ElementRepository(final IReadJobExecutor readJobExecutor) {
		fReadJobExecutor = readJobExecutor;
	}

	@Override
	public void register(final IModifiableElement element) {
		fElements.put(element.getElementId(), element);
	}

	@Override
	@CheckForNull
	public <T extends IModifiableElement> T getElement(final INode elementId, final Class<T> type) {
		// An element of another type than the one requested gives null, the same as an absent
		// element.
		return ObjectUtil.castOrNull(fElements.get(elementId), type);
	}

	@Override
	@CheckForNull
	public <T extends IModifiableElement> T getElementOrNull(final IModel model, final INode elementId, final Class<T> type, final boolean connectExisting) {
		final T element = getElement(elementId, type);
		if (element == null) {
			return null;
		}
		// connect is called only on an element that already exists, and only when asked.
		if (connectExisting) {
			element.getInternal().connect();
		}
		return element;
	}

	@Override
	@CheckForNull
	public <T extends IModifiableElement> T getOrCreateElement(final IModel model, final IModelElementFactory elementFactory, final INode elementId,
			final Class<T> type, final boolean connectExisting) {
		// The existence check uses the base interface. An element of the wrong type still takes
		// this branch and comes back as null instead of being created a second time.
		if (getElement(elementId, IModifiableElement.class) != null) {
			return getElementOrNull(model, elementId, type, connectExisting);
		}
		// the requested interface may be abstract (e.g. IModifiableTextContainer): create the concrete element of the stored type
		final Class<? extends T> concreteInterface = getConcreteInterface(elementId, type);
		final IElementFactory<? extends T> factory = getFactoryByInterface(concreteInterface);
		return factory.create(model, elementFactory, null, elementId, connectExisting);
	}

	private <T extends IModifiableElement> Class<? extends T> getConcreteInterface(final INode elementId, final Class<T> type) {
		final INode metaClass = Select.shallowType(fReadJobExecutor, elementId);
		final String fullName;
		try {
			fullName = Select.fullName(fReadJobExecutor, Select.asPackagedResource(fReadJobExecutor, metaClass));
		} catch (final IllegalArgumentException e) {
			// A meta class without a full name falls back to the requested type.
			return type;
		}
		final int lastDot = fullName.lastIndexOf('.');
		// For a meta class named a.b.Text this gives a.b.IModifiableText. With no dot, lastIndexOf
		// returns -1 and the prefix goes in front of the whole name.
		final String interfaceName = fullName.substring(0, lastDot + 1) + MODIFIABLE_PREFIX + fullName.substring(lastDot + 1);
		if (interfaceName.equals(type.getName())) {
			return type;
		}
		try {
			// The class is loaded without initialising it, through the requested type's class
			// loader. A class of that name that is not a subtype of the requested type is ignored.
			final Class<?> concrete = Class.forName(interfaceName, false, ObjectUtil.getClassLoader(type));
			if (type.isAssignableFrom(concrete)) {
				return concrete.asSubclass(type);
			}
		} catch (final ClassNotFoundException e) {
			// A missing interface is only logged, and the requested type is used instead.
			Assert.logVerbose("no element interface " + interfaceName + " for " + elementId);
		}
		return type;
	}

	@Override
	public <T extends IModifiableElement> IElementFactory<T> getFactoryByInterface(final Class<T> modifiableInterface) {
		return getFactoryByInterfaceOrFail(fFactories, fFactoriesLock, modifiableInterface);
	}

	@Override
	public void dispose() {
		fElements.clear();
	}

	/**
	 * Returns the factory of the element interface {@code pkg.IModifiableX}: the static {@code FACTORY} field of
	 * {@code pkg.impl.X}, cached in {@code factories}.
	 */
	public static <T extends IModifiableElement> IElementFactory<T> getFactoryByInterfaceOrFail(
			final IMap<Class<? extends IModifiableElement>, IElementFactory<?>> factories, final ReadWriteLock lock, final Class<T> modifiableInterface) {
		final Lock readLock = lock.readLock();
		readLock.lock();
		IElementFactory<?> factory;
		try {
			factory = factories.get(modifiableInterface);
		} finally {
			readLock.unlock();
		}
		if (factory == null) {
			// Loading runs outside both locks, and the write lock guards only the put. Concurrent
			// first requests may each load a factory, and the last put stays in the cache.
			factory = loadFactory(modifiableInterface);
			final Lock writeLock = lock.writeLock();
			writeLock.lock();
			try {
				factories.put(modifiableInterface, factory);
			} finally {
				writeLock.unlock();
			}
		}
		// The unchecked cast holds because loadFactory checked that the factory's interface equals
		// the key.
		return ObjectUtil.castIgnoreWarning(factory);
	}

	private static IElementFactory<?> loadFactory(final Class<? extends IModifiableElement> modifiableInterface) {
		final String simpleName = modifiableInterface.getSimpleName();
		if (!simpleName.startsWith(MODIFIABLE_PREFIX)) {
			throw Assert.fail("not a modifiable element interface: " + modifiableInterface.getName());
		}
		// For a.b.IModifiableText this gives the implementation name a.b.impl.Text.
		final String implName = modifiableInterface.getPackage().getName() + ".impl." + simpleName.substring(MODIFIABLE_PREFIX.length());
		try {
			// The class is initialised here, so its static FACTORY field is set before it is read.
			final Class<?> implClass = Class.forName(implName, true, ObjectUtil.getClassLoader(modifiableInterface));
			final Field factoryField = implClass.getField("FACTORY"); //$NON-NLS-1$
			// getField finds only public fields, and get(null) reads FACTORY as a static field.
			// Its value must be an IElementFactory whose modifiable interface is exactly the
			// requested one.
			final IElementFactory<?> factory = ObjectUtil.castOrNull(factoryField.get(null), IElementFactory.class);
			if (factory == null || !modifiableInterface.equals(factory.getModifiableInterface())) {
				throw Assert.fail("wrong element factory in " + implName);
			}
			return factory;
		} catch (final ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
			// Reflection failures become an IllegalStateException that keeps the cause and is
			// passed to Assert.fail.
			throw Assert.fail(new IllegalStateException("no element factory for " + modifiableInterface.getName(), e));
		}
	}
}
