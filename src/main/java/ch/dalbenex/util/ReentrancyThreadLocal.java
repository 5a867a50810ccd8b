package ch.dalbenex.util;

import javax.annotation.CheckForNull;
import javax.annotation.concurrent.ThreadSafe;

/**
 * A thread local value shared by nested (re-entrant) users in one thread: the outermost
 * {@link #getOrCreate(IFactory)} creates it, nested calls share it, and the last {@link IState#close()} removes it.
 */
@ThreadSafe
public class ReentrancyThreadLocal<T> {

	public interface IFactory<T> {
		T create();
	}

	public interface IState<T> extends AutoCloseable {
		T get();

		@Override
		void close();
	}

	private static final class State<T> implements IState<T> {
		private final ThreadLocal<State<T>> fOwner;
		private final T fValue;
		private int fCount;

		State(final ThreadLocal<State<T>> owner, final T value) {
			fOwner = owner;
			fValue = value;
		}

		@Override
		public T get() {
			return fValue;
		}

		@Override
		public void close() {
			Assert.assertTrue("state closed too often", fCount > 0);
			if (--fCount == 0) {
				fOwner.remove();
			}
		}
	}

	private final ThreadLocal<State<T>> fState = new ThreadLocal<State<T>>();

	public ReentrancyThreadLocal() {
	}

	public IState<T> getOrCreate(final IFactory<T> factory) {
		State<T> state = fState.get();
		if (state == null) {
			state = new State<T>(fState, factory.create());
			fState.set(state);
		}
		state.fCount++;
		return state;
	}

	@CheckForNull
	public T getOrNull() {
		final State<T> state = fState.get();
		return state == null ? null : state.fValue;
	}
}
