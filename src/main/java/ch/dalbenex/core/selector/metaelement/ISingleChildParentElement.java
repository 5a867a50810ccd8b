/*
 * Declares the contract for a parent element that holds a single child. It narrows clone and
 * toModifiable to return IModifiableSingleChildParentElement, and getInterface to this type. It
 * adds void, returning and parameterised visitor interfaces with an overload for it, built on the
 * type-visitor bases.
 */
package ch.dalbenex.core.selector.metaelement;

import javax.annotation.CheckForNull;

public interface ISingleChildParentElement extends IParentElement
{
   @Override
   IParentElement getParent();

   @Override
   @CheckForNull
   IParentElement getParentOrNull();

   IModifiableSingleChildParentElement clone(ICloneContext context, boolean deep);

   IModifiableSingleChildParentElement clone(ICloneContext context, @CheckForNull IModifiableElement newParent, boolean deep);

   IModifiableSingleChildParentElement toModifiable(IModifiableModel model);

   IModifiableSingleChildParentElement toModifiable(IModifiableElement model);

   Class<? extends ISingleChildParentElement> getInterface();

   public interface IVoidVisitor extends ITypeVoidVisitor
   {
      void visit(ISingleChildParentElement element);
   }

   public interface IVisitor<R> extends ITypeVisitor<R>
   {
      R visit(ISingleChildParentElement element);
   }

   public interface IParamVisitor<P, R> extends ITypeParamVisitor<P, R>
   {
      R visit(ISingleChildParentElement element, P param);
   }

}
