/*
 * A read job that, when run on a selectable, asks that selectable's element index to read the
 * stored element, and always returns no result. Hash and equality depend only on the class and the
 * element, so jobs for equal elements compare equal.
 */
package ch.dalbenex.core.selector.metaelement.impl.property;

import ch.dalbenex.core.index.IElementIndex;
import ch.dalbenex.core.job.ReadJobCheckForNull;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.selector.metaelement.IElement;
import ch.dalbenex.util.NoResult;

public class AddElementDependency extends ReadJobCheckForNull<NoResult> {

	private final IElement fElement;
	
	public AddElementDependency(IElement element) {
		fElement = element;
	}
	
	@Override
	protected NoResult doExecuteOn(ISelectable selectable) {
		IElementIndex index = selectable.getIndex(IElementIndex.class);
		// A selectable without an element index is skipped and still yields no result.
		if (index != null) {
			index.readElement(fElement);
		}
		return NoResult.NO_RESULT;
	}
	
	@Override
	protected int calculateHashCode() {
		final int prime = 31;
		// Seeding with the class hash separates this job's hash from other job classes built on
		// the same element.
		int result = getClass().hashCode();
		result = prime * result
				+ fElement.hashCode();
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
		AddElementDependency other = (AddElementDependency) obj;
		if (!fElement.equals(other.fElement))
			return false;
		return true;
	}
}
