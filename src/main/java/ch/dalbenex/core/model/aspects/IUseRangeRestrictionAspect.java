/*
 * Contract that limits which nodes and types may be used as the object of a relation, validates a
 * statement against those limits, and offers placements for newly created objects. Both filters
 * are consulted per candidate node. DummyRelationRangeRestrictionAspect is named as its dummy
 * implementation.
 */
package ch.dalbenex.core.model.aspects;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.aspect.DummyImplementation;
import ch.dalbenex.core.aspect.NullAllowed;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.model.aspects.dummy.DummyRelationRangeRestrictionAspect;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.validation.ValidationContext;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.util.collection.IOrderedSet;
import ch.dalbenex.util.filter.IFilter;

import java.util.List;

import javax.annotation.CheckForNull;

import net.jcip.annotations.Immutable;

/**
 * <p>
 * Manages the allowed select entity and allowed select types.
 * It also provides the possible placements of new objects.
 * </p>
 */
@DummyImplementation(DummyRelationRangeRestrictionAspect.class)
@Immutable
public interface IUseRangeRestrictionAspect {
	IFilter<INode> allowedObjectsFilter(ISelectable selectable, INode subject, INode predicate);
	
	IFilter<INode> allowedTypeFilter(IReadJobExecutor readExecutor, INode object, INode type);
	
	void validate(ValidationContext validationContext, Statement to, List<IResourceInconsistency> inconsistencies);

	/**
	 * May return null instead of a set, as the annotations declare, so callers have to test for
	 * null before iterating.
	 */
	@NullAllowed
	@CheckForNull
	IOrderedSet<IResourcePlacement> getPossibleNewObjectPlacements(IReadJobExecutor readExecutor, INode pkg, INode subject, INode predicate);
}
