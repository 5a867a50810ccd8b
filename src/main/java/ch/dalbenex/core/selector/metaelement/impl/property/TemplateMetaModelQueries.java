/*
 * Answers relationship queries by asking the read job executor whether a relation is an own
 * relation.
 */
package ch.dalbenex.core.selector.metaelement.impl.property;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Relationship;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;

public class TemplateMetaModelQueries implements ITemplateMetaModelQueries {

    private final IReadJobExecutor fReadJobExecutor;

    public TemplateMetaModelQueries(IReadJobExecutor readJobExecutor) {
        fReadJobExecutor = readJobExecutor;
    }

    @Override
    public Relationship getRelationShip(INode relationId) {
        // Any relation not reported as an own relation is classed as USE; there is no third
        // outcome.
        return Select.isOwnRelation(fReadJobExecutor, relationId) ? Relationship.OWN : Relationship.USE;
    }
}
