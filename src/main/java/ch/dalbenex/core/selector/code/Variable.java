/*
 * Holds a typed value that can be set, read and cleared, and acts as its own binding. A separate
 * initialized flag tells a variable set to null apart from one never set or reset since then,
 * although getValue returns null for both.
 */
package ch.dalbenex.core.selector.code;

import ch.dalbenex.core.selector.typesystem.IType;

import javax.annotation.CheckForNull;

public class Variable<V> implements IVariable<V>, IBinding<V> {

	private final IType fType;

	@CheckForNull
	private V fValue;

	private boolean fInitialized;

	public Variable(final IType type) {
		fType = type;
	}

	@Override
	public IType getType() {
		return fType;
	}

	@Override
	public void setValue(@CheckForNull final V value) {
		// Setting null still marks the variable as initialized.
		fInitialized = true;
		fValue = value;
	}

	@Override
	public void reset() {
		fInitialized = false;
		fValue = null;
	}

	@Override
	@CheckForNull
	public V getValue() {
		return fValue;
	}

	public boolean isInitialized() {
		return fInitialized;
	}

	@Override
	public IBinding<V> getBinding() {
		return this;
	}
}
