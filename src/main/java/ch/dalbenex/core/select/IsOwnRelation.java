/*
 * A read job with caching disabled that decides whether a relation is an own relation by looking
 * at its root relation rather than the relation itself. Three core root relations give false, the
 * aspect relation gives true, and any other root is tested by its type.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.Select;

public class IsOwnRelation extends NodeReadJobNonNull<Boolean> {

	public IsOwnRelation(final INode relation) {
		super(relation, false);
	}

	@Override
	protected Boolean doExecuteOn(final ISelectable selectable) {
		INode rootRelation = Select.rootRelation(selectable, getNode());
		if (rootRelation.equals(CorePackage.Resource_typeOf) //
				|| rootRelation.equals(CorePackage.Class_extends) //
				|| rootRelation.equals(CorePackage.Relation_extends)) {
			return Boolean.FALSE;
		} else if (rootRelation.equals(CorePackage.AspectProvider_aspect)) {
			return Boolean.TRUE;
		} else {
			return Select.isTypeOf(selectable, rootRelation, CorePackage.OwnRelation);
		}
	}

}
