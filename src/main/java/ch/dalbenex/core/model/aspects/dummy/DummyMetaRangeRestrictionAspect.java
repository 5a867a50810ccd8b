/*
 * Dummy meta range restriction that restricts nothing. Both filters let every node through, no
 * type is extended and no object counts as a sub range. The set-returning allowedObjects and
 * allowedTypes return null rather than an empty set, unlike getExtendedTypes.
 */
package ch.dalbenex.core.model.aspects.dummy;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.model.aspects.IMetaRangeRestrictionAspect;
import ch.dalbenex.core.model.aspects.impl.AbstractStatelessAspectImpl;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.NodeSet;
import ch.dalbenex.util.filter.Filter;
import ch.dalbenex.util.filter.IFilter;

public class DummyMetaRangeRestrictionAspect extends AbstractStatelessAspectImpl implements IMetaRangeRestrictionAspect {
	
    @Override
    public INodeSet getExtendedTypes(IReadJobExecutor readJobExecutor, INode currentExtensionRange, INode range) {
        return NodeSet.EMPTY_SET;
    }

    @Override
	public INodeSet allowedObjects(IReadJobExecutor readJobExecutor, INode range) {
		// Returns null, not NodeSet.EMPTY_SET, so callers reading this set have to handle null.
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
	    // Returns false for every object and range.
	    return false;
	}
	
}
