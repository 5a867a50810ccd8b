/*
 * Interface for an aspect that restricts the literal values an attribute may take. Its four
 * operations resolve a constant value, propose literal values for an object in a package, build a
 * filter of allowed values for a subject and attribute, and validate a statement. The annotation
 * names a dummy implementation class.
 */
package ch.dalbenex.core.model.aspects;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Literal;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.aspect.DummyImplementation;
import ch.dalbenex.core.aspect.NullAllowed;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.model.aspects.dummy.DummyAttributeRangeRestrictionAspect;
import ch.dalbenex.core.validation.ValidationContext;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.util.collection.IOrderedSet;
import ch.dalbenex.util.filter.IFilter;

import java.util.List;

import javax.annotation.CheckForNull;

import net.jcip.annotations.Immutable;

/**
 * Restricts the literal values of an attribute.
 */
@DummyImplementation(DummyAttributeRangeRestrictionAspect.class)
@Immutable
public interface IAttributeRangeRestrictionAspect {
	/**
	 * The result may be null, and the annotations mark it as one that callers must check before
	 * use.
	 */
	@CheckForNull
	@NullAllowed
	Literal resolveConstantValueOrNull(IReadJobExecutor readExecutor, INode object, INode template, Literal value);

	IOrderedSet<Literal> proposedLiteralValues(IReadJobExecutor readExecutor, INode pkg, INode object);

	/**
	 * The filter is built per subject and attribute, so two subjects may allow different values
	 * for the same attribute.
	 */
	IFilter<Literal> allowedValuesFilter(IReadJobExecutor readExecutor, INode subject, INode attribute);

	/**
	 * Problems are reported by appending to the given list, not through a return value.
	 */
	void validate(ValidationContext validationContext, Statement statement, List<IResourceInconsistency> inconsistencies);
}
