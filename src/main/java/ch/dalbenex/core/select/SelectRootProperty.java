/*
 * Returns the first node that Select.extendedResources yields for the given relation, and asserts
 * that there is at least one.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.util.Assert;

import java.util.Iterator;

public class SelectRootProperty extends NodeReadJobNonNull<INode> {

	public SelectRootProperty(INode relation) {
		super(relation, true);
	}

	@Override
	protected INode doExecuteOn(ISelectable selectable) {
		INodeSet extendedProperties = Select.extendedResources(selectable, getNode());

		Iterator<INode> iter = extendedProperties.iterator();
		boolean succ = iter.hasNext();
		// The assertion runs before next(), so an empty result fails with this message instead of
		// an iterator exception.
		Assert.assertTrue("Select.extendedResources must not return empty iterator!", succ);
		return iter.next();
	}

}
