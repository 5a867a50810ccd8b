/*
 * Resolves a name, given as the object of a subject and predicate, to a resource. It takes the
 * range of the predicate, falling back to the core Resource, and turns that range into a type. It
 * then finds the resources of that type with that simple name and intersects them with the objects
 * allowed for the subject and predicate. When the intersection is empty, the name is looked up as
 * a full name of the range type instead. Equality and the hash code use subject, predicate and
 * name, so none of them may be null.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.job.ReadJobCheckForNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.util.collection.CollectionUtil;
import ch.dalbenex.util.collection.IUnOrderedSet;

import javax.annotation.CheckForNull;

public class ResolveResourceByName extends ReadJobCheckForNull<INode> {

	private final INode fSubject;
	private final INode fPredicate;
	private final String fName;

	public ResolveResourceByName(final INode subject, final INode predicate, final String name) {
		fSubject = subject;
		fPredicate = predicate;
		fName = name;
	}

	@Override
	@CheckForNull
	protected INode doExecuteOn(final ISelectable selectable) {
		// A predicate without a declared range is treated as ranging over any Resource.
		INode range = Select.rangeOrNull(selectable, fPredicate);
		if (range == null) {
			range = CorePackage.Resource;
		}
		INode rangeType = Select.rangeToType(selectable, range);
		// The name search runs as its own job through the selectable, just like this job.
		IUnOrderedSet<INode> resourcesBySimpleName = selectable.execute(new SelectResourcesByName(fName, rangeType));
		INodeSet allowedObjects = Select.allowedRangeObjects(selectable, fSubject, fPredicate);
		IUnOrderedSet<INode> result = CollectionUtil.intersect(allowedObjects, resourcesBySimpleName);
		// Filtering by the allowed objects keeps a simple-name match only when it may actually
		// stand in that position for the subject.
		if (result.isEmpty()) {
			// no allowed object with this simple name: fall back to a lookup by full name
			return PackagedResource.getResourceOrNull(Select.resourceByFullNameOrNull(selectable, rangeType, fName));
		} else {
			// With several matches, the first element of the intersection is returned.
			return result.getFirstOrNull();
		}
	}

	/**
	 * Hashes the class, subject, predicate and name, which are the same four checks equals makes.
	 */
	@Override
	protected int calculateHashCode() {
		final int prime = 31;
		int result = getClass().hashCode();
		result = prime * result + fSubject.hashCode();
		result = prime * result + fPredicate.hashCode();
		result = prime * result + fName.hashCode();
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ResolveResourceByName other = (ResolveResourceByName) obj;
		if (!fSubject.equals(other.fSubject)) {
			return false;
		}
		if (!fPredicate.equals(other.fPredicate)) {
			return false;
		}
		if (!fName.equals(other.fName)) {
			return false;
		}
		return true;
	}

}
