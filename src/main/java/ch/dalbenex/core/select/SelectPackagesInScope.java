/*
 * Returns the packages that the selectable reports for one resource scope, through a deprecated
 * getPackages overload. Equality and hash code depend only on the scope, so jobs for equal scopes
 * are interchangeable.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.collection.IUnOrderedSet;

public class SelectPackagesInScope extends ReadJobNonNull<IUnOrderedSet<ch.dalbenex.core.Package>> {
	private final IResourceScope fScope;

	public SelectPackagesInScope(IResourceScope scope) {
		fScope = scope;
	}

	/**
	 * The deprecation warning comes from the getPackages(IResourceScope) call below.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected IUnOrderedSet<ch.dalbenex.core.Package> doExecuteOn(ISelectable selectable) {
		return selectable.getPackages(fScope);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || !getClass().equals(obj.getClass()))
			return false;
		SelectPackagesInScope other = (SelectPackagesInScope) obj;
		return fScope.equals(other.fScope);
	}

	@Override
	protected int calculateHashCode() {
		final int prime = 31;
		int result = this.getClass().hashCode();
		result = prime * result + fScope.hashCode();
		return result;
	}

	@Override
	public String toString() {
		// Uses the class literal rather than getClass(), so a subclass would still print this
		// class's name.
		return ObjectUtil.getSimpleName(SelectPackagesInScope.class) + '[' + fScope + ']';
	}
}
