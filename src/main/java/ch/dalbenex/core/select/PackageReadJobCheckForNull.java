/*
 * Extends the node-keyed base with a package, so a job is identified by its class, node and
 * package together. Hash, equality and the text form all include the package.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.util.ObjectUtil;

public abstract class PackageReadJobCheckForNull<T> extends NodeReadJobCheckForNull<T> {

	private final Package fPackage;

	public PackageReadJobCheckForNull(final Package package_, final INode node, final boolean cacheAllowed) {
		super(node, cacheAllowed);
		fPackage = package_;
	}

	protected final Package getPackage() {
		return fPackage;
	}

	@Override
	protected int calculateHashCode() {
		final int prime = 31;
		// Starts from the parent hash of class and node and then folds in the package. For
		// example, a parent hash h gives 31 * h + package hash.
		int result = super.calculateHashCode();
		result = prime * result + fPackage.hashCode();
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj == this) {
			return true;
		}
		// The parent check already rejects null and other classes, so the cast below cannot fail.
		if (!super.equals(obj)) {
			return false;
		}
		final PackageReadJobCheckForNull<?> other = (PackageReadJobCheckForNull<?>) obj;
		return fPackage.equals(other.fPackage);
	}

	/**
	 * @return Test(Package,Resource)
	 */
	@Override
	public String toString() {
		return ObjectUtil.getSimpleName(getClass()) + "(" + fPackage + "," + getNode() + ")";
	}

}
