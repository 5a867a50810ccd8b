/*
 * Represents one literal token as a model element with three properties: an Integer occurrence, a
 * String idAttr and a node reference literalRef. Instances come from FACTORY, either freshly built
 * or copied from an existing token, and the clone methods hand off to the model's cloneElement.
 * Creation and disposal in a package are carried out as write jobs through the supplied executor.
 * The accept overloads dispatch to the most specific matching visitor interface and fall back to
 * broader token visitors, throwing when none matches.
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
import ch.dalbenex.core.selector.token.IInstanceToken;
import ch.dalbenex.core.selector.token.ILiteralToken;
import ch.dalbenex.core.selector.token.IModifiableIdToken;
import ch.dalbenex.core.selector.token.IModifiableInstanceToken;
import ch.dalbenex.core.selector.token.IModifiableLiteralToken;
import ch.dalbenex.core.selector.token.IModifiableSimpleTypeToken;
import ch.dalbenex.core.selector.token.IModifiableToken;
import ch.dalbenex.core.selector.token.IModifiableTypeToken;
import ch.dalbenex.core.selector.token.ISimpleTypeToken;
import ch.dalbenex.core.selector.token.IToken;
import ch.dalbenex.core.selector.token.ITypeToken;
import ch.dalbenex.core.update.CreateResourceNoDefaults;
import ch.dalbenex.core.update.DisposeResourceInPackage;
import ch.dalbenex.util.ObjectUtil;

import java.util.List;

import javax.annotation.CheckForNull;

/**
 * The element has no children, so its state is exactly the three properties declared below plus
 * what Element holds.
 */
public class LiteralToken extends Element implements IModifiableLiteralToken {

    /**
     * Stateless shared factory that getFactory returns; create builds a fresh element through the
     * public constructor and clone builds a copy through the protected copying constructor.
     */
    public static final IElementFactory<IModifiableLiteralToken> FACTORY = new IElementFactory<IModifiableLiteralToken>() {

		@Override
		public IModifiableLiteralToken create(IModel model, IModelElementFactory elementFactory, IModifiableElement parent, INode elementId, boolean created) {
			// The created flag goes unchanged to the constructor, which passes it to the
			// superclass and to every property it builds.
			return new LiteralToken(model, elementFactory, parent, elementId, created);
		}

		@Override
		public IModifiableLiteralToken clone(ICloneContext context, IModelElementFactory elementFactory, @CheckForNull IModifiableElement parent, INode elementId, IModifiableLiteralToken oldInstance, boolean includeChildren) {
			return new LiteralToken(context, elementFactory, parent, elementId, oldInstance, includeChildren);
		}

		@Override
		public Class<IModifiableLiteralToken> getModifiableInterface() {
			return IModifiableLiteralToken.class;
		}
		
	};

	/**
	 * A fresh token starts with occurrence 1, idAttr null and literalRef null.
	 */
	public LiteralToken(IModel model, IModelElementFactory elementFactory, @CheckForNull IModifiableElement parent, INode elementId, boolean created) {
		super(model, elementFactory, parent, elementId, created);
		// These key strings are the same ones the copying constructor passes to createResource, so
		// changing one without the other would give copies their properties under different keys.
		fOccurrence = this.<Integer>createAttribute("41973b21-98ca-11df-baba-07117b424c2d", 1, Integer.class, created);
		fIdAttr = this.<String>createAttribute("ecd855ae-f0f1-11e0-82eb-7db95c520800", null, String.class, created);
		fLiteralRef = this.<INode>createNodeUseRelation("0b868ef0-cd32-11de-9f09-f31fded4c28c", null, INode.class, created);
	}
	
	/**
	 * Copies property values from oldInstance through its getters and builds every property with
	 * created set to false.
	 */
	protected LiteralToken(ICloneContext context, IModelElementFactory elementFactory, @CheckForNull IModifiableElement parent, INode elementId, ILiteralToken oldInstance, boolean includeChildren) {
		super(context, elementFactory, parent, elementId, oldInstance);
		// Unlike the public constructor, the starting value here is the old instance's current
		// occurrence, which may be null if it was set so, rather than the default 1.
		fOccurrence = elementFactory.<Integer>createAttribute(this, elementFactory.createResource("41973b21-98ca-11df-baba-07117b424c2d"), oldInstance.getOccurrence(), Integer.class, false);
		fIdAttr = elementFactory.<String>createAttribute(this, elementFactory.createResource("ecd855ae-f0f1-11e0-82eb-7db95c520800"), oldInstance.getIdAttr(), String.class, false);
		fLiteralRef = elementFactory.<INode>createNodeUseRelation(this, elementFactory.createResource("0b868ef0-cd32-11de-9f09-f31fded4c28c"), oldInstance.getLiteralRef(), INode.class, false);
	}
	
