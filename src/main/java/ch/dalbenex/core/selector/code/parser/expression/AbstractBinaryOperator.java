/*
 * Base for the keyword binary operators. apply asks for a result type and builds an
 * OperatorExpression only if one exists, returning null when the operand types do not combine. The
 * default result type comes from the type nodes of both operand types, passed to the subclass's
 * getResultTypeNode.
 */
package ch.dalbenex.core.selector.code.parser.expression;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.selector.SelectorUtil;
import ch.dalbenex.core.selector.code.parser.state.ISelectorExpression;
import ch.dalbenex.core.selector.typesystem.IType;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;

import javax.annotation.CheckForNull;

public abstract class AbstractBinaryOperator implements IBinaryOperator {

    private final String fKeyword;

    protected AbstractBinaryOperator(String keyword) {
        fKeyword = keyword;
    }

    @Override
    public String getKeyword() {
        return fKeyword;
    }

    @Override
    @CheckForNull
    public ISelectorExpression apply(ITypeSystem typeSystem, ISelectorExpression typeExpression1, ISelectorExpression typeExpression2) {
        // A null result type marks the operands as incompatible; callers get null rather than an
        // exception.
        IType resultType = getResultType(typeSystem, typeExpression1, typeExpression2);
        if (resultType == null) {
            return null;
        }
        return new OperatorExpression(typeSystem, resultType, typeExpression1, typeExpression2, this);
    }

    @CheckForNull
    protected IType getResultType(ITypeSystem typeSystem, ISelectorExpression typeExpression1, ISelectorExpression typeExpression2) {
        // Operand types are reduced to their type nodes before the subclass decides; subclasses
        // that need the full types override getResultType instead.
        INode type1 = SelectorUtil.getTypeNode(typeExpression1.getType());
        INode type2 = SelectorUtil.getTypeNode(typeExpression2.getType());
        return getResultTypeNode(typeSystem, type1, type2);
    }

    @CheckForNull
    protected abstract IType getResultTypeNode(ITypeSystem typeSystem, INode type1, INode type2);

}
