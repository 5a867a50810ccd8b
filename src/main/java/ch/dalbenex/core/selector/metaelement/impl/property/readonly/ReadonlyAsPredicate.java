/*
 * Exposes one stored value as a property by wrapping a ReadonlyAsPredicateList: the value is the
 * list's first entry, or null when the list is empty. Setting a non-null value inserts it into an
 * empty list or replaces entry 0, while setting null removes every entry. Connect and dispose
 * calls, equality and hashing are all passed on to the wrapped list, so two instances over equal
 * lists are equal.
 */
package ch.dalbenex.core.selector.metaelement.impl.property.readonly;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.core.selector.metaelement.impl.property.IAsListProperty;
import ch.dalbenex.core.selector.metaelement.impl.property.IAsModelElementFactory;
import ch.dalbenex.core.selector.metaelement.impl.property.IAsPropertyBase;
import ch.dalbenex.core.selector.metaelement.impl.property.IAsValueProperty;
import ch.dalbenex.core.selector.metaelement.impl.property.IObjectFactory;
import ch.dalbenex.core.selector.metaelement.impl.property.StatementsProvider;
import ch.dalbenex.util.collection.CollectionUtil;

import javax.annotation.CheckForNull;

public class ReadonlyAsPredicate<T> implements IAsValueProperty<T> {

	/**
	 * Backing list; all reads and writes of the single value go through it.
	 */
	private final IAsListProperty<T> fListProperty;

	public ReadonlyAsPredicate(IAsModelElementFactory modelFactory, IModifiableElement owner, INode predicate, StatementsProvider statementProvider, IObjectFactory<T> objectFactory) {
		fListProperty = new ReadonlyAsPredicateList<T>(modelFactory, owner, predicate, statementProvider, objectFactory);
	}

	/**
	 * Returns the first default value found for the predicate, or null when none exists.
	 */
	@CheckForNull
	public static <T> T createDefaultValue(IReadJobExecutor executor, StatementsProvider statementProvider, IObjectFactory<T> objectFactory, Package valuePackage, INode predicate) {
		return CollectionUtil.firstOrNull(ReadonlyAsPredicateList.createDefaultValues(executor, statementProvider, objectFactory, valuePackage, predicate));
	}

	@Override
	public IModifiableElement getOwner() {
		// The list is cast to IAsPropertyBase to reach getOwner, so the list implementation must
		// provide that interface.
		return ((IAsPropertyBase) fListProperty).getOwner();
	}

	@Override
	public INode getPropertyId() {
		return fListProperty.getPropertyId();
	}

	@Override
	public T get() {
		// The empty check avoids calling get(0) on an empty list; e.g. a list of size 0 yields
		// null, size 2 yields only its first entry.
		if (fListProperty.isEmpty()) {
			return null;
		}
		return fListProperty.get(0);
	}

	@Override
	public void set(T value) {
		if (value != null) {
			insertOrReplaceValue(value);
		} else {
			deleteValue();
		}
	}

	/**
	 * Removes every entry, so after a store holding two values both are gone.
	 */
	private void deleteValue() {
		/* iterate reversed to maintain correct indexes */
		for (int i = fListProperty.size() - 1; i >= 0; i--) {
			fListProperty.remove(i);
		}
	}

	/**
	 * Only entry 0 is replaced, so extra values already in the list stay in place.
	 */
	private void insertOrReplaceValue(T value) {
		if (fListProperty.isEmpty()) {
			fListProperty.insert(value, null);
		} else {
			fListProperty.set(0, value);
		}
	}

	@Override
	public void connect() {
		fListProperty.connect();
	}

	@Override
	public void createAndConnect() {
		fListProperty.createAndConnect();
	}

	@Override
	public void disconnect() {
		fListProperty.disconnect();
	}

	@Override
	public void disconnectAndDispose() {
		fListProperty.disconnectAndDispose();
	}

	/**
	 * Hash depends only on the wrapped list, matching equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + fListProperty.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ReadonlyAsPredicate<?> other = (ReadonlyAsPredicate<?>) obj;
		if (!fListProperty.equals(other.fListProperty))
			return false;
		return true;
	}

}