	/**
	 * Adds nothing because a literal token owns no nested elements.
	 */
	protected void collectAllElements(List<IModifiableElement> elements) {
	}

	/**
	 * Adds nothing because a literal token has no child entries.
	 */
	protected void collectAllChildren(List<IModifiableChild> children) {
	}
	
	/**
	 * Reports the inherited state first, then the three properties in a fixed order; literalRef
	 * goes through the inherited overload instead of visitAttribute because it holds a node rather
	 * than a plain value.
	 */
	public void acceptDiffVisitor(IElementDiffVisitor diffVisitor) {
		super.acceptDiffVisitor(diffVisitor);
		diffVisitor.visitAttribute(this, "occurrence", getOccurrence());
		diffVisitor.visitAttribute(this, "idAttr", getIdAttr());
		acceptDiffVisitor(diffVisitor, "literalRef", getLiteralRef());
	}
		
	/**
	 * Returns false as soon as one comparison fails, so later properties are not checked. The cast
	 * relies on super.subTreeEquals having returned false already for elements that are not
	 * comparable, which is why the unconfirmed-cast warning is suppressed.
	 */
	@Override
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("BC_UNCONFIRMED_CAST")
	public boolean subTreeEquals(@CheckForNull IElement element) {
		if (super.subTreeEquals(element) == false) {
			return false;
		}
		ILiteralToken other = (ILiteralToken) element;
		if (subTreeEquals(getOccurrence(), other.getOccurrence()) == false) {
			return false;
		}
		if (subTreeEquals(getIdAttr(), other.getIdAttr()) == false) {
			return false;
		}
		if (subTreeEquals(getLiteralRef(), other.getLiteralRef()) == false) {
			return false;
		}
		return true;
	};
		
	/**
	 * Creates the backing resource in the given package with a fixed type resource, and uses this
	 * element's id as the new resource's GUID so the stored resource and the element share one
	 * identity.
	 */
	@Override
	protected void internalCreate(IModelWriteJobExecutor writeJobExecutor, ch.dalbenex.core.Package package_) {
		CreateResourceNoDefaults createResourceJob = new CreateResourceNoDefaults(package_, new Resource("f175478a-cd31-11de-9f09-f31fded4c28c"));
		// The element id is cast to Resource here, so an element whose id is not a Resource cannot
		// be created this way.
		createResourceJob.setResourceGuid(ObjectUtil.cast(getElementId(), Resource.class));
		writeJobExecutor.execute(createResourceJob);
	}

	/**
	 * Disposes the resource in the package that carries this element's id, undoing what
	 * internalCreate set up.
	 */
	@Override
	protected void internalDispose(IModelWriteJobExecutor writeJobExecutor, ch.dalbenex.core.Package package_) {
		WriteJob<?> job = new DisposeResourceInPackage(package_, getElementId());
		writeJobExecutor.execute(job);
	}

	/**
	 * Lists the properties in the same order acceptDiffVisitor and subTreeEquals use.
	 */
	@Override
	protected void internalCollectProperties(List<IAsPropertyBase> propertiesResult) {
	    propertiesResult.add(fOccurrence);
	    propertiesResult.add(fIdAttr);
	    propertiesResult.add(fLiteralRef);
	}

	/**
	 * Holds the occurrence count: 1 for a newly constructed token, the old value for a copy, and
	 * null is accepted by the setter.
	 */
	private final IAsValueProperty<Integer> fOccurrence;

	/**
	 * Setters return this, so calls can be chained, for example
	 * token.setOccurrence(2).setIdAttr(id).
	 */
	@Override
	public IModifiableLiteralToken setOccurrence(@CheckForNull Integer element) {
		fOccurrence.set(element);
		return this;
	}

	@Override
	@CheckForNull
	public Integer getOccurrence() {
		return fOccurrence.get();
	}
	
	/**
	 * Holds the String id attribute, null until set on a fresh token.
	 */
	private final IAsValueProperty<String> fIdAttr;

	@Override
	public IModifiableLiteralToken setIdAttr(@CheckForNull String element) {
		fIdAttr.set(element);
		return this;
	}

	@Override
	@CheckForNull
	public String getIdAttr() {
		return fIdAttr.get();
	}
	
	/**
	 * Holds the referenced node; it backs both getLiteralRef and getIdRef.
	 */
	private final IAsValueProperty<INode> fLiteralRef;

