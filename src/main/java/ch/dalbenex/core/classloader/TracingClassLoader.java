/*
 * Wraps a class loader and prints to standard output each creation, each call to loadClass(String)
 * and finalisation, then forwards the load to the wrapped loader.
 */
package ch.dalbenex.core.classloader;

import ch.dalbenex.util.ObjectUtil;

import java.util.concurrent.atomic.AtomicInteger;

public class TracingClassLoader extends ClassLoader {

	/**
	 * The counter is shared by all instances and is atomic, so each loader gets a distinct id even
	 * when created concurrently.
	 */
	private static AtomicInteger sCount = new AtomicInteger(0);
	private final int fId;
	private final ClassLoader fDelegate;

	public TracingClassLoader(final ClassLoader aDelegate) {
		super();
		fId = sCount.getAndIncrement();

		fDelegate = aDelegate;

		System.out.println(this + " created");
	}

	@Override
	public Class<?> loadClass(final String aName) throws ClassNotFoundException {
		System.out.println(toString() + "." + "loadClass(" + aName + ")");

		// Loading goes to fDelegate rather than this loader's own parent, so classes are defined
		// by the delegate.
		return fDelegate.loadClass(aName);
	}

	@Override
	protected void finalize() throws Throwable {
		System.out.println(this + " finalized");
	}

	@Override
	public String toString() {
		// Output such as TracingClassLoader[3] tells instances apart by their creation id.
		return ObjectUtil.getSimpleName(getClass()) + "[" + fId + "]";
	}

}
