/*
 * A provider that loads nothing. Every request fails with ClassNotFoundException, and the shared
 * INSTANCE serves as an empty provider.
 */
package ch.dalbenex.core.classloader;

import ch.dalbenex.util.FastClassNotFoundException;

import net.jcip.annotations.ThreadSafe;

@ThreadSafe
public class DummyClassProvider implements IClassProvider {

	public static final IClassProvider INSTANCE = new DummyClassProvider();

	@Override
	public Class<?> loadClass(String aName) throws ClassNotFoundException {
		throw FastClassNotFoundException.create(aName);
	}

}
