/*
 * Base for iteration roots backed by a resource: the result type comes from the resource and the
 * occurrence is fixed at 0, leaving any further methods of the root interface to subclasses.
 */
package ch.dalbenex.core.selector.code;

import ch.dalbenex.core.selector.typesystem.IResource;
import ch.dalbenex.core.selector.typesystem.ISimpleType;

public abstract class ResourceBasedSelectorIterationRoot<V> implements ISelectorIterationStack.ISelectorIterationRoot<V> {

	private final IResource fResource;

	public ResourceBasedSelectorIterationRoot(IResource resource) {
		fResource = resource;
	}

	@Override
	public ISimpleType getResultType() {
		return fResource.getType();
	}
	
	@Override
	public int getOccurrence() {
		return 0;
	}
}
