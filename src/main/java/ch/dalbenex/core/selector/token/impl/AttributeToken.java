/*
 * Represents an attribute token in a selector model as an element that holds two properties: an
 * optional string and an optional node reference. New instances come from FACTORY, either fresh
 * from a model or copied from an existing token, and both paths register the two properties under
 * the same fixed identifiers. Diffing, subtree equality and property collection all handle the
 * base element first and then the string and the reference, in that order. Creating or disposing
 * the token runs a write job against a package. Visitor dispatch tries the attribute-token
 * interface first and then broader token interfaces.
 */
package ch.dalbenex.core.selector.token.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.job.WriteJob;
import ch.dalbenex.core.selector.metaelement.ICloneContext;
import ch.dalbenex.core.selector.metaelement.IElement;
import ch.dalbenex.core.selector.metaelement.IElementDiffVisitor;
import ch.dalbenex.core.selector.metaelement.IModel;
import ch.dalbenex.core.selector.metaelement.IModifiableChild;
import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.core.selector.metaelement.IModifiableModel;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeParamVisitor;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeVisitor;
import ch.dalbenex.core.selector.metaelement.IModifiableTypeVoidVisitor;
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
import ch.dalbenex.core.selector.token.IAttributeToken;
import ch.dalbenex.core.selector.token.IIdToken;
import ch.dalbenex.core.selector.token.IModifiableAttributeToken;
import ch.dalbenex.core.selector.token.IModifiableIdToken;
import ch.dalbenex.core.selector.token.IModifiablePropertyToken;
import ch.dalbenex.core.selector.token.IModifiableToken;
import ch.dalbenex.core.selector.token.IPropertyToken;
import ch.dalbenex.core.selector.token.IToken;
import ch.dalbenex.core.update.CreateResourceNoDefaults;
import ch.dalbenex.core.update.DisposeResourceInPackage;
import ch.dalbenex.util.ObjectUtil;

import java.util.List;

import javax.annotation.CheckForNull;

public class AttributeToken extends Element implements IModifiableAttributeToken {

  /**
   * Shared factory, also returned by getFactory; it builds fresh tokens with the public
   * constructor and copies with the protected cloning constructor.
   */
  public final static IElementFactory<IModifiableAttributeToken> FACTORY = new IElementFactory<IModifiableAttributeToken>() {

    @Override
    public IModifiableAttributeToken create(IModel model, IModelElementFactory elementFactory, IModifiableElement parent, INode elementId, boolean created) {
      // The created flag is passed on to the superclass and to both property registrations.
      return new AttributeToken(model, elementFactory, parent, elementId, created);
    }

    @Override
    public IModifiableAttributeToken clone(ICloneContext context, IModelElementFactory elementFactory, @CheckForNull IModifiableElement parent, INode elementId,
            IModifiableAttributeToken oldInstance, boolean includeChildren) {
      // The copying constructor reads both property values from oldInstance.
      return new AttributeToken(context, elementFactory, parent, elementId, oldInstance, includeChildren);
    }

    @Override
    public Class<IModifiableAttributeToken> getModifiableInterface() {
      return IModifiableAttributeToken.class;
    }

  };

  /**
   * String-valued property; getIdAttr may return null, and setIdAttr accepts null.
   */
  private final IAsValueProperty<String> fIdAttr;
  /**
   * Node-reference property; getAttributeRef, getPropertyRef and getIdRef all read this same
   * field.
   */
  private final IAsValueProperty<INode> fAttributeRef;

  public AttributeToken(IModel model, IModelElementFactory elementFactory, @CheckForNull IModifiableElement parent, INode elementId, boolean created) {
    super(model, elementFactory, parent, elementId, created);
    // The cloning constructor uses the same identifier string; changing one without the other
    // makes the two construction paths register the property under different keys.
    fIdAttr = createAttribute("ecd855ae-f0f1-11e0-82eb-7db95c520800", null, String.class, created);
    // Registered as a node-use relation rather than a plain attribute, with the same identifier
    // that the cloning constructor uses.
    fAttributeRef = createNodeUseRelation("659ba39e-cd2b-11de-9f09-f31fded4c28c", null, INode.class, created);
  }
  protected AttributeToken(ICloneContext context, IModelElementFactory elementFactory, @CheckForNull IModifiableElement parent, INode elementId, IAttributeToken oldInstance, boolean includeChildren) {
    super(context, elementFactory, parent, elementId, oldInstance);
    // Copies oldInstance's current value and passes false for created, while the fresh constructor
    // forwards its created argument.
    fIdAttr = elementFactory.createAttribute(this, elementFactory.createResource("ecd855ae-f0f1-11e0-82eb-7db95c520800"), oldInstance.getIdAttr(), String.class, false);
    // The reference is copied from oldInstance.getAttributeRef() under the same identifier as in
    // the fresh constructor.
    fAttributeRef = elementFactory.createNodeUseRelation(this, elementFactory.createResource("659ba39e-cd2b-11de-9f09-f31fded4c28c"), oldInstance.getAttributeRef(), INode.class, false);
  }

  /**
   * Adds nothing: this token contributes no nested elements.
   */
  @Override
  protected void collectAllElements(List<IModifiableElement> elements) {
  }