	@Override
	public IModifiableLiteralToken setLiteralRef(@CheckForNull INode element) {
		fLiteralRef.set(element);
		return this;
	}

	@Override
	@CheckForNull
	public INode getLiteralRef() {
		return fLiteralRef.get();
	}
	
	/**
	 * Reads the same property as getLiteralRef, so the id reference always equals the literal
	 * reference and setLiteralRef changes both.
	 */
	@Override
	@CheckForNull
	public INode getIdRef() {
		return fLiteralRef.get();
	}

	/**
	 * Copies without a parent by passing null on to the three-argument overload.
	 */
	@Override
	public IModifiableLiteralToken clone(ICloneContext context, boolean includeChildren) {
		return clone(context, null, includeChildren);
	}
	
	@Override
	public IModifiableLiteralToken clone(ICloneContext context, @CheckForNull IModifiableElement parent, boolean includeChildren) {
		// The model does the copying, keyed by the modifiable interface class, so copies go
		// through the model rather than a constructor call here.
		return context.getModel().cloneElement(IModifiableLiteralToken.class, context, this, parent, includeChildren);
	}
	
	/**
	 * Returns this element itself, not a copy, once the assertion has passed that it belongs to
	 * the given model.
	 */
	@Override
	public IModifiableLiteralToken toModifiable(IModifiableModel model) {
		ModelHelper.assertSameModel(this, model);
		return this;
	}
	
	/**
	 * Returns this element itself once the assertion has passed that it shares a modification root
	 * with the given element.
	 */
	@Override
	public IModifiableLiteralToken toModifiable(IModifiableElement element) {
		ModelHelper.assertSameModificationRoot(this, element);
		return this;
	}
	
