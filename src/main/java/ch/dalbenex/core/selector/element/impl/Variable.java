/*
 * Represents a variable element in the selector model that owns a single code element through an
 * element-own relation. The static FACTORY builds new instances or clones through the two
 * constructors, and the cloning constructor also clones the old code element with the new variable
 * as its parent. The owned code is listed by collectAllElements, compared in subTreeEquals,
 * reported to diff visitors and exposed as the only property in internalCollectProperties.
 * internalCreate and internalDispose send write jobs that add or remove the backing resource in a
 * package. The accept overloads try the variable visitor interfaces before the text-container
 * ones.
 */
package ch.dalbenex.core.selector.element.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.job.WriteJob;
import ch.dalbenex.core.selector.element.IModifiableAbstractTextContainerBlock;
import ch.dalbenex.core.selector.element.IModifiableVariable;
import ch.dalbenex.core.selector.element.IVariable;
import ch.dalbenex.core.selector.metaelement.ICloneContext;
import ch.dalbenex.core.selector.metaelement.IElement;
import ch.dalbenex.core.selector.metaelement.IElementDiffVisitor;
import ch.dalbenex.core.selector.metaelement.IModel;
import ch.dalbenex.core.selector.metaelement.IModifiableChild;
import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.core.selector.metaelement.IModifiableModel;
import ch.dalbenex.core.selector.metaelement.IModifiableTextContainer;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeParamVisitor;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeVisitor;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeVoidVisitor;
import ch.dalbenex.core.selector.metaelement.ITextContainer;
import ch.dalbenex.core.selector.metaelement.ITypeParamVisitor;
import ch.dalbenex.core.selector.metaelement.ITypeVisitor;
import ch.dalbenex.core.selector.metaelement.ITypeVoidVisitor;
import ch.dalbenex.core.selector.metaelement.impl.Element;
import ch.dalbenex.core.selector.metaelement.impl.IElementFactory;
import ch.dalbenex.core.selector.metaelement.impl.ModelHelper;
import ch.dalbenex.core.selector.metaelement.impl.property.IAsPropertyBase;
import ch.dalbenex.core.selector.metaelement.impl.property.IAsValueProperty;
import ch.dalbenex.core.selector.metaelement.impl.property.IModelElementFactory;
import ch.dalbenex.core.selector.metaelement.impl.property.IModelWriteJobExecutor;
import ch.dalbenex.core.selector.token.ICode;
import ch.dalbenex.core.selector.token.IModifiableCode;
import ch.dalbenex.core.update.CreateResourceNoDefaults;
import ch.dalbenex.core.update.DisposeResourceInPackage;
import ch.dalbenex.util.ObjectUtil;

import java.util.List;

import javax.annotation.CheckForNull;

/**
 * A textx variable.
 */
public class Variable extends Element implements IModifiableVariable {

   /**
    * The element factory for this element.
    */
   public static final IElementFactory<IModifiableVariable> FACTORY = new IElementFactory<IModifiableVariable>() {
      // Builds a fresh instance, forwarding created to the base class and to the relation setup.
      @Override
      public IModifiableVariable create(IModel model, IModelElementFactory elementFactory, IModifiableElement parent, INode elementId, boolean created) {
         return new Variable(model, elementFactory, parent, elementId, created);
      }
      // Delegates to the protected cloning constructor, which also clones oldInstance's code
      // element.
      @Override
      public IModifiableVariable clone(ICloneContext context, IModelElementFactory elementFactory, @CheckForNull IModifiableElement parent, INode elementId, IModifiableVariable oldInstance, boolean includeChildren) {
         return new Variable(context, elementFactory, parent, elementId, oldInstance, includeChildren);
      }
      // Reports IModifiableVariable as the type this factory produces.
      @Override
      public Class<IModifiableVariable> getModifiableInterface() {
         return IModifiableVariable.class;
      }
   };

   /**
    * Relation holding the owned code element; its value may be null, and accessors, comparison,
    * diffing and element collection all read it.
    */
   private final IAsValueProperty<IModifiableCode> fCode;

   /**
    * A textx variable.
    * @param model The model.
    * @param elementFactory The element factory.
    * @param parent The parent element (or null if root element).
    * @param elementId The element id.
    * @param created true means that the relation is created.
    */
   public Variable(IModel model, IModelElementFactory elementFactory, @CheckForNull IModifiableElement parent, INode elementId, boolean created) {
      super(model, elementFactory, parent, elementId, created);
      // The resource id here matches the one in the cloning constructor, so both construction
      // paths bind the same relation.
      fCode = createElementOwnRelation("6a2968dd-d2ac-11de-87dc-a9aeefa4174b", true, IModifiableCode.class, created);
   }

