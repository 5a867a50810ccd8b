package ch.dalbenex.core.select;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.set.IStatementSet;

/**
 * Selects the range statements (relation, range, type) of all relations whose range is one of the types of the
 * resource; their subjects are the relations allowed to point to the resource.
 */
public class SelectAllowedToMeRelations extends NodeReadJobNonNull<IStatementSet> {

	public SelectAllowedToMeRelations(final INode resource) {
		super(resource, true);
	}

	@Override
	protected IStatementSet doExecuteOn(final ISelectable selectable) {
		return selectable.execute(new SelectToMeStatementsForRelation(CorePackage.Relation_range, Select.types(selectable, getNode())));
	}
}
