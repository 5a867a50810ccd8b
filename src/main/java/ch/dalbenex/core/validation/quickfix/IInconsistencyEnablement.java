package ch.dalbenex.core.validation.quickfix;

/**
 * Flag telling a quick fix whether it may still run; DUMMY is always disabled.
 */
public interface IInconsistencyEnablement {

	IInconsistencyEnablement DUMMY = new IInconsistencyEnablement.Stub();

	boolean isEnabled();

	public static class Stub implements IInconsistencyEnablement {

		@Override
		public boolean isEnabled() {
			return false;
		}

	}
}