  /**
   * Adds nothing: this token contributes no child elements.
   */
  @Override
  protected void collectAllChildren(List<IModifiableChild> children) {
  }

  @Override
  public void acceptDiffVisitor(IElementDiffVisitor diffVisitor) {
    // Base-element differences are reported before this token's own two properties.
    super.acceptDiffVisitor(diffVisitor);
    diffVisitor.visitAttribute(this, "idAttr", getIdAttr());
    // The reference goes through the inherited acceptDiffVisitor overload, not visitAttribute as
    // the string does.
    acceptDiffVisitor(diffVisitor, "attributeRef", getAttributeRef());
  }

  @Override
  @edu.umd.cs.findbugs.annotations.SuppressWarnings("BC_UNCONFIRMED_CAST")
  public boolean subTreeEquals(@CheckForNull IElement element) {
    // The cast below depends on the superclass returning false for any element that is not an
    // IAttributeToken; otherwise it throws ClassCastException.
    if (!super.subTreeEquals(element)) {
      return false;
    }
    IAttributeToken other = (IAttributeToken) element;
    // Compares the string first and then the reference, returning false at the first mismatch.
    if (!subTreeEquals(getIdAttr(), other.getIdAttr())) return false;
    if (!subTreeEquals(getAttributeRef(), other.getAttributeRef())) return false;
    return true;
  }

  @Override
  protected void internalCreate(IModelWriteJobExecutor writeJobExecutor, ch.dalbenex.core.Package package_) {
    // Creates a resource in the given package with a fixed type identifier and no default values.
    CreateResourceNoDefaults createResourceJob = new CreateResourceNoDefaults(package_, new Resource("391ac747-cd1f-11de-9f09-f31fded4c28c"));
    // The element id is set as the new resource's guid, so the created resource carries this
    // element's id.
    createResourceJob.setResourceGuid(ObjectUtil.cast(getElementId(), Resource.class));
    // Nothing is created until the executor runs the job.
    writeJobExecutor.execute(createResourceJob);
  }

  @Override
  protected void internalDispose(IModelWriteJobExecutor writeJobExecutor, ch.dalbenex.core.Package package_) {
    // Disposes the resource with this element's id inside the given package, the counterpart of
    // internalCreate.
    WriteJob<?> job = new DisposeResourceInPackage(package_, getElementId());
    writeJobExecutor.execute(job);
  }

  @Override
  protected void internalCollectProperties(List<IAsPropertyBase> propertiesResult) {
    // Lists the properties in the same order in which the constructors create them.
    propertiesResult.add(fIdAttr);
    propertiesResult.add(fAttributeRef);
  }

  @Override
  public IModifiableAttributeToken setIdAttr(@CheckForNull String element) {
    // Returns this so that calls can be chained, for example
    // token.setIdAttr(s).setAttributeRef(n).
    fIdAttr.set(element);
    return this;
  }

  @Override
  @CheckForNull
  public String getIdAttr() {
    return fIdAttr.get();
  }

  @Override
  public IModifiableAttributeToken setAttributeRef(@CheckForNull INode element) {
    // Setting this reference also changes what getPropertyRef and getIdRef return.
    fAttributeRef.set(element);
    return this;
  }

  @Override
  @CheckForNull
  public INode getAttributeRef() {
    return fAttributeRef.get();
  }

  @Override
  @CheckForNull
  public INode getPropertyRef() {
    // Returns the same value as getAttributeRef.
    return fAttributeRef.get();
  }

  @Override
  @CheckForNull
  public INode getIdRef() {
    // Also returns the same value as getAttributeRef.
    return fAttributeRef.get();
  }

  @Override
  public IModifiableAttributeToken clone(ICloneContext context, boolean includeChildren) {
    // Clones with no parent.
    return clone(context, null, includeChildren);
  }

  @Override
  public IModifiableAttributeToken clone(ICloneContext context, @CheckForNull IModifiableElement parent, boolean includeChildren) {
    // The model's cloneElement performs the clone, keyed by the modifiable interface, instead of a
    // direct constructor call.
    return context.getModel().cloneElement(IModifiableAttributeToken.class, context, this, parent, includeChildren);
  }

  @Override
  public IModifiableAttributeToken toModifiable(IModifiableModel model) {
    // Only checks that the model matches and returns this instance itself, not a copy.
    ModelHelper.assertSameModel(this, model);
    return this;
  }

  @Override
  public IModifiableAttributeToken toModifiable(IModifiableElement element) {
    // Only checks that both share the same modification root and returns this instance itself.
    ModelHelper.assertSameModificationRoot(this, element);
    return this;
  }

