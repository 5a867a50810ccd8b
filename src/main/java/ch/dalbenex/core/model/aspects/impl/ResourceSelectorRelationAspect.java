/*
 * Supplies the root type for a single-root selector relation. The type comes from where the
 * statement's subject sits in the ownership tree, and CorePackage.Resource is the fallback.
 */
package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.SingleRootSelectorRelationAspect;
import ch.dalbenex.util.ObjectUtil;

public class ResourceSelectorRelationAspect extends SingleRootSelectorRelationAspect {

    public ResourceSelectorRelationAspect() {
        super(true);
    }

    @Override
    protected INode getRootType(final IReadJobExecutor readJobExecutor,
            final Statement owningStatement) {
        final INode owner = Select.ownerOrNull(readJobExecutor, owningStatement.subject());
        if (owner == null) {
            return CorePackage.Resource;
        }
        if (Select.isTypeOf(readJobExecutor, owner, CorePackage.Property)) {
            final INode klass = Select.ownerOrNull(readJobExecutor, owner);
            return ObjectUtil.nullToDefault(klass, CorePackage.Resource);
        }
        if (Select.isTypeOf(readJobExecutor, owner, CorePackage.Class)) {
            return owner;
        }
        return CorePackage.Resource;
    }

}
