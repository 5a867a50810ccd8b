package ch.dalbenex.core.selector.typesystem.impl;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.selector.typesystem.IAttribute;
import ch.dalbenex.core.selector.typesystem.IListType;
import ch.dalbenex.core.selector.typesystem.ILiteralType;
import ch.dalbenex.core.selector.typesystem.IType;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.evaluation.EvaluationValueUtil;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValueNonNull;
import ch.dalbenex.util.character.StringUtil;

/**
 * An attribute of a class type; its type is the literal type of its range (a list type if multi-valued).
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class Attribute extends NodeElementBase implements IAttribute {

	private final IReadJobExecutor fInstanceJobExecutor;

	private static class EvaluateJob extends ReadJobNonNull<IEvaluationValue<INode>> {

		private final INode fResource;
		private final INode fAttribute;
		private final boolean fSingle;

		EvaluateJob(final INode resource, final INode attribute, final boolean single) {
			super(true);
			fResource = resource;
			fAttribute = attribute;
			fSingle = single;
		}

		@Override
		protected IEvaluationValue<INode> doExecuteOn(final ISelectable selectable) {
			if (fSingle) {
				return EvaluationValueUtil.create(Select.objectForRelationOrNull(selectable, fAttribute, fResource));
			}
			return new IEvaluationValueNonNull.ListValue<>(Select.objectsForRelation(selectable, fAttribute, fResource));
		}

		@Override
		public int calculateHashCode() {
			final int prime = 31;
			int result = getClass().hashCode();
			result = prime * result + (fSingle ? 1231 : 1237);
			result = prime * result + fAttribute.hashCode();
			result = prime * result + fResource.hashCode();
			return result;
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null || getClass() != obj.getClass()) {
				return false;
			}
			final EvaluateJob other = (EvaluateJob) obj;
			return fSingle == other.fSingle && fAttribute.equals(other.fAttribute) && fResource.equals(other.fResource);
		}
	}

	public Attribute(final INode node, final ITypeSystem typeSystem, final IReadJobExecutor typeJobExecutor, final IReadJobExecutor instanceJobExecutor) {
		super(node, typeSystem, typeJobExecutor);
		fInstanceJobExecutor = instanceJobExecutor;
	}

	@Override
	public IType getType() {
		INode range = Select.objectForRelationOrNull(fTypeJobExecutor, CorePackage.Attribute_range, fNode);
		if (range == null) {
			// as the java model does: an attribute without range is a string
			range = CorePackage.StringLiteral;
		}
		final ILiteralType rangeType = fTypeSystem.resolveLiteralType(range);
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
		return fInstanceJobExecutor.execute(new EvaluateJob(subject, fNode, maxSubjectCardinality() == 1));
	}

	@Override
	public String getGetterName() {
		return new StringBuilder("select").append(StringUtil.toFirstUpper(getName())).toString();
	}
}
