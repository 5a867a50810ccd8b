/*
 * A read job with caching allowed that answers whether a relation is a decorating relation. Three
 * core relations always give false, and any other relation is tested by its type.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.Select;

public class IsDecoratingRelation extends NodeReadJobNonNull<Boolean> {

	public IsDecoratingRelation(final INode relation) {
		super(relation, true);
	}

	@Override
	protected Boolean doExecuteOn(final ISelectable selectable) {
		if (CorePackage.Relation_extends.equals(getNode()) 
				|| CorePackage.Resource_typeOf.equals(getNode()) 
				|| CorePackage.Class_extends.equals(getNode())) {
			return Boolean.FALSE;
		} else {
			return Select.isTypeOf(selectable, getNode(), CorePackage.DecoratingRelation);
		}
	}
}
