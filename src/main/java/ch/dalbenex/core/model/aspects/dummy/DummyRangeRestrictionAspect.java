/*
 * Dummy range restriction that restricts nothing. The base type is returned unchanged, both
 * filters let every node through, and no object counts as a sub range. allowedObjects and
 * allowedTypes return null rather than an empty set.
 */
package ch.dalbenex.core.model.aspects.dummy;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.model.aspects.IRangeRestrictionAspect;
import ch.dalbenex.core.model.aspects.impl.AbstractStatelessAspectImpl;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.util.filter.Filter;
import ch.dalbenex.util.filter.IFilter;

public class DummyRangeRestrictionAspect extends AbstractStatelessAspectImpl implements IRangeRestrictionAspect {
	
    @Override
    public INode redefineBaseType(IReadJobExecutor readJobExecutor, INode range, INode excutedType) {
        // Hands back the type it was given, so no base type is ever redefined.
        return excutedType;
    }

	@Override
	public INodeSet allowedObjects(IReadJobExecutor readJobExecutor, INode range) {
		// Returns null rather than an empty set; callers must test for it.
		return null;
	}

	@Override
	public IFilter<INode> allowedObjectFilter(IReadJobExecutor readJobExecutor, INode range) {
		return Filter.includeAll();
	}
	
	@Override
	public INodeSet allowedTypes(IReadJobExecutor readJobExecutor, INode range) {
		return null;
	}

	@Override
	public IFilter<INode> allowedTypeFilter(IReadJobExecutor readJobExecutor, INode range) {
		return Filter.includeAll();
	}

	@Override
	public boolean isSubRange(IReadJobExecutor readJobExecutor, INode object, INode range) {
	    return false;
	}
	
}
