/*
 * Models a cast token as an element that owns two optional single-valued relations: the instance
 * being cast and the target type token. A new element gets its relations from the model
 * constructor, while a copy comes from the clone constructor, which deep-clones both children
 * under the new element. internalCreate and internalDispose send resource write jobs to the given
 * executor. Each accept method dispatches to the most specific visitor interface it finds: cast
 * token first, then instance token, then plain token. If none matches, it throws
 * IllegalArgumentException.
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
import ch.dalbenex.core.selector.token.ICastToken;
import ch.dalbenex.core.selector.token.IInstanceToken;
import ch.dalbenex.core.selector.token.IModifiableCastToken;
import ch.dalbenex.core.selector.token.IModifiableInstanceToken;
import ch.dalbenex.core.selector.token.IModifiableToken;
import ch.dalbenex.core.selector.token.IModifiableTypeToken;
import ch.dalbenex.core.selector.token.IToken;
import ch.dalbenex.core.selector.token.ITypeToken;
import ch.dalbenex.core.update.CreateResourceNoDefaults;
import ch.dalbenex.core.update.DisposeResourceInPackage;
import ch.dalbenex.util.ObjectUtil;

import java.util.List;

import javax.annotation.CheckForNull;

public class CastToken extends Element implements IModifiableCastToken {

  /**
   * Shared factory that links the model's generic create and clone calls to the two constructors
   * below. getFactory returns this same instance from every CastToken.
   */
  public final static IElementFactory<IModifiableCastToken> FACTORY = new IElementFactory<IModifiableCastToken>() {

    @Override
    public IModifiableCastToken create(IModel model, IModelElementFactory elementFactory, IModifiableElement parent, INode elementId, boolean created) {
      return new CastToken(model, elementFactory, parent, elementId, created);
    }

    @Override
    public IModifiableCastToken clone(ICloneContext context, IModelElementFactory elementFactory, @CheckForNull IModifiableElement parent, INode elementId,
                                      IModifiableCastToken oldInstance, boolean includeChildren) {
      return new CastToken(context, elementFactory, parent, elementId, oldInstance, includeChildren);
    }

    @Override
    public Class<IModifiableCastToken> getModifiableInterface() {
      return IModifiableCastToken.class;
    }
  };


  /**
   * Owned relation holding the instance token that is cast. It may be empty, so get() can return
   * null.
   */
  private final IAsValueProperty<IModifiableInstanceToken> fInstance;

  /**
   * Owned relation holding the type token the instance is cast to. Like fInstance, it may be
   * empty.
   */
  private final IAsValueProperty<IModifiableTypeToken> fTargetTypeToken;

  /**
   * Constructor used when the model loads or creates the element. isCreate is passed both to the
   * base class and to each relation.
   */
  public CastToken(IModel model, IModelElementFactory elementFactory, @CheckForNull IModifiableElement parent, INode elementId, boolean isCreate) {
    super(model, elementFactory, parent, elementId, isCreate);
    // Each relation key string here is the same one the clone constructor passes to
    // createResource, so both paths bind the same relation.
    fInstance = createElementOwnRelation("51697d1f-cd32-11de-9f09-f31fded4c28c", false, IModifiableInstanceToken.class, isCreate);
    fTargetTypeToken = createElementOwnRelation("5eaa1536-d351-11de-83ba-fd7f19802fe5", false, IModifiableTypeToken.class,
            isCreate);
  }

  /**
   * Copy constructor used through FACTORY.clone. It reads oldInstance's children and clones them
   * with this new element as their parent.
   */
  protected CastToken(ICloneContext context, IModelElementFactory elementFactory, @CheckForNull IModifiableElement parent, INode elementId, ICastToken oldInstance,
                      boolean includeChildren) {
    super(context, elementFactory, parent, elementId, oldInstance);
    IInstanceToken oldInstance_Instance = oldInstance.getInstance();
    // An empty relation in the source stays empty (null). Otherwise the child is cloned with
    // includeChildren set to true, so its own subtree is copied as well.
    fInstance = elementFactory.createElementOwnRelation(this, elementFactory.createResource("51697d1f-cd32-11de-9f09-f31fded4c28c"), oldInstance_Instance == null
            ? null : oldInstance_Instance.clone(context, this, true), IModifiableInstanceToken.class, false);
    ITypeToken oldInstance_TargetTypeToken = oldInstance.getTargetTypeToken();
    fTargetTypeToken = elementFactory.createElementOwnRelation(this, elementFactory.createResource("5eaa1536-d351-11de-83ba-fd7f19802fe5"),
            oldInstance_TargetTypeToken == null ? null : oldInstance_TargetTypeToken.clone(context, this, true), IModifiableTypeToken.class, false);
  }

  /**
   * Adds only children that are present, instance first and then target type. With both relations
   * empty, nothing is added.
   */
  @Override
  protected void collectAllElements(List<IModifiableElement> elements) {
    if (fInstance.get() != null) {
      elements.add(fInstance.get());
    }
    if (fTargetTypeToken.get() != null) {
      elements.add(fTargetTypeToken.get());
    }
  }

  @Override
  protected void collectAllChildren(List<IModifiableChild> children) {
  }

  /**
   * After the base fields, both relations are reported under the names "instance" and
   * "targetTypeToken", and the visitor receives null for an empty one.
   */
  @Override
  public void acceptDiffVisitor(IElementDiffVisitor diffVisitor) {
    super.acceptDiffVisitor(diffVisitor);
    acceptDiffVisitor(diffVisitor, "instance", getInstance());
    acceptDiffVisitor(diffVisitor, "targetTypeToken", getTargetTypeToken());
  }

  @edu.umd.cs.findbugs.annotations.SuppressWarnings("BC_UNCONFIRMED_CAST")
  @Override
  public boolean subTreeEquals(@CheckForNull IElement element) {
    // The base comparison runs first, and a false result returns before the cast below.
    if (!super.subTreeEquals(element)) {
      return false;
    }
    // The cast assumes element implements ICastToken whenever the base comparison returned true.
    ICastToken ceq = (ICastToken) element;
    // Children are compared pairwise, instance first. The first mismatch returns false without
    // comparing the target type.
    if (!subTreeEquals(getInstance(), ceq.getInstance())) {
      return false;
    }
    if (!subTreeEquals(getTargetTypeToken(), ceq.getTargetTypeToken())) {
      return false;
    }
    return true;
  }

  /**
   * Creating the element persists it as a new resource of a fixed type, with this element's id
   * used as the resource guid.
   */
  @Override
  protected void internalCreate(IModelWriteJobExecutor writeJobExecutor, ch.dalbenex.core.Package pkg) {
    // create the typed resource for this element
    CreateResourceNoDefaults createResourceJob = new CreateResourceNoDefaults(pkg, new Resource("eaea8051-d34e-11de-87dc-a9aeefa4174b"));
    createResourceJob.setResourceGuid((Resource) ObjectUtil.cast(getElementId(), Resource.class));
    writeJobExecutor.execute(createResourceJob);
  }

  @Override
  protected void internalDispose(IModelWriteJobExecutor writeJobExecutor, ch.dalbenex.core.Package pkg) {
    // Disposing removes the resource with this element's id from the given package through a
    // single write job.
    WriteJob<?> job = new DisposeResourceInPackage(pkg, getElementId());
    writeJobExecutor.execute(job);
  }

  @Override
  protected void internalCollectProperties(List<IAsPropertyBase> propertiesResult) {
    // Both relation properties are reported, instance first, including relations that are
    // currently empty.
    propertiesResult.add(fInstance);
    propertiesResult.add(fTargetTypeToken);
  }

  @Override
  public IModifiableCastToken setInstance(IInstanceToken element) {
    // The argument must implement IModifiableInstanceToken, or the cast throws ClassCastException.
    // The method returns this so setters can be chained.
    fInstance.set((IModifiableInstanceToken) element);
    return this;
  }

  @Override
  public IModifiableCastToken setTargetTypeToken(ITypeToken element) {
    // Same rule as setInstance: the argument must be an IModifiableTypeToken.
    fTargetTypeToken.set((IModifiableTypeToken) element);
    return this;
  }

  @CheckForNull
  @Override
  public IModifiableTypeToken getTargetTypeToken() {
    return fTargetTypeToken.get();
  }

  @CheckForNull
  @Override
  public IModifiableInstanceToken getInstance() {
    return fInstance.get();
  }

  /**
   * Cloning without a parent passes null on to the three-argument clone.
   */
  @Override
  public IModifiableCastToken clone(ICloneContext context, boolean includeChildren) {
    return clone(context, null, includeChildren);
  }

  @Override
  public IModifiableCastToken clone(ICloneContext context, @CheckForNull IModifiableElement parent, boolean includeChildren) {
    // The model's cloneElement performs the actual copy for the IModifiableCastToken type.
    return context.getModel().cloneElement(IModifiableCastToken.class, context, this, parent, includeChildren);
  }

  @Override
  public IModifiableCastToken toModifiable(IModifiableModel model) {
    // This element is already modifiable, so after the same-model assertion it returns itself and
    // makes no copy.
    ModelHelper.assertSameModel(this, model);
    return this;
  }

  @Override
  public IModifiableCastToken toModifiable(IModifiableElement element) {
    // The assertion requires that this element and the given one share a modification root. The
    // element itself is returned.
    ModelHelper.assertSameModificationRoot(this, element);
    return this;
  }

  /**
   * Only the first matching interface is used. For example, a visitor that implements both the
   * cast-token and the token void visitor gets only the cast-token visit, and then the method
   * returns.
   */
  @Override
  public void accept(IModifiableTypeVoidVisitor visitor) {
    if (visitor instanceof IModifiableCastToken.IVoidVisitor) {
      ((IModifiableCastToken.IVoidVisitor) visitor).visit(this);
      return;
    }
    if (visitor instanceof IModifiableInstanceToken.IVoidVisitor) {
      ((IModifiableInstanceToken.IVoidVisitor) visitor).visit(this);
      return;
    }
    if (visitor instanceof IModifiableToken.IVoidVisitor) {
      ((IModifiableToken.IVoidVisitor) visitor).visit(this);
      return;
    }
    // A visitor matching none of the three interfaces makes the method throw, naming the visitor's
    // class.
    throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
  }

  /**
   * Same order as the void variant. The result is cast to R without a check, so a wrong R fails at
   * the caller's assignment rather than here.
   */
  @Override
  public <R> R accept(IModifiableTypeVisitor<R> visitor) {
    if (visitor instanceof IModifiableCastToken.IVisitor) {
      return (R) ((IModifiableCastToken.IVisitor) visitor).visit(this);
    }
    if (visitor instanceof IModifiableInstanceToken.IVisitor) {
      return (R) ((IModifiableInstanceToken.IVisitor) visitor).visit(this);
    }
    if (visitor instanceof IModifiableToken.IVisitor) {
      return (R) ((IModifiableToken.IVisitor) visitor).visit(this);
    }
    throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
  }

  /**
   * Same dispatch order as above. param is forwarded unchanged to the chosen visit method.
   */
  @Override
  public <P, R> R accept(IModifiableTypeParamVisitor<P, R> visitor, P param) {
    if (visitor instanceof IModifiableCastToken.IParamVisitor) {
      return (R) ((IModifiableCastToken.IParamVisitor) visitor).visit(this, param);
    }
    if (visitor instanceof IModifiableInstanceToken.IParamVisitor) {
      return (R) ((IModifiableInstanceToken.IParamVisitor) visitor).visit(this, param);
    }
    if (visitor instanceof IModifiableToken.IParamVisitor) {
      return (R) ((IModifiableToken.IParamVisitor) visitor).visit(this, param);
    }
    throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
  }

  /**
   * Read-only counterpart that checks ICastToken, IInstanceToken and IToken visitors, in that
   * order.
   */
  @Override
  public void accept(ITypeVoidVisitor visitor) {
    if (visitor instanceof ICastToken.IVoidVisitor) {
      ((ICastToken.IVoidVisitor) visitor).visit(this);
      return;
    }
    if (visitor instanceof IInstanceToken.IVoidVisitor) {
      ((IInstanceToken.IVoidVisitor) visitor).visit(this);
      return;
    }
    if (visitor instanceof IToken.IVoidVisitor) {
      ((IToken.IVoidVisitor) visitor).visit(this);
      return;
    }
    throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
  }

  /**
   * Read-only dispatch with a result, using the same order and the same unchecked cast to R.
   */
  @Override
  public <R> R accept(ITypeVisitor<R> visitor) {
    if (visitor instanceof ICastToken.IVisitor) {
      return (R) ((ICastToken.IVisitor) visitor).visit(this);
    }
    if (visitor instanceof IInstanceToken.IVisitor) {
      return (R) ((IInstanceToken.IVisitor) visitor).visit(this);
    }
    if (visitor instanceof IToken.IVisitor) {
      return (R) ((IToken.IVisitor) visitor).visit(this);
    }
    throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
  }

  /**
   * Read-only dispatch with a parameter, using the same order. A visitor that matches no interface
   * makes the method throw.
   */
  @Override
  public <P, R> R accept(ITypeParamVisitor<P, R> visitor, P param) {
    if (visitor instanceof ICastToken.IParamVisitor) {
      return (R) ((ICastToken.IParamVisitor) visitor).visit(this, param);
    }
    if (visitor instanceof IInstanceToken.IParamVisitor) {
      return (R) ((IInstanceToken.IParamVisitor) visitor).visit(this, param);
    }
    if (visitor instanceof IToken.IParamVisitor) {
      return (R) ((IToken.IParamVisitor) visitor).visit(this, param);
    }
    throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
  }

  @Override
  public IElementFactory<IModifiableCastToken> getFactory() {
    return FACTORY;
  }

  /**
   * Returns the read-only interface type, as opposed to getModifiableInterface below.
   */
  @Override
  public Class<ICastToken> getInterface() {
    return ICastToken.class;
  }

  /**
   * Matches the value that FACTORY.getModifiableInterface returns.
   */
  @Override
  public Class<IModifiableCastToken> getModifiableInterface() {
    return IModifiableCastToken.class;
  }

}
