/*
 * Builds a resource's fully qualified name as namespace, separator and simple name. With the index
 * option on, the name is read from the resource name index when the index is in sync, the resource
 * exists and the index holds its name. Otherwise the job reruns itself through the selectable,
 * either as the index-bound subclass or with the option off. The index-bound subclass first asks
 * the index for the name, then computes the name the plain way. With the option off, the namespace
 * and simple name are joined directly.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.index.IResourceNameIndex;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.util.Assert;

public class SelectFullName extends ReadJobNonNull<String> {

	public static final class SelectIndexBoundFullName extends SelectFullName {

		public SelectIndexBoundFullName(PackagedResource resource, char separator) {
			super(resource, separator, false);
		}

		@Override
		protected String doExecuteOn(ISelectable selectable) {
			IResourceNameIndex nameIndex = selectable.getIndex(IResourceNameIndex.class);
			// In this file, this job is only created in the branch where the name index was found.
			Assert.assertNotNull(nameIndex);
			// called for its side effect only, the result is computed below
			nameIndex.getFullName(this.getResource(), this.getSeparator());
			return super.doExecuteOn(selectable);
		}
	}

	public static final char DEFAULT_SEPARATOR = '.';
	private final PackagedResource fResource;
	private final boolean fUseNameIndex;
	private final char fSeparator;

	public SelectFullName(PackagedResource resource) {
		// The two constructors that take no index flag both turn the name index option on.
		this(resource, DEFAULT_SEPARATOR);
	}

	public SelectFullName(PackagedResource resource, char separator) {
		this(resource, separator, true);
	}

	public SelectFullName(PackagedResource resource, boolean useNameIndex) {
		this(resource, DEFAULT_SEPARATOR, useNameIndex);
	}

	public SelectFullName(PackagedResource resource, char separator, boolean useNameIndex) {
		super(!useNameIndex);
		fResource = resource;
		fUseNameIndex = useNameIndex;
		fSeparator = separator;
	}

	protected PackagedResource getResource() {
		return fResource;
	}

	protected char getSeparator() {
		return fSeparator;
	}

	@Override
	protected String doExecuteOn(ISelectable selectable) {
		if (fUseNameIndex) {
			IResourceNameIndex nameIndex = selectable.getIndex(IResourceNameIndex.class);
			if (nameIndex != null) {
				// All three conditions must hold to use the index result directly; any failure
				// routes to the index-bound job.
				if (nameIndex.isAlwaysInSync() && Select.exists(selectable, fResource)
						&& (nameIndex.hasName(fResource.getResource()))) {
					return nameIndex.getFullName(fResource, fSeparator);
				} else {
					return selectable.execute(new SelectIndexBoundFullName(fResource, fSeparator));
				}
			} else {
				// Without an index, the job reruns with the option off, so the nested job takes
				// the namespace branch.
				return selectable.execute(new SelectFullName(fResource, fSeparator, false));
			}
		} else {
			String namespace = selectable.execute(new SelectNamespace(fResource, fSeparator));
			String simpleName = SelectSimpleName.selectNameOrGuid(selectable, fResource.getResource(), true);

			// An empty namespace yields the simple name alone, with no leading separator:
			// namespace "" and name "C" give "C", while namespace "a.b" with '.' gives "a.b.C".
			if (namespace.length() == 0) {
				return simpleName;
			}
			return namespace + fSeparator + simpleName;
		}
	}

	@Override
	protected int calculateHashCode() {
		final int prime = 31;
		int result = this.getClass().hashCode();
		result = prime * result + fResource.hashCode();
		// The separator char widens to its int code for the hash.
		result = prime * result + fSeparator;
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false.
		result = prime * result + (fUseNameIndex ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		SelectFullName other = (SelectFullName) obj;
		if (!fResource.equals(other.fResource)) {
			return false;
		}
		if (fSeparator != other.fSeparator) {
			return false;
		}
		if (fUseNameIndex != other.fUseNameIndex) {
			return false;
		}
		return true;
	}

}
