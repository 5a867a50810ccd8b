/*
 * Declares the read-only contract for a root element, a parent element with no parent type of its
 * own. clone and toModifiable are narrowed to return IModifiableRootElement. The three nested
 * visitors (void, returning R, and taking a parameter P) each add an IRootElement overload to the
 * matching type-visitor base.
 */
package ch.dalbenex.core.selector.metaelement;

import javax.annotation.CheckForNull;

public interface IRootElement extends IParentElement
{

   @Override
   IParentElement getParent();

   @Override
   @CheckForNull
   IParentElement getParentOrNull();

   IModifiableRootElement clone(ICloneContext context, boolean deep);

   IModifiableRootElement clone(ICloneContext context, @CheckForNull IModifiableElement newParent, boolean deep);

   IModifiableRootElement toModifiable(IModifiableModel model);

   IModifiableRootElement toModifiable(IModifiableElement model);

   public Class<? extends IRootElement> getInterface();

   public interface IVoidVisitor extends ITypeVoidVisitor
   {

      void visit(IRootElement element);

   }

   public interface IVisitor<R> extends ITypeVisitor<R>
   {

      R visit(IRootElement element);

   }

   public interface IParamVisitor<P, R> extends ITypeParamVisitor<P, R>
   {

      R visit(IRootElement element, P param);

   }

}
