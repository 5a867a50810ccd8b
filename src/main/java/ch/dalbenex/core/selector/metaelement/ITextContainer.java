/*
 * Declares the contract for a text container, which is a child and not a parent. Its parent is
 * typed as IAbstractTextContainerBlock, and getParentOrNull may return null. Clone and
 * toModifiable return IModifiableTextContainer. Three visitor interfaces add an ITextContainer
 * overload.
 */
package ch.dalbenex.core.selector.metaelement;

import ch.dalbenex.core.selector.element.IAbstractTextContainerBlock;

import javax.annotation.CheckForNull;

public interface ITextContainer extends IChild
{
   IAbstractTextContainerBlock getParent();

   @CheckForNull
   IAbstractTextContainerBlock getParentOrNull();

   IModifiableTextContainer clone(ICloneContext context, boolean deep);

   IModifiableTextContainer clone(ICloneContext context, @CheckForNull IModifiableElement newParent, boolean deep);

   IModifiableTextContainer toModifiable(IModifiableModel model);

   IModifiableTextContainer toModifiable(IModifiableElement model);

   Class<? extends ITextContainer> getInterface();

   public interface IVoidVisitor extends ITypeVoidVisitor
   {
      void visit(ITextContainer element);
   }

   public interface IVisitor<R> extends ITypeVisitor<R>
   {
      R visit(ITextContainer element);
   }

   public interface IParamVisitor<P, R> extends ITypeParamVisitor<P, R>
   {
      R visit(ITextContainer element, P param);
   }
}
