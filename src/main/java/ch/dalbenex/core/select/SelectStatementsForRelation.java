package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.core.set.SingleNodeSet;

/**
 * Selects the statements of the given subjects having the relation or one of its sub relations as predicate.
 */
public class SelectStatementsForRelation extends SelectStatementsForAttribute {

	public SelectStatementsForRelation(final INode relation, final INodeSet subjects) {
		super(relation, subjects);
	}

	public SelectStatementsForRelation(final INode relation, final INode subject) {
		this(relation, new SingleNodeSet(subject));
	}

	@Override
	protected IStatementSet doExecuteOn(final ISelectable selectable) {
		return selectable.execute(new SelectStatementsForRelationFlat(Select.subRelations(selectable, getNode()), fSubjects));
	}
}
