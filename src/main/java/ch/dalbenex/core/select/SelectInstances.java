/*
 * Selects the instances of a class by fetching the subclasses Select returns for it and passing
 * that set to a direct-instance selection.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.set.INodeSet;

public class SelectInstances extends NodeReadJobNonNull<INodeSet> {

	public SelectInstances(INode klass) {
		super(klass, true);
	}

	@Override
	protected INodeSet doExecuteOn(ISelectable selectable) {
		INodeSet subclasses = Select.subclasses(selectable, getNode());
		return selectable.execute(new SelectDirectInstances(subclasses));
	}
}