   /**
    * A textx variable.
    * @param context The clone context.
    * @param elementFactory The model element factory.
    * @param parent The parent elements (or null if root element).
    * @param elementId The element id to create.
    * @param oldInstance The old instance to clone.
    * @param includeChildren true means that all children should also be cloned.
    */
   protected Variable(ICloneContext context, IModelElementFactory elementFactory, @CheckForNull IModifiableElement parent, INode elementId, IVariable oldInstance, boolean includeChildren) {
      super(context, elementFactory, parent, elementId, oldInstance);
      // The old code is read first so its clone can serve as the relation's initial value.
      final ICode oldCodeValue = oldInstance.getCode();
      // A null old code gives a null relation value; otherwise the code is cloned with this new
      // variable as its parent and with the children flag set to true. created is passed as false.
      fCode = elementFactory.createElementOwnRelation(this, elementFactory.createResource("6a2968dd-d2ac-11de-87dc-a9aeefa4174b"), oldCodeValue == null? null : oldCodeValue.clone(context, this, true), IModifiableCode.class, false);
   }

   /**
    * Adds the owned code to the list only when one is present; with no code the list is left as it
    * is.
    */
   @Override
   protected void collectAllElements(List<IModifiableElement> elements) {
      if (fCode.get() != null) {
         elements.add(fCode.get());
      }
   }

   /**
    * Contributes no children; the code element is reported only through collectAllElements.
    */
   @Override
   protected void collectAllChildren(List<IModifiableChild> children) {
   }

   @Override
   public void acceptDiffVisitor(IElementDiffVisitor diffVisitor) {
      super.acceptDiffVisitor(diffVisitor);
      // Hands the code element to the inherited diff helper under the name "code" after the base
      // class has reported its own state.
      acceptDiffVisitor(diffVisitor, "code", getCode());
   }

   /**
    * Compares base state first and then the owned code subtrees, returning false at the first
    * difference. The cast below is reached only once the base comparison has passed, which the
    * suppressed cast warning relies on.
    */
   @edu.umd.cs.findbugs.annotations.SuppressWarnings("BC_UNCONFIRMED_CAST")
   @Override
   public boolean subTreeEquals(@CheckForNull IElement element) {
      if (!super.subTreeEquals(element)) {
         return false;
      }
      final IVariable other = (IVariable)element;
      // Uses the inherited two-argument subTreeEquals helper, so how the two code elements,
      // including null ones, are compared follows that helper.
      if (!subTreeEquals(getCode(), other.getCode())) {
         return false;
      }
      return true;
   }

   /**
    * Issues a single write job that creates the backing resource in the given package.
    */
   @Override
   protected void internalCreate(IModelWriteJobExecutor writeJobExecutor, ch.dalbenex.core.Package package_) {
      final CreateResourceNoDefaults createResourceJob = new CreateResourceNoDefaults(package_, new Resource("ad5986ea-c947-11de-95d0-4912b8dc029a"));
      // The element id is converted to a Resource so the created resource takes the same guid as
      // this element.
      createResourceJob.setResourceGuid(ObjectUtil.cast(getElementId(), Resource.class));
      writeJobExecutor.execute(createResourceJob);
   }