  @Override
  public void accept(IModifiableTypeVoidVisitor visitor) {
    // Checks run from most to least specific, so a visitor that implements several of these
    // interfaces receives only the attribute-token visit; a visitor that implements none of them
    // gets an IllegalArgumentException.
    if (visitor instanceof IModifiableAttributeToken.IVoidVisitor) {
      ((IModifiableAttributeToken.IVoidVisitor) visitor).visit(this);
      return;
    }
    if (visitor instanceof IModifiablePropertyToken.IVoidVisitor) {
      ((IModifiablePropertyToken.IVoidVisitor) visitor).visit(this);
      return;
    }
    if (visitor instanceof IModifiableIdToken.IVoidVisitor) {
      ((IModifiableIdToken.IVoidVisitor) visitor).visit(this);
      return;
    }
    if (visitor instanceof IModifiableToken.IVoidVisitor) {
      ((IModifiableToken.IVoidVisitor) visitor).visit(this);
      return;
    }
    throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
  }

  @Override
  public <R> R accept(IModifiableTypeVisitor<R> visitor) {
    if (visitor instanceof IModifiableAttributeToken.IVisitor) {
      // Unchecked cast of the visitor's result to R, trusting the caller's type argument.
      return (R) ((IModifiableAttributeToken.IVisitor) visitor).visit(this);
    }
    if (visitor instanceof IModifiablePropertyToken.IVisitor) {
      return (R) ((IModifiablePropertyToken.IVisitor) visitor).visit(this);
    }
    if (visitor instanceof IModifiableIdToken.IVisitor) {
      return (R) ((IModifiableIdToken.IVisitor) visitor).visit(this);
    }
    if (visitor instanceof IModifiableToken.IVisitor) {
      return (R) ((IModifiableToken.IVisitor) visitor).visit(this);
    }
    throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
  }

  @Override
  public <P, R> R accept(IModifiableTypeParamVisitor<P, R> visitor, P param) {
    if (visitor instanceof IModifiableAttributeToken.IParamVisitor) {
      // Same order as the other dispatchers, with param passed through unchanged.
      return (R) ((IModifiableAttributeToken.IParamVisitor) visitor).visit(this, param);
    }
    if (visitor instanceof IModifiablePropertyToken.IParamVisitor) {
      return (R) ((IModifiablePropertyToken.IParamVisitor) visitor).visit(this, param);
    }
    if (visitor instanceof IModifiableIdToken.IParamVisitor) {
      return (R) ((IModifiableIdToken.IParamVisitor) visitor).visit(this, param);
    }
    if (visitor instanceof IModifiableToken.IParamVisitor) {
      return (R) ((IModifiableToken.IParamVisitor) visitor).visit(this, param);
    }
    throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
  }

  @Override
  public void accept(ITypeVoidVisitor visitor) {
    // Read-only variant of the same dispatch, in the same order of attribute, property, id and
    // then general token.
    if (visitor instanceof IAttributeToken.IVoidVisitor) {
      ((IAttributeToken.IVoidVisitor) visitor).visit(this);
      return;
    }
    if (visitor instanceof IPropertyToken.IVoidVisitor) {
      ((IPropertyToken.IVoidVisitor) visitor).visit(this);
      return;
    }
    if (visitor instanceof IIdToken.IVoidVisitor) {
      ((IIdToken.IVoidVisitor) visitor).visit(this);
      return;
    }
    if (visitor instanceof IToken.IVoidVisitor) {
      ((IToken.IVoidVisitor) visitor).visit(this);
      return;
    }
    throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
  }

  @Override
  public <R> R accept(ITypeVisitor<R> visitor) {
    if (visitor instanceof IAttributeToken.IVisitor) {
      // Returns the result of the first matching read-only visitor interface, cast to R.
      return (R) ((IAttributeToken.IVisitor) visitor).visit(this);
    }
    if (visitor instanceof IPropertyToken.IVisitor) {
      return (R) ((IPropertyToken.IVisitor) visitor).visit(this);
    }
    if (visitor instanceof IIdToken.IVisitor) {
      return (R) ((IIdToken.IVisitor) visitor).visit(this);
    }
    if (visitor instanceof IToken.IVisitor) {
      return (R) ((IToken.IVisitor) visitor).visit(this);
    }
    throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
  }

  @Override
  public <P, R> R accept(ITypeParamVisitor<P, R> visitor, P param) {
    // Read-only parameterised dispatch, in the same order.
    if (visitor instanceof IAttributeToken.IParamVisitor) {
      return (R) ((IAttributeToken.IParamVisitor) visitor).visit(this, param);
    }
    if (visitor instanceof IPropertyToken.IParamVisitor) {
      return (R) ((IPropertyToken.IParamVisitor) visitor).visit(this, param);
    }
    if (visitor instanceof IIdToken.IParamVisitor) {
      return (R) ((IIdToken.IParamVisitor) visitor).visit(this, param);
    }
    if (visitor instanceof IToken.IParamVisitor) {
      return (R) ((IToken.IParamVisitor) visitor).visit(this, param);
    }
    throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
  }

  @Override
  public IElementFactory<IModifiableAttributeToken> getFactory() {
    // Returns the shared static factory, not a per-instance one.
    return FACTORY;
  }

  @Override
  public Class<IAttributeToken> getInterface() {
    // Read-only interface, as opposed to the modifiable one below.
    return IAttributeToken.class;
  }

  @Override
  public Class<IModifiableAttributeToken> getModifiableInterface() {
    // Same class that FACTORY.getModifiableInterface returns.
    return IModifiableAttributeToken.class;
  }

}
