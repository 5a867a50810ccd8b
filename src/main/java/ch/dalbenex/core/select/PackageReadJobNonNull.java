/*
 * Adds a package to the non-null node-keyed base, so class, node and package together identify a
 * job. The package is not null-checked, but equals and calculateHashCode dereference it.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.util.ObjectUtil;

public abstract class PackageReadJobNonNull<T> extends NodeReadJobNonNull<T> {

	protected final Package fPackage;

	public PackageReadJobNonNull(final Package package_, final INode node, final boolean cacheAllowed) {
		super(node, cacheAllowed);
		fPackage = package_;
	}

	protected final Package getPackage() {
		return fPackage;
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj == this) {
			return true;
		}
		// The parent check has already confirmed the same exact class and an equal node, so only
		// the package is left to compare.
		if (!super.equals(obj)) {
			return false;
		}
		final PackageReadJobNonNull<?> other = (PackageReadJobNonNull<?>) obj;
		return fPackage.equals(other.fPackage);
	}

	@Override
	protected int calculateHashCode() {
		// Extends the parent hash of class and node by the package, for example 31 * h + package
		// hash.
		int result = super.calculateHashCode();
		result = 31 * result + fPackage.hashCode();
		return result;
	}

	/**
	 * @return Test(Package,Resource)
	 */
	@Override
	public String toString() {
		return ObjectUtil.getSimpleName(getClass()) + "(" + fPackage + "," + getNode() + ")";
	}

}
