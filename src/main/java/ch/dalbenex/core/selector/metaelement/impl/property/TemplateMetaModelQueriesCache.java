/*
 * Wraps another ITemplateMetaModelQueries so that each relation's relationship is served from a
 * Cache, which consults the wrapped queries through uncachedGet.
 */
package ch.dalbenex.core.selector.metaelement.impl.property;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Relationship;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.util.cache.Cache;

public class TemplateMetaModelQueriesCache implements ITemplateMetaModelQueries {

    private final Cache<INode, Relationship> fPredicateRelationShip;

    public TemplateMetaModelQueriesCache(IReadJobExecutor readJobExecutor) {
        // The read job executor constructor wraps a direct TemplateMetaModelQueries.
        this(new TemplateMetaModelQueries(readJobExecutor));
    }

    public TemplateMetaModelQueriesCache(ITemplateMetaModelQueries queries) {
        fPredicateRelationShip = new Cache<INode, Relationship>() {
            @Override
            protected Relationship uncachedGet(INode key) {
                // The anonymous subclass captures queries, so the delegate lives as long as this
                // cache.
                return queries.getRelationShip(key);
            }
        };
    }

    @Override
    public Relationship getRelationShip(INode relationId) {
        return fPredicateRelationShip.get(relationId);
    }

}
