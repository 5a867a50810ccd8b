/*
 * Represents a text element in the selector model that holds one string value. The static FACTORY
 * lets the model build new instances or clone existing ones through the two constructors. Each
 * constructor registers the string as an attribute under the same fixed resource id, and
 * internalCollectProperties reports that attribute as the element's only property. internalCreate
 * and internalDispose send write jobs that add or remove the backing resource in a package. The
 * accept overloads dispatch a visitor to the text interface first, then to the text-container
 * interface.
 */
package ch.dalbenex.core.selector.element.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.job.WriteJob;
import ch.dalbenex.core.selector.element.IModifiableAbstractTextContainerBlock;
import ch.dalbenex.core.selector.element.IModifiableText;
import ch.dalbenex.core.selector.element.IText;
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
import ch.dalbenex.core.update.CreateResourceNoDefaults;
import ch.dalbenex.core.update.DisposeResourceInPackage;
import ch.dalbenex.util.ObjectUtil;

import java.util.List;

import javax.annotation.CheckForNull;

/**
 * A text.
 */
public class Text extends Element implements IModifiableText {

   /**
    * The element factory for this element.
    */
   public static final IElementFactory<IModifiableText> FACTORY = new IElementFactory<IModifiableText>() {
      // Builds a fresh instance, forwarding the created flag to the base class and to the
      // attribute registration.
      @Override
      public IModifiableText create(IModel model, IModelElementFactory elementFactory, IModifiableElement parent, INode elementId, boolean created) {
         return new Text(model, elementFactory, parent, elementId, created);
      }
      // Delegates to the protected cloning constructor, which seeds the new attribute with the
      // text of oldInstance.
      @Override
      public IModifiableText clone(ICloneContext context, IModelElementFactory elementFactory, @CheckForNull IModifiableElement parent, INode elementId, IModifiableText oldInstance, boolean includeChildren) {
         return new Text(context, elementFactory, parent, elementId, oldInstance, includeChildren);
      }
      // Reports IModifiableText as the type this factory produces.
      @Override
      public Class<IModifiableText> getModifiableInterface() {
         return IModifiableText.class;
      }
   };

   /**
    * Backing property for the text; getText, setText, the diff visit and internalCollectProperties
    * all go through it.
    */
   private final IAsValueProperty<String> fText;

   /**
    * A text.
    * @param model The model.
    * @param elementFactory The element factory.
    * @param parent The parent element (or null if root element).
    * @param elementId The element id.
    * @param created true means that the relation is created.
    */
   public Text(IModel model, IModelElementFactory elementFactory, @CheckForNull IModifiableElement parent, INode elementId, boolean created) {
      // Base state is set up first, because createAttribute below is an inherited member of this
      // instance.
      super(model, elementFactory, parent, elementId, created);
      // The resource id here matches the one in the cloning constructor, so both construction
      // paths bind the same attribute.
      fText = createAttribute("527cc4e8-d2ac-11de-87dc-a9aeefa4174b", "", String.class, created);
   }

   /**
    * A text.
    * @param context The clone context.
    * @param elementFactory The model element factory.
    * @param parent The parent elements (or null if root element).
    * @param elementId The element id to create.
    * @param oldInstance The old instance to clone.
    * @param includeChildren true means that all children should also be cloned.
    */
   protected Text(ICloneContext context, IModelElementFactory elementFactory, @CheckForNull IModifiableElement parent, INode elementId, IText oldInstance, boolean includeChildren) {
      super(context, elementFactory, parent, elementId, oldInstance);
      // Creates the attribute through the element factory, seeding it with oldInstance's current
      // text; created is passed as false here, whereas the other constructor forwards its flag.
      fText = elementFactory.createAttribute(this, elementFactory.createResource("527cc4e8-d2ac-11de-87dc-a9aeefa4174b"), oldInstance.getText(), String.class, false);
   }

   /**
    * A text owns no nested elements, so the list is left as it is.
    */
   @Override
   protected void collectAllElements(List<IModifiableElement> elements) {
   }

   /**
    * Likewise no children are contributed.
    */
   @Override
   protected void collectAllChildren(List<IModifiableChild> children) {
   }

   @Override
   public void acceptDiffVisitor(IElementDiffVisitor diffVisitor) {
      super.acceptDiffVisitor(diffVisitor);
      // Reports the text under the attribute name "text" after the base class has reported its own
      // state.
      diffVisitor.visitAttribute(this, "text", getText());
   }

