/*
 * Range restriction that accepts any type but admits only objects that are subclasses of the class
 * given at construction. The object filter is evaluated element by element, using the read
 * executor captured when the filter is built.
 */
package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.selector.AbstractTypeBasedRangeRestrictionAspect;
import ch.dalbenex.util.filter.Filter;
import ch.dalbenex.util.filter.IFilter;

/**
 * Allow all links, but only to classes which are a subclass of fSuperClass.
 */
public abstract class AbstractSubclassRangeRestriction extends AbstractTypeBasedRangeRestrictionAspect {

    private final INode fSuperClass;

    protected AbstractSubclassRangeRestriction(final INode superClass) {
        fSuperClass = superClass;
    }

    /**
     * Every type passes, so the subclass check in the object filter is the only restriction.
     */
    @Override
    public IFilter<INode> allowedTypeFilter(IReadJobExecutor readExecutor, INode subject, INode predicate) {
        return Filter.includeAll();
    }

    @Override
    protected IFilter<INode> internalAllowedObjectsFilter(final IReadJobExecutor readExecutor, final INode subject,
            final INode predicate) {
        // Subject and predicate are ignored. Each include call runs Select.isSubclass against
        // fSuperClass through the captured executor.
        return new IFilter<INode>() {

            @Override
            public boolean include(final INode element) {
                return Select.isSubclass(readExecutor, element, fSuperClass);
            }

        };
    }

}
