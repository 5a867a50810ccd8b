package ch.dalbenex.util;

/**
 * A {@link ClassNotFoundException} without stack trace (cheap to create for frequent misses).
 */
public class FastClassNotFoundException extends ClassNotFoundException {

	private static final long serialVersionUID = 1L;

	protected FastClassNotFoundException(final String className) {
		super(className);
	}

	public static FastClassNotFoundException create(final String className) {
		return new FastClassNotFoundException(className);
	}

	@Override
	public synchronized Throwable fillInStackTrace() {
		return this;
	}
}