   @Override
   protected void internalDispose(IModelWriteJobExecutor writeJobExecutor, ch.dalbenex.core.Package package_) {
      // Disposes the resource whose id is this element's id, the counterpart of internalCreate.
      final WriteJob<?> job = new DisposeResourceInPackage(package_, getElementId());
      writeJobExecutor.execute(job);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected void internalCollectProperties(List<IAsPropertyBase> propertiesResult) {
      // Only the code relation is reported; any further property would also need to be added here
      // to be collected.
      propertiesResult.add(fCode);
   }

   /**
    * The argument is cast to IModifiableCode before it is stored, so passing a code element that
    * is not modifiable throws ClassCastException. Returns this for chaining.
    */
   @Override
   public IModifiableVariable setCode(final ICode element) {
      fCode.set((IModifiableCode)element);
      return this;
   }

   @Override
   @CheckForNull
   public IModifiableCode getCode() {
      // May return null when no code has been set.
      return fCode.get();
   }

   /**
    * Narrows the inherited parent to a text container block; a parent of another type makes the
    * cast throw ClassCastException.
    */
   @Override
   public IModifiableAbstractTextContainerBlock getParent() {
      return (IModifiableAbstractTextContainerBlock)super.getParent();
   }

   @Override
   @CheckForNull
   public IModifiableAbstractTextContainerBlock getParentOrNull() {
      return (IModifiableAbstractTextContainerBlock)super.getParentOrNull();
   }

   @Override
   public IModifiableVariable clone(final ICloneContext context, final boolean includeChildren) {
      // Passes a null parent, which the constructors describe as a root element.
      return clone(context, null, includeChildren);
   }
   @Override
   public IModifiableVariable clone(final ICloneContext context, @CheckForNull final IModifiableElement parent, final boolean includeChildren) {
      // Cloning is handed to the model of the clone context rather than calling the protected
      // constructor directly.
      return context.getModel().cloneElement(IModifiableVariable.class, context, this, parent, includeChildren);
   }

   /**
    * Returns this instance unchanged after asserting that it belongs to the given model.
    */
   @Override
   public IModifiableVariable toModifiable(final IModifiableModel model) {
      ModelHelper.assertSameModel(this, model);
      return this;
   }

   /**
    * Returns this instance unchanged after asserting that it shares a modification root with the
    * given element.
    */
   @Override
   public IModifiableVariable toModifiable(final IModifiableElement element) {
      ModelHelper.assertSameModificationRoot(this, element);
      return this;
   }

   /**
    * Checks the variable-specific visitor interface before the text-container one. For example, a
    * visitor implementing both gets visit as an IModifiableVariable, and a visitor implementing
    * neither causes an IllegalArgumentException naming its class.
    */
   @Override
   public void accept(final IModifiableTypeVoidVisitor visitor) {
      if (visitor instanceof IModifiableVariable.IVoidVisitor) {
         ((IModifiableVariable.IVoidVisitor)visitor).visit(this);
         return;
      }
      if (visitor instanceof IModifiableTextContainer.IVoidVisitor) {
         ((IModifiableTextContainer.IVoidVisitor)visitor).visit(this);
         return;
      }
      throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
   }

   /**
    * Same dispatch order as the void overload, returning the chosen visit's result.
    */
   @Override
   public <R> R accept(final IModifiableTypeVisitor<R> visitor) {
      if (visitor instanceof IModifiableVariable.IVisitor<?>) {
         return ((IModifiableVariable.IVisitor<R>)visitor).visit(this);
      }
      if (visitor instanceof IModifiableTextContainer.IVisitor<?>) {
         return ((IModifiableTextContainer.IVisitor<R>)visitor).visit(this);
      }
      throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
   }

   /**
    * Same dispatch order, passing param through to the chosen visit method.
    */
   @Override
   public <P, R> R accept(final IModifiableTypeParamVisitor<P, R> visitor, final P param) {
      if (visitor instanceof IModifiableVariable.IParamVisitor<?, ?>) {
         return ((IModifiableVariable.IParamVisitor<P, R>)visitor).visit(this, param);
      }
      if (visitor instanceof IModifiableTextContainer.IParamVisitor<?, ?>) {
         return ((IModifiableTextContainer.IParamVisitor<P, R>)visitor).visit(this, param);
      }
      throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
   }

   /**
    * Read-only counterpart of the dispatch above, checking the IVariable and then the
    * ITextContainer visitor interfaces.
    */
   @Override
   public void accept(final ITypeVoidVisitor visitor) {
      if (visitor instanceof IVariable.IVoidVisitor) {
         ((IVariable.IVoidVisitor)visitor).visit(this);
         return;
      }
      if (visitor instanceof ITextContainer.IVoidVisitor) {
         ((ITextContainer.IVoidVisitor)visitor).visit(this);
         return;
      }
      throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
   }

   /**
    * Same read-only order, returning the chosen visit's result.
    */
   @Override
   public <R> R accept(final ITypeVisitor<R> visitor) {
      if (visitor instanceof IVariable.IVisitor<?>) {
         return ((IVariable.IVisitor<R>)visitor).visit(this);
      }
      if (visitor instanceof ITextContainer.IVisitor<?>) {
         return ((ITextContainer.IVisitor<R>)visitor).visit(this);
      }
      throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
   }

   /**
    * Same read-only order, passing param through to the chosen visit method.
    */
   @Override
   public <P, R> R accept(final ITypeParamVisitor<P, R> visitor, final P param) {
      if (visitor instanceof IVariable.IParamVisitor<?, ?>) {
         return ((IVariable.IParamVisitor<P, R>)visitor).visit(this, param);
      }
      if (visitor instanceof ITextContainer.IParamVisitor<?, ?>) {
         return ((ITextContainer.IParamVisitor<P, R>)visitor).visit(this, param);
      }
      throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
   }
   /**
    * Returns the shared static factory, so every instance reports the same factory object.
    */
   @Override
   public IElementFactory<IModifiableVariable> getFactory() {
      return FACTORY;
   }
   /**
    * Reports the read-only interface, while getModifiableInterface reports the modifiable one.
    */
   @Override
   public Class<IVariable> getInterface() {
      return IVariable.class;
   }
   @Override
   public Class<IModifiableVariable> getModifiableInterface() {
      return IModifiableVariable.class;
   }
}
