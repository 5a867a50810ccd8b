/*
 * Holds one relation token of a selector model as an element with two stored properties, a string
 * id attribute and a node reference. New or loaded elements are built through FACTORY.create and
 * copies through FACTORY.clone, and each path uses one of the two constructors. When the element
 * is written to a package, internalCreate and internalDispose each send one write job to the given
 * executor. The properties are read and set through the accessors and are also reported through
 * internalCollectProperties, acceptDiffVisitor and subTreeEquals. Visitors are matched from the
 * most specific token interface to the most general, so one class serves relation, property, id
 * and plain token visitors.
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
import ch.dalbenex.core.selector.token.IIdToken;
import ch.dalbenex.core.selector.token.IModifiableIdToken;
import ch.dalbenex.core.selector.token.IModifiablePropertyToken;
import ch.dalbenex.core.selector.token.IModifiableRelationToken;
import ch.dalbenex.core.selector.token.IModifiableToken;
import ch.dalbenex.core.selector.token.IPropertyToken;
import ch.dalbenex.core.selector.token.IRelationToken;
import ch.dalbenex.core.selector.token.IToken;
import ch.dalbenex.core.update.CreateResourceNoDefaults;
import ch.dalbenex.core.update.DisposeResourceInPackage;
import ch.dalbenex.util.ObjectUtil;

import java.util.List;

import javax.annotation.CheckForNull;

public class RelationToken extends Element implements IModifiableRelationToken {

  /**
   * Shared factory returned by getFactory: create builds a fresh or loaded element and clone
   * copies an existing one, each through the matching constructor.
   */
  public final static IElementFactory<IModifiableRelationToken> FACTORY = new IElementFactory<IModifiableRelationToken>() {

    @Override
    public IModifiableRelationToken create(IModel model, IModelElementFactory elementFactory, IModifiableElement parent, INode elementId, boolean created) {
      return new RelationToken(model, elementFactory, parent, elementId, created);
    }

    @Override
    public IModifiableRelationToken clone(ICloneContext context, IModelElementFactory elementFactory, @CheckForNull IModifiableElement parent, INode elementId, IModifiableRelationToken oldInstance, boolean includeChildren) {
      return new RelationToken(context, elementFactory, parent, elementId, oldInstance, includeChildren);
    }

    @Override
    public Class<IModifiableRelationToken> getModifiableInterface() {
      return IModifiableRelationToken.class;
    }

  };
 
  /**
   * String attribute property; it and fRelationRef are final and set once in either constructor,
   * so every instance owns exactly these two properties.
   */
  private final IAsValueProperty<String> fIdAttr;
  /**
   * Node reference property; getRelationRef, getPropertyRef and getIdRef all read this one
   * property, so setting it changes all three results.
   */
  private final IAsValueProperty<INode> fRelationRef;

  /**
   * Builds an element for the given id; created is forwarded to the base class and to both
   * property factories, and each property is keyed by a fixed string that the clone constructor
   * repeats.
   */
  public RelationToken(IModel model, IModelElementFactory elementFactory, @CheckForNull IModifiableElement parent, INode elementId, boolean created) {
    super(model, elementFactory, parent, elementId, created);

    fIdAttr = createAttribute("ecd855ae-f0f1-11e0-82eb-7db95c520800", null, String.class, created);
    fRelationRef = createNodeUseRelation("47da2571-cd2b-11de-9f09-f31fded4c28c", null, INode.class, created);
  }

  /**
   * Copy path used by FACTORY.clone: the base class receives the old instance, and each property
   * is created holding the old instance's current value, with created set to false.
   */
  protected RelationToken(ICloneContext context, IModelElementFactory elementFactory, @CheckForNull IModifiableElement parent, INode elementId,
      IRelationToken oldInstance, boolean includeChildren) {
    super(context, elementFactory, parent, elementId, oldInstance);
    // The key strings here must stay identical to those in the other constructor, or a clone would
    // read and write different properties than the element it was copied from.
    fIdAttr = elementFactory.createAttribute(this, elementFactory.createResource("ecd855ae-f0f1-11e0-82eb-7db95c520800"), oldInstance.getIdAttr(), String.class, false);
    fRelationRef = elementFactory.createNodeUseRelation(this, elementFactory.createResource("47da2571-cd2b-11de-9f09-f31fded4c28c"), oldInstance.getRelationRef(), INode.class, false);

  }

  /**
   * Leaves the list unchanged because a relation token holds only properties, not child elements.
   */
  @Override
  protected void collectAllElements(List<IModifiableElement> elements) {
    // no children
  }

  @Override
  protected void collectAllChildren(List<IModifiableChild> children) {
    // no children
  }

  /**
   * Reports base-class differences first, then the id attribute under the name idAttr and the node
   * reference under relationRef; these names are what the diff visitor receives, so renaming them
   * changes its output.
   */
  @Override
  public void acceptDiffVisitor(IElementDiffVisitor diffVisitor) {
    super.acceptDiffVisitor(diffVisitor);
    diffVisitor.visitAttribute(this, "idAttr", getIdAttr());
    acceptDiffVisitor(diffVisitor, "relationRef", getRelationRef());

  }

  /**
   * Equal only if the base check passes and both properties compare equal pair by pair; the first
   * mismatch returns false without checking the rest.
   */
  @edu.umd.cs.findbugs.annotations.SuppressWarnings("BC_UNCONFIRMED_CAST")
  @Override
  public boolean subTreeEquals(@CheckForNull IElement element) {
    if (!super.subTreeEquals(element)) {
      return false;
    }

    // The cast is not checked here; it relies on the base check having passed, and the FindBugs
    // warning for it is suppressed on the method, so an element of another type reaching this line
    // would throw ClassCastException.
    IRelationToken other = (IRelationToken) element;
    if (!subTreeEquals(getIdAttr(), other.getIdAttr())) {
      return false;
    }

    if (!subTreeEquals(getRelationRef(), other.getRelationRef())) {
      return false;
    }

    return true;
  }

  /**
   * Creates the backing resource in the package with a job typed by a fixed resource key, then
   * runs it through the executor.
   */
  @Override
  protected void internalCreate(IModelWriteJobExecutor writeJobExecutor, ch.dalbenex.core.Package package_) {
    CreateResourceNoDefaults createResourceJob = new CreateResourceNoDefaults(package_, new Resource("2dfe8a42-cd1f-11de-9f09-f31fded4c28c"));
    // Set before execute so the created resource carries this element's id.
    createResourceJob.setResourceGuid((Resource) ObjectUtil.cast(getElementId(), Resource.class));
    writeJobExecutor.execute(createResourceJob);
  }

  @Override
  protected void internalDispose(IModelWriteJobExecutor writeJobExecutor, ch.dalbenex.core.Package package_) {
    // One dispose job removes the resource with this element's id from the package.
    WriteJob<?> job = new DisposeResourceInPackage(package_, getElementId());
    writeJobExecutor.execute(job);
  }

  @Override
  protected void internalCollectProperties(List<IAsPropertyBase> propertiesResult) {
    // Fixed order, id attribute first and relation reference second; anything reading the list by
    // position depends on it.
    propertiesResult.add(fIdAttr);
    propertiesResult.add(fRelationRef);
  }

  /**
   * Stores the value, null allowed, and returns this so calls can be chained, for example
   * setIdAttr(a).setRelationRef(n).
   */
  @Override
  public IModifiableRelationToken setIdAttr(@CheckForNull String element) {
    fIdAttr.set(element);
    return this;
  }

  @Override
  @CheckForNull
  public String getIdAttr() {
    return fIdAttr.get();
  }

  @Override
  public IModifiableRelationToken setRelationRef(@CheckForNull INode element) {
    fRelationRef.set(element);
    return this;
  }

  @Override
  @CheckForNull
  public INode getRelationRef() {
    return fRelationRef.get();
  }

  /**
   * No separate property backs this; it returns the relation reference, exactly as getRelationRef
   * does.
   */
  @Override
  @CheckForNull
  public INode getPropertyRef() {
    return fRelationRef.get();
  }

  @Override
  @CheckForNull
  public INode getIdRef() {
    return fRelationRef.get();
  }

  /**
   * Clones without a parent by passing null to the overload below.
   */
  @Override
  public IModifiableRelationToken clone(ICloneContext context, boolean includeChildren) {
    return clone(context, null, includeChildren);
  }

  @Override
  public IModifiableRelationToken clone(ICloneContext context, @CheckForNull IModifiableElement parent, boolean includeChildren) {
    // The copy is made by the clone context's model, with this element as the source and the
    // modifiable interface class naming the result type.
    return context.getModel().cloneElement(IModifiableRelationToken.class, context, this, parent, includeChildren);
  }

  @Override
  public IModifiableRelationToken toModifiable(IModifiableModel model) {
    // Returns this same instance, not a copy, once the assertion confirms it belongs to the given
    // model.
    ModelHelper.assertSameModel(this, model);
    return this;
  }

  @Override
  public IModifiableRelationToken toModifiable(IModifiableElement element) {
    // Returns this same instance once the assertion confirms it shares a modification root with
    // the given element.
    ModelHelper.assertSameModificationRoot(this, element);
    return this;
  }

  @Override
  public void accept(IModifiableTypeVoidVisitor visitor) {
    // Interfaces are tried from most specific to most general: relation, property, id, then plain
    // token; a visitor implementing several gets only the first match, e.g. one implementing both
    // the relation and token interfaces has only its relation visit called. Any other visitor
    // raises IllegalArgumentException naming its class.
    if (visitor instanceof IModifiableRelationToken.IVoidVisitor) {
      ((IModifiableRelationToken.IVoidVisitor) visitor).visit(this);
    } else if (visitor instanceof IModifiablePropertyToken.IVoidVisitor) {
      ((IModifiablePropertyToken.IVoidVisitor) visitor).visit(this);
    } else if (visitor instanceof IModifiableIdToken.IVoidVisitor) {
      ((IModifiableIdToken.IVoidVisitor) visitor).visit(this);
    } else if (visitor instanceof IModifiableToken.IVoidVisitor) {
      ((IModifiableToken.IVoidVisitor) visitor).visit(this);
    } else {
      throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
    }

  }

  @Override
  public <R> R accept(IModifiableTypeVisitor<R> visitor) {
    // Same order as the void form; the casts to the generic visitor interfaces are unchecked, so R
    // is whatever the matched visit returns.
    if (visitor instanceof IModifiableRelationToken.IVisitor) {
      return ((IModifiableRelationToken.IVisitor<R>) visitor).visit(this);
    } else if (visitor instanceof IModifiablePropertyToken.IVisitor) {
      return ((IModifiablePropertyToken.IVisitor<R>) visitor).visit(this);
    } else if (visitor instanceof IModifiableIdToken.IVisitor) {
      return ((IModifiableIdToken.IVisitor<R>) visitor).visit(this);
    } else if (visitor instanceof IModifiableToken.IVisitor) {
      return ((IModifiableToken.IVisitor<R>) visitor).visit(this);
    } else {
      throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
    }

  }

  @Override
  public <P, R> R accept(IModifiableTypeParamVisitor<P, R> visitor, P param) {
    // Same dispatch order, with param passed through unchanged to the matched visit.
    if (visitor instanceof IModifiableRelationToken.IParamVisitor) {
      return ((IModifiableRelationToken.IParamVisitor<P, R>) visitor).visit(this, param);
    } else if (visitor instanceof IModifiablePropertyToken.IParamVisitor) {
      return ((IModifiablePropertyToken.IParamVisitor<P, R>) visitor).visit(this, param);
    } else if (visitor instanceof IModifiableIdToken.IParamVisitor) {
      return ((IModifiableIdToken.IParamVisitor<P, R>) visitor).visit(this, param);
    } else if (visitor instanceof IModifiableToken.IParamVisitor) {
      return ((IModifiableToken.IParamVisitor<P, R>) visitor).visit(this, param);
    } else {
      throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
    }

  }

  @Override
  public void accept(ITypeVoidVisitor visitor) {
    // Read-only counterpart of the modifiable dispatch above, checking the non-modifiable token
    // interfaces in the same order.
    if (visitor instanceof IRelationToken.IVoidVisitor) {
      ((IRelationToken.IVoidVisitor) visitor).visit(this);
    } else if (visitor instanceof IPropertyToken.IVoidVisitor) {
      ((IPropertyToken.IVoidVisitor) visitor).visit(this);
    } else if (visitor instanceof IIdToken.IVoidVisitor) {
      ((IIdToken.IVoidVisitor) visitor).visit(this);
    } else if (visitor instanceof IToken.IVoidVisitor) {
      ((IToken.IVoidVisitor) visitor).visit(this);
    } else {
      throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
    }

  }

  @Override
  public <R> R accept(ITypeVisitor<R> visitor) {
    // Same most-specific-first order over the read-only visitor interfaces.
    if (visitor instanceof IRelationToken.IVisitor) {
      return ((IRelationToken.IVisitor<R>) visitor).visit(this);
    } else if (visitor instanceof IPropertyToken.IVisitor) {
      return ((IPropertyToken.IVisitor<R>) visitor).visit(this);
    } else if (visitor instanceof IIdToken.IVisitor) {
      return ((IIdToken.IVisitor<R>) visitor).visit(this);
    } else if (visitor instanceof IToken.IVisitor) {
      return ((IToken.IVisitor<R>) visitor).visit(this);
    } else {
      throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
    }

  }

  @Override
  public <P, R> R accept(ITypeParamVisitor<P, R> visitor, P param) {
    // Same order again, handing param unchanged to the matched read-only visit.
    if (visitor instanceof IRelationToken.IParamVisitor) {
      return ((IRelationToken.IParamVisitor<P, R>) visitor).visit(this, param);
    } else if (visitor instanceof IPropertyToken.IParamVisitor) {
      return ((IPropertyToken.IParamVisitor<P, R>) visitor).visit(this, param);
    } else if (visitor instanceof IIdToken.IParamVisitor) {
      return ((IIdToken.IParamVisitor<P, R>) visitor).visit(this, param);
    } else if (visitor instanceof IToken.IParamVisitor) {
      return ((IToken.IParamVisitor<P, R>) visitor).visit(this, param);
    } else {
      throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
    }

  }

  @Override
  public IElementFactory<IModifiableRelationToken> getFactory() {
    // Returns the static factory, so every instance gives the same object.
    return FACTORY;
  }

  @Override
  public Class<IRelationToken> getInterface() {
    // Read-only interface type; getModifiableInterface below gives the writable one, which is also
    // what FACTORY reports.
    return IRelationToken.class;
  }

  @Override
  public Class<IModifiableRelationToken> getModifiableInterface() {
    return IModifiableRelationToken.class;
  }

}
