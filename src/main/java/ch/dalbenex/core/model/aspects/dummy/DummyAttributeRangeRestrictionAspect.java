/*
 * Dummy attribute range restriction that restricts nothing. It resolves no constant value,
 * proposes no literals, lets every literal through its filter and adds nothing to the
 * inconsistency list. Each method returns without reading its arguments, so the answers do not
 * depend on the node or package.
 */
package ch.dalbenex.core.model.aspects.dummy;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Literal;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.model.aspects.IAttributeRangeRestrictionAspect;
import ch.dalbenex.core.validation.ValidationContext;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.util.collection.IOrderedSet;
import ch.dalbenex.util.collection.immutable.ImmutableCollections;
import ch.dalbenex.util.filter.Filter;
import ch.dalbenex.util.filter.IFilter;

import java.util.List;

public class DummyAttributeRangeRestrictionAspect implements IAttributeRangeRestrictionAspect {
	
	@Override
	public Literal resolveConstantValueOrNull(IReadJobExecutor readExecutor, INode object, INode template, Literal predicate) {
		// Returns null for every input, so no constant value is ever resolved.
		return null;
	}

	@Override
	public IOrderedSet<Literal> proposedLiteralValues(IReadJobExecutor readExecutor, INode pkg, INode object) {
		return ImmutableCollections.emptyOrderedSet();
	}

	@Override
	public IFilter<Literal> allowedValuesFilter(IReadJobExecutor readExecutor, INode object, INode template) {
		// includeAll lets every literal pass, so validation of values depends on other code.
		return Filter.includeAll();
	}

	@Override
	public void validate(ValidationContext validationContext, Statement statement, List<IResourceInconsistency> inconsistencyList) {
		// nothing to check here
	}

}
