/*
 * Selects the nodes linked to the given type through extends relations, by delegating to a tree
 * subject selection on the selectable.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.set.INodeSet;

public class SelectExtensions extends NodeReadJobNonNull<INodeSet> {

	public SelectExtensions(INode type) {
		super(type, true);
	}

	@Override
	protected INodeSet doExecuteOn(ISelectable selectable) {
		return selectable.execute(new TreeSelectSubjects(CorePackage.Extendable_extends, getNode(), true));
	}
}
