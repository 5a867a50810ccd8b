package ch.dalbenex.core.model.aspects;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.aspect.DummyImplementation;
import ch.dalbenex.core.aspect.NullAllowed;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.model.aspects.dummy.DummyMetaRangeRestrictionAspect;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.util.filter.IFilter;

import javax.annotation.CheckForNull;

import net.jcip.annotations.Immutable;

/**
 * Restriction given by the meta type of a range (class ranges, literal ranges, ...).
 */
@DummyImplementation(DummyMetaRangeRestrictionAspect.class)
@Immutable
public interface IMetaRangeRestrictionAspect {
	INodeSet getExtendedTypes(IReadJobExecutor readExecutor, INode range, INode rangeClass);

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
