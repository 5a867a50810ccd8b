/*
 * Represents a binary operator applied to two selector sub-expressions, and holds static helpers
 * for combining element types. Evaluation runs both sub-expressions against the same context and
 * passes both results to the operator. The constructor turns the declared type into a list type
 * through the type system. The two type helpers use two-stage visitors. The outer visitor
 * dispatches on the first type, and the inner visitor dispatches on the second. Range types are
 * reduced to their base type at each stage.
 */
package ch.dalbenex.core.selector.code.parser.expression;

import ch.dalbenex.core.selector.code.parser.state.ISelectorExpression;
import ch.dalbenex.core.selector.typesystem.IClassType;
import ch.dalbenex.core.selector.typesystem.IListType;
import ch.dalbenex.core.selector.typesystem.ILiteralType;
import ch.dalbenex.core.selector.typesystem.IRangeType;
import ch.dalbenex.core.selector.typesystem.ISimpleType;
import ch.dalbenex.core.selector.typesystem.ISimpleTypeParamVisitor;
import ch.dalbenex.core.selector.typesystem.IType;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue;
import ch.dalbenex.util.collection.CollectionUtil;
import ch.dalbenex.util.collection.IOrderedSet;
import ch.dalbenex.util.collection.immutable.IImmutableOrderedSet;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

/**
 * Combines two selector expressions with a binary operator (e.g. union, except, intersect, else). The type of the
 * expression is always a list type.
 */
public class OperatorExpression extends AbstractSelectorExpression {
	/**
	 * Applied to the results of fTypeExpression1 and fTypeExpression2, in that order, so the
	 * operands are not interchangeable.
	 */
	private final IBinaryOperator fOperator;
	private final ISelectorExpression fTypeExpression1;
	private final ISelectorExpression fTypeExpression2;

	/**
	 * Second stage of lastCommonSuperType. It dispatches on the second type and receives the first
	 * type, already known to be a class type, as the parameter.
	 */
	private static class LastCommonSuperTypeForClassVisitor implements ISimpleTypeParamVisitor<IClassType, ISimpleType> {
		private static final ISimpleTypeParamVisitor<IClassType, ISimpleType> INSTANCE = new LastCommonSuperTypeForClassVisitor();

		@Override
		@Nullable
		public ISimpleType visit(final IRangeType aRangeType2, final IClassType aType1) {
			return visit(aRangeType2.getBaseType(), aType1);
		}

		@Override
		@Nullable
		public ISimpleType visit(final IClassType aClassType2, final IClassType aType1) {
			final IImmutableOrderedSet<IClassType> superTypes1 = aType1.getSuperTypeHierarchy();
			final IImmutableOrderedSet<IClassType> superTypes2 = aClassType2.getSuperTypeHierarchy();
			// The common supertype is the last element of the ordered intersection of both
			// supertype hierarchies.
			final IOrderedSet<IClassType> intersection = CollectionUtil.intersectOrdered(superTypes1, superTypes2);

			return (ISimpleType) CollectionUtil.lastOrNull(intersection);
		}

		@Override
		@Nullable
		public ISimpleType visit(final ILiteralType aLiteralType, final IClassType aType1) {
			// A class type and a literal type never share a supertype.
			return null;
		}
	}

	/**
	 * First stage of lastCommonSuperType, which dispatches on the first type. Class types are
	 * handed to the class-specific visitor with the roles swapped.
	 */
	private static class LastCommonSuperTypeVisitor implements ISimpleTypeParamVisitor<ISimpleType, ISimpleType> {
		private static final ISimpleTypeParamVisitor<ISimpleType, ISimpleType> INSTANCE = new LastCommonSuperTypeVisitor();

		@Override
		@Nullable
		public ILiteralType visit(final ILiteralType aLiteralType1, final ISimpleType aType2) {
			// Literal types only combine with an equal type. For example, a literal against a
			// different literal or a class type gives null.
			if (aLiteralType1.equals(aType2)) {
				return aLiteralType1;
			}
			return null;
		}

		@Override
		@Nullable
		public ISimpleType visit(final IClassType classType1, final ISimpleType aType2) {
			return aType2.accept(LastCommonSuperTypeForClassVisitor.INSTANCE, classType1);
		}

		@Override
		@Nullable
		public ISimpleType visit(final IRangeType aRangeType1, final ISimpleType aType2) {
			return visit(aRangeType1.getBaseType(), aType2);
		}
	}

	/**
	 * Second stage of mostRestrictiveType for a class type given first.
	 */
	private static class MostRestrictTypeForClassTypeVisitor implements ISimpleTypeParamVisitor<IClassType, ISimpleType> {
		private static final ISimpleTypeParamVisitor<IClassType, ISimpleType> INSTANCE = new MostRestrictTypeForClassTypeVisitor();

		@Override
		@Nullable
		public ISimpleType visit(final IRangeType aRangeType2, final IClassType aClassType1) {
			return visit(aRangeType2.getBaseType(), aClassType1);
		}

