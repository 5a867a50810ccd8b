/*
 * Type-based range restriction whose type filter admits only nodes for which a name aspect can be
 * resolved.
 */
package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.model.aspects.INameAspect;
import ch.dalbenex.core.selector.AbstractTypeBasedRangeRestrictionAspect;
import ch.dalbenex.util.filter.IFilter;

public class NameAspectImplRangeRestrictionAspect extends AbstractTypeBasedRangeRestrictionAspect {
	
	public static class Filter implements IFilter<INode> {
		
		private final IReadJobExecutor fReadExecutor;

		public Filter(IReadJobExecutor readExecutor) {
			fReadExecutor = readExecutor;
		}

		@Override
		public boolean include(INode element) {
			// A node is excluded when no INameAspect resolves for its resource type.
			if (fReadExecutor.execute(SelectOverridableResourceAspectImpl.forResourcesOfType(element, INameAspect.class)) == null) return false;
			return true;
		}
		
	}

	@Override
	public IFilter<INode> allowedTypeFilter(IReadJobExecutor readExecutor, INode subject, INode predicate) {
		// A new filter is built per call and bound to the given executor; subject and predicate
		// are not used.
		return new Filter(readExecutor);
	}

}
