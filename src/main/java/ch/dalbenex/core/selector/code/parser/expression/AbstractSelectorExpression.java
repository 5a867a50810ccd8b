/*
 * Base for selector expressions that carry a type fixed at construction and never null. Equality
 * needs the same concrete class and an equal type, so subclasses that hold more state compare only
 * by type unless they override equals.
 */
package ch.dalbenex.core.selector.code.parser.expression;

import ch.dalbenex.core.selector.code.parser.state.ISelectorExpression;
import ch.dalbenex.core.selector.typesystem.IType;
import ch.dalbenex.util.Assert;

public abstract class AbstractSelectorExpression implements ISelectorExpression {

    private final IType fType;

    protected AbstractSelectorExpression(IType type) {
        Assert.assertNotNull(type);
        fType = type;
    }

    @Override
    public IType getType() {
        return fType;
    }

    @Override
    public int hashCode() {
        // Type hash plus a constant, consistent with equals comparing only the type.
        return fType.hashCode() + 5719583;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        final AbstractSelectorExpression other = (AbstractSelectorExpression) obj;
        if (!fType.equals(other.fType)) {
            return false;
        }
        return true;
    }

}
