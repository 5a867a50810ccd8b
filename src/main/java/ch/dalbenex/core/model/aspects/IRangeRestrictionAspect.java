package ch.dalbenex.core.model.aspects;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.aspect.DummyImplementation;
import ch.dalbenex.core.aspect.NullAllowed;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.model.aspects.dummy.DummyRangeRestrictionAspect;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.util.filter.IFilter;

import javax.annotation.CheckForNull;

import net.jcip.annotations.Immutable;

/**
 * Restriction of a range instance (e.g. a range defined by a selector).
 */
@DummyImplementation(DummyRangeRestrictionAspect.class)
@Immutable
public interface IRangeRestrictionAspect {
	INode redefineBaseType(IReadJobExecutor readExecutor, INode range, INode baseType);

	/**
	 * @return the allowed objects, null if they are not enumerable
	 */
	@CheckForNull
	@NullAllowed
	INodeSet allowedObjects(IReadJobExecutor readExecutor, INode range);

	IFilter<INode> allowedObjectFilter(IReadJobExecutor readExecutor, INode range);

	/**
	 * @return the allowed types, null if they are not enumerable
	 */
	@CheckForNull
	@NullAllowed
	INodeSet allowedTypes(IReadJobExecutor readExecutor, INode range);

	IFilter<INode> allowedTypeFilter(IReadJobExecutor readExecutor, INode range);

	boolean isSubRange(IReadJobExecutor readExecutor, INode range, INode superRange);
}
