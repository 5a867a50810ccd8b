package ch.dalbenex.core.classloader;

import net.jcip.annotations.ThreadSafe;

@ThreadSafe
public interface IClassProvider {

	/**
	 * @param aName
	 *            the fully qualified ID of the implemented class.
	 */
	Class<?> loadClass(String aName) throws ClassNotFoundException;

}
