/*
 * Scans all packages of the selectable and keeps, in iteration order, those whose name exactly
 * equals the given one. Several packages may share a name, so the list can hold several entries or
 * none.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;

import java.util.ArrayList;
import java.util.List;

public class SelectPackagesByName extends ReadJobNonNull<List<ch.dalbenex.core.Package>> {
	private final String fPackageName;
	
	public SelectPackagesByName(String packageName) {
		super(true);
		fPackageName = packageName;
	}

	@Override
	protected List<ch.dalbenex.core.Package> doExecuteOn(ISelectable selectable) {
		final ArrayList<ch.dalbenex.core.Package> packages = new ArrayList<>();
		for (ch.dalbenex.core.Package pkg : Select.allPackages(selectable)) {
			// Calls equals on the stored name, so a package whose getName returns null simply does
			// not match.
			if (fPackageName.equals(pkg.getName())) {
				packages.add(pkg);
			}
		}
		// Drops the list's spare capacity before it is returned.
		packages.trimToSize();
		return packages;
	}

	@Override
	protected int calculateHashCode() {
		final int prime = 31;
		int result = this.getClass().hashCode();
		result = prime * result + fPackageName.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		SelectPackagesByName other = (SelectPackagesByName) obj;
		return fPackageName.equals(other.fPackageName);
	}
}
