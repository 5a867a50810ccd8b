/*
 * Three strategies for reading a property's backing statements and its default values, chosen by
 * whether the property is an own relation, a use relation or an attribute. Both relation kinds
 * select statements the same way and differ only in their defaults, while attributes use the
 * attribute queries for both.
 */
package ch.dalbenex.core.selector.metaelement.impl.property;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.set.INodeList;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.core.set.NodeList;

public enum StatementsProvider {

    OWN_RELATION {
        @Override
        public IStatementSet selectStatements(IReadJobExecutor selector, INode relation, INode resource) {
            return Select.statementsForRelation(selector, relation, resource);
        }

        @Override
        public INodeList getDefaults(IReadJobExecutor selector, INode relation) {
            // Own relations have no default values, so an empty list is returned.
            return NodeList.EMPTY_LIST;
        }

    },

    USE_RELATION {
        @Override
        public IStatementSet selectStatements(IReadJobExecutor selector, INode relation, INode resource) {
            return Select.statementsForRelation(selector, relation, resource);
        }

        @Override
        public INodeList getDefaults(IReadJobExecutor selector, INode relation) {
            // Defaults are looked up on the root relation returned by Select.rootRelation, not on
            // the given relation itself.
            INode rootRelation = Select.rootRelation(selector, relation);
            return Select.objectsForRelation(selector, CorePackage.UseRelation_defaultValue, rootRelation);
        }
    },

    ATTRIBUTE {
        @Override
        public IStatementSet selectStatements(IReadJobExecutor selector, INode relation, INode resource) {
            return Select.statementsForAttribute(selector, relation, resource);
        }

        @Override
        public INodeList getDefaults(IReadJobExecutor selector, INode relation) {
            // Attribute defaults come straight from the attribute's own defaultValue, with no root
            // lookup.
            return Select.objectsForAttribute(selector, CorePackage.Attribute_defaultValue, relation);
        }
    };

    public abstract IStatementSet selectStatements(IReadJobExecutor selector, INode relation, INode resource);

    public abstract INodeList getDefaults(IReadJobExecutor selector, INode relation);
}
