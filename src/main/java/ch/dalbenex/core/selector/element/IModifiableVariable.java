/*
 * Declares the writable variable leaf, which holds a code token and sits under a modifiable text
 * container block. Reading the code gives its modifiable form. Setting it accepts any read-only
 * code value and returns this interface, so calls can be chained.
 */
package ch.dalbenex.core.selector.element;

import ch.dalbenex.core.selector.metaelement.IModifiableChild;
import ch.dalbenex.core.selector.metaelement.IModifiableTextContainer;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeParamVisitor;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeVisitor;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeVoidVisitor;
import ch.dalbenex.core.selector.metaelement.impl.IElementFactory;
import ch.dalbenex.core.selector.token.ICode;
import ch.dalbenex.core.selector.token.IModifiableCode;

import javax.annotation.CheckForNull;

public interface IModifiableVariable extends IVariable, IModifiableChild, IModifiableTextContainer {

    public interface IVisitor<R> extends IModifiableTypeVisitor<R> {

        public R visit(IModifiableVariable element);

    }

    public interface IVoidVisitor extends IModifiableTypeVoidVisitor {

        public void visit(IModifiableVariable element);

    }

    public interface IParamVisitor<P, R> extends IModifiableTypeParamVisitor<P, R> {

        public R visit(IModifiableVariable element, P param);

    }

    @Override
    public IElementFactory<? extends IModifiableVariable> getFactory();

    @Override
    public Class<? extends IModifiableVariable> getModifiableInterface();

    /**
     * Narrowing the parent to the block type means a variable can only report a text container
     * block as its parent.
     */
    @Override
    public IModifiableAbstractTextContainerBlock getParent();

    @Override
    @CheckForNull
    public IModifiableAbstractTextContainerBlock getParentOrNull();

    /**
     * The getter hands back the modifiable code type, while setCode accepts the read-only type, so
     * callers need not convert a value before setting it.
     */
    public IModifiableCode getCode();

    /**
     * The return type is this interface, which allows chained edits.
     */
    public IModifiableVariable setCode(final ICode value);

}
