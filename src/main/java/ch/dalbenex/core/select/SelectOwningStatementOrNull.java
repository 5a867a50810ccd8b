/*
 * Looks up the statement that the selectable reports as owning one resource within a package, or
 * returns null. The package is either fixed at construction or, when none was given, resolved on
 * each execution as the resource's main package through Select.mainPackage. If no package can be
 * found, the owner lookup is skipped and null is returned. Equality and hash code cover the class,
 * the package (null allowed) and the resource, so jobs built from the same arguments compare
 * equal.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.ReadJobCheckForNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.util.ObjectUtil;

import javax.annotation.CheckForNull;

public class SelectOwningStatementOrNull extends ReadJobCheckForNull<Statement> {
	/**
	 * Null means no package was fixed, so each execution falls back to the resource's main package
	 * in the given selectable.
	 */
	@CheckForNull
	private final ch.dalbenex.core.Package fPackage;
	private final INode fResource;
	
	public SelectOwningStatementOrNull(INode resource) {
		fPackage = null;
		fResource = resource;
	}
	
	public SelectOwningStatementOrNull(ch.dalbenex.core.Package pkg, INode resource) {
		fPackage = pkg;
		fResource = resource;
	}
	
	/**
	 * Splits an existing package/resource pair into its two parts, so the resulting job always has
	 * a fixed package.
	 */
	public SelectOwningStatementOrNull(PackagedResource owner) {
		this(owner.getPackage(), owner.getResource());
	}

	@Override
	@CheckForNull
	protected Statement doExecuteOn(ISelectable selectable) {
		final ch.dalbenex.core.Package pkg = getPackage(selectable);
		if (pkg != null) {
			return selectable.getOwner(new PackagedResource(pkg, fResource));
		}
		return null;
	}

	@CheckForNull
	private ch.dalbenex.core.Package getPackage(ISelectable selectable) {
		if (fPackage != null) {
			return fPackage;
		}
		// Only reached when no package was fixed; the answer depends on the selectable passed in
		// and may be null.
		return Select.mainPackage(selectable, fResource);
	}

	@Override
	protected int calculateHashCode() {
		final int prime = 31;
		int result = this.getClass().hashCode();
		result = prime * result + ObjectUtil.getHashCode(fPackage);
		result = prime * result + fResource.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		SelectOwningStatementOrNull other = (SelectOwningStatementOrNull) obj;
		if (!ObjectUtil.objectEquals(fPackage, other.fPackage))
			return false;
		if (!fResource.equals(other.fResource))
			return false;
		return true;
	}	
	
	@Override
	public String toString() {
		// Prints the placeholder {mainPackage} instead of a package when none was fixed, so the
		// two construction modes stay distinguishable in logs.
		return ObjectUtil.getSimpleName(getClass()) + "[" + (fPackage == null ? "{mainPackage}" : fPackage) + ":" + fResource + "]";
	}
}
