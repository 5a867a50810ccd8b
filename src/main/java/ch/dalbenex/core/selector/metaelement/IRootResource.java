/*
 * Declares the contract for a root resource, a kind of IRootElement. It narrows clone,
 * toModifiable and getInterface once more, so results are typed as IModifiableRootResource. It
 * also adds void, returning and parameterised visitor interfaces with an IRootResource overload.
 */
package ch.dalbenex.core.selector.metaelement;

import javax.annotation.CheckForNull;

public interface IRootResource extends IRootElement {

   @Override
   IParentElement getParent();

   @Override
   @CheckForNull
   IParentElement getParentOrNull();

   IModifiableRootResource clone(ICloneContext context, boolean deep);

   IModifiableRootResource clone(ICloneContext context, @CheckForNull IModifiableElement newParent, boolean deep);

   IModifiableRootResource toModifiable(IModifiableModel model);

   IModifiableRootResource toModifiable(IModifiableElement model);

   public Class<? extends IRootResource> getInterface();

   public interface IVoidVisitor extends ITypeVoidVisitor {

      void visit(IRootResource element);

   }

   public interface IVisitor<R> extends ITypeVisitor<R> {

      R visit(IRootResource element);

   }

   public interface IParamVisitor<P, R> extends ITypeParamVisitor<P, R> {

      R visit(IRootResource element, P param);

   }

}