   /**
    * Compares base state first and then the text values, returning false at the first difference.
    * The cast below is reached only once the base comparison has passed, which the suppressed cast
    * warning relies on.
    */
   @edu.umd.cs.findbugs.annotations.SuppressWarnings("BC_UNCONFIRMED_CAST")
   @Override
   public boolean subTreeEquals(@CheckForNull IElement element) {
      if (!super.subTreeEquals(element)) {
         return false;
      }
      final IText other = (IText)element;
      // Uses the inherited two-argument subTreeEquals helper, so how the two strings, including
      // null ones, are compared follows that helper.
      if (!subTreeEquals(getText(), other.getText())) {
         return false;
      }
      return true;
   }

   /**
    * Issues a single write job that creates the backing resource in the given package.
    */
   @Override
   protected void internalCreate(IModelWriteJobExecutor writeJobExecutor, ch.dalbenex.core.Package package_) {
      final CreateResourceNoDefaults createResourceJob = new CreateResourceNoDefaults(package_, new Resource("9f25a99e-c947-11de-95d0-4912b8dc029a"));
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
      // Only the text attribute is reported; any further property would also need to be added here
      // to be collected.
      propertiesResult.add(fText);
   }

   /**
    * Stores the value in the attribute and returns this so calls can be chained.
    */
   @Override
   public IModifiableText setText(final String element) {
      fText.set(element);
      return this;
   }

   @Override
   @CheckForNull
   public String getText() {
      // May return null, as the annotation states.
      return fText.get();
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
   public IModifiableText clone(final ICloneContext context, final boolean includeChildren) {
      // Passes a null parent, which the constructors describe as a root element.
      return clone(context, null, includeChildren);
   }
   @Override
   public IModifiableText clone(final ICloneContext context, @CheckForNull final IModifiableElement parent, final boolean includeChildren) {
      // Cloning is handed to the model of the clone context rather than calling the protected
      // constructor directly.
      return context.getModel().cloneElement(IModifiableText.class, context, this, parent, includeChildren);
   }

   /**
    * Returns this instance unchanged after asserting that it belongs to the given model.
    */
   @Override
   public IModifiableText toModifiable(final IModifiableModel model) {
      ModelHelper.assertSameModel(this, model);
      return this;
   }

   /**
    * Returns this instance unchanged after asserting that it shares a modification root with the
    * given element.
    */
   @Override
   public IModifiableText toModifiable(final IModifiableElement element) {
      ModelHelper.assertSameModificationRoot(this, element);
      return this;
   }

   /**
    * Checks the text-specific visitor interface before the text-container one, so a visitor
    * implementing both gets the more specific visit. A visitor implementing neither causes an
    * IllegalArgumentException naming its class.
    */
   @Override
   public void accept(final IModifiableTypeVoidVisitor visitor) {
      if (visitor instanceof IModifiableText.IVoidVisitor) {
         ((IModifiableText.IVoidVisitor)visitor).visit(this);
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
      if (visitor instanceof IModifiableText.IVisitor<?>) {
         return ((IModifiableText.IVisitor<R>)visitor).visit(this);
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
      if (visitor instanceof IModifiableText.IParamVisitor<?, ?>) {
         return ((IModifiableText.IParamVisitor<P, R>)visitor).visit(this, param);
      }
      if (visitor instanceof IModifiableTextContainer.IParamVisitor<?, ?>) {
         return ((IModifiableTextContainer.IParamVisitor<P, R>)visitor).visit(this, param);
      }
      throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
   }

   /**
    * Read-only counterpart of the dispatch above, checking the IText and then the ITextContainer
    * visitor interfaces.
    */
   @Override
   public void accept(final ITypeVoidVisitor visitor) {
      if (visitor instanceof IText.IVoidVisitor) {
         ((IText.IVoidVisitor)visitor).visit(this);
         return;
      }
      if (visitor instanceof ITextContainer.IVoidVisitor) {
         ((ITextContainer.IVoidVisitor)visitor).visit(this);
         return;
      }
      throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
   }

   @Override
   public <R> R accept(final ITypeVisitor<R> visitor) {
      if (visitor instanceof IText.IVisitor<?>) {
         return ((IText.IVisitor<R>)visitor).visit(this);
      }
      if (visitor instanceof ITextContainer.IVisitor<?>) {
         return ((ITextContainer.IVisitor<R>)visitor).visit(this);
      }
      throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
   }

   @Override
   public <P, R> R accept(final ITypeParamVisitor<P, R> visitor, final P param) {
      if (visitor instanceof IText.IParamVisitor<?, ?>) {
         return ((IText.IParamVisitor<P, R>)visitor).visit(this, param);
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
   public IElementFactory<IModifiableText> getFactory() {
      return FACTORY;
   }
   /**
    * Reports the read-only interface, while getModifiableInterface reports the modifiable one.
    */
   @Override
   public Class<IText> getInterface() {
      return IText.class;
   }
   @Override
   public Class<IModifiableText> getModifiableInterface() {
      return IModifiableText.class;
   }
}
