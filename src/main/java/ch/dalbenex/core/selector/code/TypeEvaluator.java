/*
 * Runs a selector over types instead of data. Each step ignores the instance and returns a single
 * value that holds the type node of the step's result. Attributes and relations give their
 * declared type, and a reverse relation step gives the relation's owner. A cast gives the target's
 * id, and a function call gives its return type, with type variables resolved against the flat
 * domain type. A step whose type is unknown throws EvaluationException. Only the type system takes
 * part in hashing and equality, and no evaluation method reads it.
 */
package ch.dalbenex.core.selector.code;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.selector.SelectorUtil;
import ch.dalbenex.core.selector.typesystem.EvaluationException;
import ch.dalbenex.core.selector.typesystem.IAttribute;
import ch.dalbenex.core.selector.typesystem.ICastTargetType;
import ch.dalbenex.core.selector.typesystem.IFunction;
import ch.dalbenex.core.selector.typesystem.IListType;
import ch.dalbenex.core.selector.typesystem.IRelation;
import ch.dalbenex.core.selector.typesystem.ISimpleType;
import ch.dalbenex.core.selector.typesystem.IType;
import ch.dalbenex.core.selector.typesystem.ITypeOrTypeVariable;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValueNonNull;
import ch.dalbenex.util.collection.IFastContainmentList;
import net.jcip.annotations.ThreadSafe;

/**
 * Evaluates a selector statically over types: the values are type nodes, each step yields the type node of its
 * result type. Used to validate selectors against the root types of the selector relation.
 */
@ThreadSafe
public class TypeEvaluator implements INodeEvaluator<INode> {

	private final ITypeSystem fTypeSystem;

	public TypeEvaluator(final ITypeSystem typeSystem) {
		fTypeSystem = typeSystem;
	}

	@Override
	public INode createStartValue(final INode node) {
		// The caller's node is used unchanged as the start value, so it must already be a type
		// node.
		return node;
	}

	@Override
	public IEvaluationValue<INode> evaluate(final IAttribute attribute, final INode instance) {
		return typeNode(attribute.getType());
	}

	@Override
	public IEvaluationValue<INode> evaluate(final IRelation relation, final INode instance) {
		return typeNode(relation.getType());
	}

	@Override
	public IEvaluationValue<INode> evaluateToMe(final IRelation relation, final INode instance) {
		// A reverse step lands on instances of the relation's owner type, so without an owner
		// there is no result type to give.
		final ISimpleType owner = relation.getOwner();
		if (owner == null) {
			throw new EvaluationException("the owner of the relation " + relation.getName() + " is unknown");
		}
		return typeNode(owner);
	}

	@Override
	public IEvaluationValue<INode> evaluateCast(final ICastTargetType type, final INode instance) {
		// The cast target's id is used directly as the node, without going through
		// SelectorUtil.getTypeNode.
		return new IEvaluationValueNonNull.SingleValue<>(type.getId());
	}

	@Override
	public IEvaluationValue<INode> evaluate(final IFunction function, final ISimpleType domain, final INode instance,
			final IFunction.Parameters<INode> arguments) {
		return returnTypeNode(function, domain);
	}

	@Override
	public IEvaluationValue<INode> evaluate(final IFunction function, final IListType domain, final IFastContainmentList<INode> instances,
			final IFunction.Parameters<INode> arguments) {
		// For a list domain, type variables are resolved against its element type, taken from
		// getFlatType.
		return returnTypeNode(function, SelectorUtil.getFlatType(domain));
	}

	@Override
	public IEvaluationValue<INode> evaluateNonVirtual(final IFunction function, final ISimpleType domain, final INode instance,
			final IFunction.Parameters<INode> arguments) {
		// Gives the same result as the virtual case with a simple domain.
		return returnTypeNode(function, domain);
	}

	@Override
	public IEvaluationValue<INode> evaluateNonVirtual(final IFunction function, final IListType domain, final IFastContainmentList<INode> instances,
			final IFunction.Parameters<INode> arguments) {
		return returnTypeNode(function, SelectorUtil.getFlatType(domain));
	}

	private static IEvaluationValue<INode> returnTypeNode(final IFunction function, final ISimpleType flatDomain) {
		final ITypeOrTypeVariable returnType = function.getReturnType();
		if (returnType == null) {
			throw new EvaluationException("return type unknown");
		}
		// Type variables in the return type are replaced by the ResolveTypeVariable visitor on the
		// domain type, so getTypeNode receives a concrete type.
		return typeNode(returnType.accept(new AbstractCodeEvaluator.ResolveTypeVariable(flatDomain)));
	}

	private static IEvaluationValue<INode> typeNode(final IType type) {
		return new IEvaluationValueNonNull.SingleValue<>(SelectorUtil.getTypeNode(type));
	}

	@Override
	public int hashCode() {
		return getClass().hashCode() * 31 + fTypeSystem.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		return fTypeSystem.equals(((TypeEvaluator) obj).fTypeSystem);
	}
}
