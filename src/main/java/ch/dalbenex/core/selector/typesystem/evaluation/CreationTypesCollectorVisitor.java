/*
 * Visitor that collects, into a caller-supplied NodeList, the type to create at each step of a
 * selector path. Relation steps append the relation target's type node, attribute steps append the
 * attribute id, and cast steps replace the last entry with the cast's result type. To-me relation
 * and function steps throw EvaluationException.
 */
package ch.dalbenex.core.selector.typesystem.evaluation;

import ch.dalbenex.core.selector.SelectorUtil;
import ch.dalbenex.core.selector.code.AbstractCodeEvaluator;
import ch.dalbenex.core.selector.typesystem.EvaluationException;
import ch.dalbenex.core.set.NodeList;

public class CreationTypesCollectorVisitor implements AbstractCodeEvaluator.ISelectorIterationVisitor {

	private final NodeList fCreationTypes;

	public CreationTypesCollectorVisitor(NodeList creationTypes) {
		fCreationTypes = creationTypes;
	}

	@Override
	public void visit(AbstractCodeEvaluator.RelationIteration relationIteration) {
		fCreationTypes.add(SelectorUtil.getTypeNode(relationIteration.getRelation().getType()));
	}

	@Override
	public void visit(AbstractCodeEvaluator.ToMeRelationIteration toMeRelationIteration) {
		throw new EvaluationException("not supported");
	}

	@Override
	public void visit(AbstractCodeEvaluator.CastIteration castIteration) {
		// A cast needs an earlier entry to replace, so with entries A and B a cast to C leaves A
		// and C, while a cast as the first step throws.
		if (fCreationTypes.isEmpty()) {
			throw new EvaluationException("casting start type is not supported");
		}
		fCreationTypes.set(fCreationTypes.size() - 1, SelectorUtil.getTypeNode(castIteration.getResultType()));
	}

	@Override
	public void visit(AbstractCodeEvaluator.AttributeIteration attributeIteration) {
		fCreationTypes.add(attributeIteration.getAttribute().getId());
	}

	@Override
	public void visit(AbstractCodeEvaluator.FunctionIteration functionIteration) {
		throw new EvaluationException("not supported");
	}

}