	/**
	 * Checks the literal-token visitor first and broader token visitors after it, and calls only
	 * the first match. A visitor implementing both the id-token and general token void visitors,
	 * but not the literal one, gets only the id-token visit.
	 */
	@Override
	public void accept(IModifiableTypeVoidVisitor visitor) {
		if (visitor instanceof IModifiableLiteralToken.IVoidVisitor) {
			((IModifiableLiteralToken.IVoidVisitor) visitor).visit(this);
			return;
		}
		if (visitor instanceof IModifiableIdToken.IVoidVisitor) {
			((IModifiableIdToken.IVoidVisitor) visitor).visit(this);
			return;
		}
		if (visitor instanceof IModifiableSimpleTypeToken.IVoidVisitor) {
			((IModifiableSimpleTypeToken.IVoidVisitor) visitor).visit(this);
			return;
		}
		if (visitor instanceof IModifiableTypeToken.IVoidVisitor) {
			((IModifiableTypeToken.IVoidVisitor) visitor).visit(this);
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
		// Reached when the visitor implements none of the six interfaces above; the message names
		// its class.
		throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
	}
		
	/**
	 * Same most-specific-first order as the void overload, returning the chosen visitor's result.
	 */
	@Override
	public <R> R accept(IModifiableTypeVisitor<R> visitor) {
		if (visitor instanceof IModifiableLiteralToken.IVisitor) {
			return ((IModifiableLiteralToken.IVisitor<R>) visitor).visit(this);
		}
		if (visitor instanceof IModifiableIdToken.IVisitor) {
			return ((IModifiableIdToken.IVisitor<R>) visitor).visit(this);
		}
		if (visitor instanceof IModifiableSimpleTypeToken.IVisitor) {
			return ((IModifiableSimpleTypeToken.IVisitor<R>) visitor).visit(this);
		}
		if (visitor instanceof IModifiableTypeToken.IVisitor) {
			return ((IModifiableTypeToken.IVisitor<R>) visitor).visit(this);
		}
		if (visitor instanceof IModifiableInstanceToken.IVisitor) {
			return ((IModifiableInstanceToken.IVisitor<R>) visitor).visit(this);
		}
		if (visitor instanceof IModifiableToken.IVisitor) {
			return ((IModifiableToken.IVisitor<R>) visitor).visit(this);
		}
		throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
	}
	
	/**
	 * Same order again, passing param unchanged to the chosen visit and returning its result.
	 */
	@Override
	public <P, R> R accept( IModifiableTypeParamVisitor<P, R> visitor, P param) {
		if (visitor instanceof IModifiableLiteralToken.IParamVisitor) {
			return ((IModifiableLiteralToken.IParamVisitor<P, R>) visitor).visit(this, param);
		}
		if (visitor instanceof IModifiableIdToken.IParamVisitor) {
			return ((IModifiableIdToken.IParamVisitor<P, R>) visitor).visit(this, param);
		}
		if (visitor instanceof IModifiableSimpleTypeToken.IParamVisitor) {
			return ((IModifiableSimpleTypeToken.IParamVisitor<P, R>) visitor).visit(this, param);
		}
		if (visitor instanceof IModifiableTypeToken.IParamVisitor) {
			return ((IModifiableTypeToken.IParamVisitor<P, R>) visitor).visit(this, param);
		}
		if (visitor instanceof IModifiableInstanceToken.IParamVisitor) {
			return ((IModifiableInstanceToken.IParamVisitor<P, R>) visitor).visit(this, param);
		}
		if (visitor instanceof IModifiableToken.IParamVisitor) {
			return ((IModifiableToken.IParamVisitor<P, R>) visitor).visit(this, param);
		}
		throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
	}
	
	/**
	 * Read-only counterpart of the modifiable void dispatch, with the same order from literal
	 * token down to general token.
	 */
	@Override
	public void accept(ITypeVoidVisitor visitor) {
		if (visitor instanceof ILiteralToken.IVoidVisitor) {
			((ILiteralToken.IVoidVisitor) visitor).visit(this);
			return;
		}
		if (visitor instanceof IIdToken.IVoidVisitor) {
			((IIdToken.IVoidVisitor) visitor).visit(this);
			return;
		}
		if (visitor instanceof ISimpleTypeToken.IVoidVisitor) {
			((ISimpleTypeToken.IVoidVisitor) visitor).visit(this);
			return;
		}
		if (visitor instanceof ITypeToken.IVoidVisitor) {
			((ITypeToken.IVoidVisitor) visitor).visit(this);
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
	 * Read-only dispatch returning the first matching visitor's result, in the same order.
	 */
	@Override
	public <R> R accept(ITypeVisitor<R> visitor) {
		if (visitor instanceof ILiteralToken.IVisitor) {
			return ((ILiteralToken.IVisitor<R>) visitor).visit(this);
		}
		if (visitor instanceof IIdToken.IVisitor) {
			return ((IIdToken.IVisitor<R>) visitor).visit(this);
		}
		if (visitor instanceof ISimpleTypeToken.IVisitor) {
			return ((ISimpleTypeToken.IVisitor<R>) visitor).visit(this);
		}
		if (visitor instanceof ITypeToken.IVisitor) {
			return ((ITypeToken.IVisitor<R>) visitor).visit(this);
		}
		if (visitor instanceof IInstanceToken.IVisitor) {
			return ((IInstanceToken.IVisitor<R>) visitor).visit(this);
		}
		if (visitor instanceof IToken.IVisitor) {
			return ((IToken.IVisitor<R>) visitor).visit(this);
		}
		throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
	}
	
	/**
	 * Read-only dispatch with a parameter, in the same order, passing param through unchanged.
	 */
	@Override
	public <P, R> R accept( ITypeParamVisitor<P, R> visitor, P param) {
		if (visitor instanceof ILiteralToken.IParamVisitor) {
			return ((ILiteralToken.IParamVisitor<P, R>) visitor).visit(this, param);
		}
		if (visitor instanceof IIdToken.IParamVisitor) {
			return ((IIdToken.IParamVisitor<P, R>) visitor).visit(this, param);
		}
		if (visitor instanceof ISimpleTypeToken.IParamVisitor) {
			return ((ISimpleTypeToken.IParamVisitor<P, R>) visitor).visit(this, param);
		}
		if (visitor instanceof ITypeToken.IParamVisitor) {
			return ((ITypeToken.IParamVisitor<P, R>) visitor).visit(this, param);
		}
		if (visitor instanceof IInstanceToken.IParamVisitor) {
			return ((IInstanceToken.IParamVisitor<P, R>) visitor).visit(this, param);
		}
		if (visitor instanceof IToken.IParamVisitor) {
			return ((IToken.IParamVisitor<P, R>) visitor).visit(this, param);
		}
		throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
	}
		
	/**
	 * Returns the shared static factory, the same object for every instance.
	 */
	@Override
	public IElementFactory<IModifiableLiteralToken> getFactory() {
		return FACTORY;
	}
	
 	/**
 	 * Reports the read-only interface, while getModifiableInterface reports the modifiable one
 	 * that FACTORY also reports.
 	 */
 	@Override
	public Class<ILiteralToken> getInterface() {
 		return ILiteralToken.class;
 	}

 	@Override
	public Class<IModifiableLiteralToken> getModifiableInterface() {
 		return IModifiableLiteralToken.class;
 	}

}
