package ch.dalbenex.core.job;

/**
 * A read job whose result may be <code>null</code>.
 */
public abstract class ReadJobCheckForNull<T> extends ReadJob<T> {

	public ReadJobCheckForNull() {
		super();
	}

	public ReadJobCheckForNull(final boolean cachingAllowed) {
		super(cachingAllowed);
	}
}
