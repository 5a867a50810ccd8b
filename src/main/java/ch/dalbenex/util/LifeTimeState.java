package ch.dalbenex.util;

public enum LifeTimeState {
	Created, InDestruction, Disposed;

	/** True once the disposal has begun. */
	public boolean isDisposeCalled() {
		return this != Created;
	}

	public boolean isDisposed() {
		return this == Disposed;
	}
}
