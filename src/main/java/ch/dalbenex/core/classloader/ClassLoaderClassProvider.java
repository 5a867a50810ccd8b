/*
 * Loads classes by name from one fixed class loader, so any loader can be used where an
 * IClassProvider is needed.
 */
package ch.dalbenex.core.classloader;

import net.jcip.annotations.ThreadSafe;

@ThreadSafe
public class ClassLoaderClassProvider extends ClassLoaderBasedService implements IClassProvider {

	public ClassLoaderClassProvider(final Class<?> aClassFromClassLoader) {
		super(aClassFromClassLoader);
	}

	public ClassLoaderClassProvider(final ClassLoader aClassLoader) {
		super(aClassLoader);
	}

	@Override
	public Class<?> loadClass(final String aId) throws ClassNotFoundException {
		try {
			// Passing true runs the static initialisers of the loaded class. A malformed class
			// file raises ClassFormatError, which is turned into the checked
			// ClassNotFoundException, so callers handle only one failure type.
			return Class.forName(aId, true, fClassLoader);
		} catch (final ClassFormatError lException) {
			throw new ClassNotFoundException(lException.getLocalizedMessage(), lException);
		}
	}

}
