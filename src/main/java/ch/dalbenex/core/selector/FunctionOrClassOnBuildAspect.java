/*
 * A range restriction that admits nothing: its type filter excludes every type, so every object is
 * disallowed and each existing statement fails validation.
 */
package ch.dalbenex.core.selector;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.util.filter.Filter;
import ch.dalbenex.util.filter.IFilter;

public class FunctionOrClassOnBuildAspect extends AbstractTypeBasedRangeRestrictionAspect {

	@Override
	public IFilter<INode> allowedTypeFilter(IReadJobExecutor readJobExecutor, INode subjectResource, INode relationResource) {
		return Filter.excludeAll();
	}

}
