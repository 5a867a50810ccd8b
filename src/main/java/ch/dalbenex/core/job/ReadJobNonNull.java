package ch.dalbenex.core.job;

/**
 * A read job whose result is never <code>null</code>.
 */
public abstract class ReadJobNonNull<T> extends ReadJob<T> {

	public ReadJobNonNull() {
		super();
	}

	public ReadJobNonNull(final boolean cachingAllowed) {
		super(cachingAllowed);
	}
}
