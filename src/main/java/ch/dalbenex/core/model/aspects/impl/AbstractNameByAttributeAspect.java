package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.INameAspect;

/**
 * Name aspect that uses the value of an attribute as the simple name, falling back to the resource itself.
 */
public abstract class AbstractNameByAttributeAspect extends AbstractStatelessAspectImpl implements INameAspect {

    private final INode fAttribute;

    protected AbstractNameByAttributeAspect(INode attribute) {
        fAttribute = attribute;
    }

    @Override
    public String getSimpleName(final IReadJobExecutor executor, final INode resource) {
        INode name = Select.objectForAttributeOrNull(executor, fAttribute, resource);

        if (name == null) {
            return resource.toString();
        } else {
            return name.toString();
        }
    }

}