		@Override
		@Nullable
		public ISimpleType visit(final IClassType aClassType2, final IClassType classType1) {
			// If the second class lies in the first class's subtype hierarchy, the narrower second
			// class is returned. The next check covers the reverse case. Unrelated classes fall
			// back to their last common supertype.
			if (classType1.getSubTypeHierarchy().contains(aClassType2)) {
				return aClassType2;
			}
			if (aClassType2.getSubTypeHierarchy().containsAny(classType1)) {
				return classType1;
			}
			return LastCommonSuperTypeForClassVisitor.INSTANCE.visit(aClassType2, classType1);
		}

		@Override
		@Nullable
		public ISimpleType visit(final ILiteralType aLiteralType2, final IClassType classType1) {
			// A literal paired with a class type yields null through the common-supertype visitor.
			return LastCommonSuperTypeForClassVisitor.INSTANCE.visit(aLiteralType2, classType1);
		}
	}

	/**
	 * First stage of mostRestrictiveType. A literal given first only combines with an equal type,
	 * exactly as in lastCommonSuperType.
	 */
	private static class MostRestrictTypeVisitor implements ISimpleTypeParamVisitor<ISimpleType, ISimpleType> {
		private static final ISimpleTypeParamVisitor<ISimpleType, ISimpleType> INSTANCE = new MostRestrictTypeVisitor();

		@Override
		@Nullable
		public ISimpleType visit(final ILiteralType aLiteralType1, final ISimpleType aType2) {
			return LastCommonSuperTypeVisitor.INSTANCE.visit(aLiteralType1, aType2);
		}

		@Override
		@Nullable
		public ISimpleType visit(final IClassType aClassType1, final ISimpleType aType2) {
			return aType2.accept(MostRestrictTypeForClassTypeVisitor.INSTANCE, aClassType1);
		}

		@Override
		@Nullable
		public ISimpleType visit(final IRangeType aRangeType1, final ISimpleType aType2) {
			return visit(aRangeType1.getBaseType(), aType2);
		}
	}

	/**
	 * The stored type is the list form of expressionType, so callers may pass either an element
	 * type or a list type.
	 */
	public OperatorExpression(ITypeSystem typeSystem, IType expressionType, ISelectorExpression typeExpression1, ISelectorExpression typeExpression2, IBinaryOperator operator) {
		super(toListType(typeSystem, expressionType));
		this.fTypeExpression1 = typeExpression1;
		this.fTypeExpression2 = typeExpression2;
		this.fOperator = operator;
	}

	public String getKeyword() {
		return fOperator.getKeyword();
	}

	public ISelectorExpression getTypeExpression1() {
		return fTypeExpression1;
	}

	public ISelectorExpression getTypeExpression2() {
		return fTypeExpression2;
	}

	public IBinaryOperator getOperator() {
		return fOperator;
	}

	/**
	 * Returns list types unchanged. Any other type is resolved to its list type by the type
	 * system.
	 */
	private static IType toListType(ITypeSystem typeSystem, IType expressionType) {
		if (expressionType instanceof IListType) {
			return expressionType;
		}
		return (IListType) typeSystem.resolveListType(expressionType);
	}

	@Override
	public <V> IEvaluationValue<V> evaluate(IEvaluationContext<V> context) {
		// Both sub-expressions are evaluated every time, the first before the second, before the
		// operator sees either result.
		return evaluate(fTypeExpression1.evaluate(context), fTypeExpression2.evaluate(context));
	}

	/**
	 * Overridable hook that receives the already evaluated operands.
	 */
	protected <V> IEvaluationValue<V> evaluate(IEvaluationValue<V> cpvList1, IEvaluationValue<V> cpvList2) {
		return fOperator.evaluate(cpvList1, cpvList2);
	}

	@Override
	public void accept(ISelectorExpressionVisitor visitor) {
		visitor.visit(this);
	}

	/**
	 * Returns null when the two types have no common restriction, for example two different
	 * literal types.
	 */
	@CheckForNull
	public static ISimpleType mostRestrictiveType(final ISimpleType type1, final ISimpleType type2) {
		return type1.accept(MostRestrictTypeVisitor.INSTANCE, type2);
	}

	/**
	 * Returns null when no common supertype exists, for example between a class type and a literal
	 * type.
	 */
	@CheckForNull
	public static ISimpleType lastCommonSuperType(final ISimpleType type1, final ISimpleType type2) {
		return type1.accept(LastCommonSuperTypeVisitor.INSTANCE, type2);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Includes the superclass hash, which covers the list type, so the hash matches the fields
		// compared in equals.
		int result = super.hashCode();
		result = prime * result + fTypeExpression1.hashCode();
		result = prime * result + fTypeExpression2.hashCode();
		result = prime * result + fOperator.hashCode();
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// The exact class check keeps a subclass instance from ever equaling a plain
		// OperatorExpression.
		if (getClass() != obj.getClass())
			return false;
		OperatorExpression other = (OperatorExpression) obj;
		if (!fTypeExpression1.equals(other.fTypeExpression1))
			return false;
		if (!fTypeExpression2.equals(other.fTypeExpression2))
			return false;
		if (!fOperator.equals(other.fOperator))
			return false;
		return true;
	}
}
