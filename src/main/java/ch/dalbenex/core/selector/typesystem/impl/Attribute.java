/*
 * Gives the static type of a meta-model attribute and evaluates its value on instances. The type
 * comes from the attribute's range literal, wrapped in a list type when more than one value per
 * subject is allowed. Evaluation reuses the relation evaluation job on the instance executor.
 */
package ch.dalbenex.core.selector.typesystem.impl;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.selector.typesystem.IAttribute;
import ch.dalbenex.core.selector.typesystem.IListType;
import ch.dalbenex.core.selector.typesystem.ILiteralType;
import ch.dalbenex.core.selector.typesystem.IType;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue;
import ch.dalbenex.util.character.StringUtil;

/**
 * An attribute of a class type; its type is the literal type of its range (a list type if multi-valued).
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class Attribute extends NodeElementBase implements IAttribute {

	/**
	 * Executor over the instance model, used only when evaluating values, while the inherited
	 * executor reads the type model.
	 */
	private final IReadJobExecutor fInstanceJobExecutor;

	public Attribute(final INode node, final ITypeSystem typeSystem, final IReadJobExecutor typeJobExecutor, final IReadJobExecutor instanceJobExecutor) {
		super(node, typeSystem, typeJobExecutor);
		fInstanceJobExecutor = instanceJobExecutor;
	}

	@Override
	public IType getType() {
		// A missing range yields null here, and the fallback below turns that into the string
		// literal.
		INode range = Select.objectForRelationOrNull(fTypeJobExecutor, CorePackage.Attribute_range, fNode);
		if (range == null) {
			// as the java model does: an attribute without range is a string
			range = CorePackage.StringLiteral;
		}
		final ILiteralType rangeType = fTypeSystem.resolveLiteralType(range);
		// Only a maximum of exactly 1 gives a single literal; any other cardinality value makes
		// the type a list of that literal.
		if (maxSubjectCardinality() == 1) {
			return rangeType;
		}
		return (IListType) fTypeSystem.resolveListType(rangeType);
	}

	@Override
	public int maxSubjectCardinality() {
		return Select.subjectMaxCard(fTypeJobExecutor, fNode);
	}

	@Override
	public IEvaluationValue<INode> evaluate(final INode subject) {
		// Uses the same job as relations, with the single-value flag taken from the cardinality
		// check, so single and multi-valued attributes evaluate as they would for a relation.
		return fInstanceJobExecutor.execute(new Relation.EvaluateJob(subject, fNode, maxSubjectCardinality() == 1));
	}

	@Override
	public String getGetterName() {
		// The getter name is "select" followed by the attribute name passed through
		// StringUtil.toFirstUpper.
		return new StringBuilder("select").append(StringUtil.toFirstUpper(getName())).toString();
	}
}
