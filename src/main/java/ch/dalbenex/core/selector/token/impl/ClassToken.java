/*
 * Implements the modifiable model element for a class token: it holds an occurrence count, an id
 * attribute and a node reference to a class, each as a property object. The constructors build
 * these properties either fresh or copied from an existing instance, and FACTORY passes model
 * requests on to those constructors. Diffing, sub-tree comparison and property collection each
 * cover the same three properties in the same order. Persistence runs through write jobs that
 * create or dispose a resource keyed by the element id. Visitors are dispatched by testing for the
 * most specific visitor interface first.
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
import ch.dalbenex.core.selector.token.IClassToken;
import ch.dalbenex.core.selector.token.IIdToken;
import ch.dalbenex.core.selector.token.IInstanceToken;
import ch.dalbenex.core.selector.token.IModifiableClassToken;
import ch.dalbenex.core.selector.token.IModifiableIdToken;
import ch.dalbenex.core.selector.token.IModifiableInstanceToken;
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

public class ClassToken extends Element implements IModifiableClassToken {
	
	/**
	 * Shared factory that the model reaches through getFactory; create goes to the public
	 * constructor and clone goes to the copying constructor.
	 */
	public final static IElementFactory<IModifiableClassToken> FACTORY = new IElementFactory<IModifiableClassToken>() {

		// Passes every argument straight to the fresh-element constructor, including the created
		// flag that the properties receive.
		@Override
		public IModifiableClassToken create(IModel model, IModelElementFactory elementFactory, IModifiableElement parent, INode elementId, boolean created) {
			return new ClassToken(model, elementFactory, parent, elementId, created);
		}

		// Builds the copy through the protected constructor, so the property values come from
		// oldInstance rather than from defaults.
		@Override
		public IModifiableClassToken clone(ICloneContext context, IModelElementFactory elementFactory, @CheckForNull IModifiableElement parent, INode elementId, IModifiableClassToken oldInstance, boolean includeChildren) {
			return new ClassToken(context, elementFactory, parent, elementId, oldInstance, includeChildren);
		}

		// Returns the modifiable interface through a raw cast, like getModifiableInterface at the
		// end of the class.
		@SuppressWarnings({"rawtypes", "unchecked", "cast"})
		@Override
		public Class<IModifiableClassToken> getModifiableInterface() {
			return (Class)IModifiableClassToken.class;
		}
	};

	/**
	 * Occurrence count of the token; it can be null, since setOccurrence accepts null.
	 */
	private final IAsValueProperty<Integer> fOccurrence;
	private final IAsValueProperty<String> fIdAttr;
	/**
	 * Node-use relation that holds the referenced class node; both getClassRef and getIdRef read
	 * it.
	 */
	private final IAsValueProperty<INode> fClassRef;

	/**
	 * Builds a new element in the given model; the created flag is handed on to the superclass and
	 * to each property.
	 */
	public ClassToken(IModel model, IModelElementFactory elementFactory, @CheckForNull IModifiableElement parent, INode elementId, boolean created) {
		super(model, elementFactory, parent, elementId, created);
		// Occurrence starts from 1, while idAttr and classRef start from null; each property is
		// found by its own identifier string.
		fOccurrence = createAttribute("41973b21-98ca-11df-baba-07117b424c2d", 1, Integer.class, created);
		fIdAttr = createAttribute("ecd855ae-f0f1-11e0-82eb-7db95c520800", null, String.class, created);
		fClassRef = createNodeUseRelation("9ff959d0-cd2b-11de-9f09-f31fded4c28c", null, INode.class, created);
	}

	/**
	 * Copy constructor used by FACTORY.clone; it takes the values of oldInstance through its
	 * getters.
	 */
	protected ClassToken(ICloneContext context, IModelElementFactory elementFactory, @CheckForNull IModifiableElement parent, INode elementId,
			IClassToken oldInstance, boolean includeChildren) {
		super(context, elementFactory, parent, elementId, oldInstance);
		// The identifier strings must match those in the public constructor, or the clone would
		// bind its values to other properties than the original's; false is passed where the
		// public constructor passes created.
		fOccurrence = elementFactory.createAttribute(this, elementFactory.createResource("41973b21-98ca-11df-baba-07117b424c2d"), oldInstance
				.getOccurrence(), Integer.class, false);
		fIdAttr = elementFactory.createAttribute(this, elementFactory.createResource("ecd855ae-f0f1-11e0-82eb-7db95c520800"), oldInstance.getIdAttr(),
				String.class, false);
		fClassRef = elementFactory.createNodeUseRelation(this, elementFactory.createResource("9ff959d0-cd2b-11de-9f09-f31fded4c28c"), oldInstance
				.getClassRef(), INode.class, false);
	}

	/**
	 * Adds nothing, so this token adds no nested elements to the collected list.
	 */
	@Override
	protected void collectAllElements(List<IModifiableElement> elements) {
	}

	/**
	 * Adds no children either; a class token is a leaf in the child traversal.
	 */
	@Override
	protected void collectAllChildren(List<IModifiableChild> children) {
	}

	/**
	 * Reports the superclass state first and then the three properties under the names occurrence,
	 * idAttr and classRef, which are the keys the diff visitor sees.
	 */
	@Override
	public void acceptDiffVisitor(IElementDiffVisitor diffVisitor) {
		super.acceptDiffVisitor(diffVisitor);
		diffVisitor.visitAttribute(this, "occurrence", getOccurrence());
		diffVisitor.visitAttribute(this, "idAttr", getIdAttr());
		// The reference goes through the inherited relation overload rather than visitAttribute,
		// because it holds a node and not a plain value.
		acceptDiffVisitor(diffVisitor, "classRef", getClassRef());
	}

	/**
	 * Returns false at the first property that differs, after the inherited comparison has passed.
	 */
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("BC_UNCONFIRMED_CAST")
	@Override
	public boolean subTreeEquals(@CheckForNull IElement element) {
		if (!super.subTreeEquals(element))
			return false;
		// The cast comes only after the superclass check has succeeded; the three properties are
		// then compared in the same order as in acceptDiffVisitor.
		IClassToken other = (IClassToken)element;
		if (!subTreeEquals(getOccurrence(), other.getOccurrence()))
			return false;
		if (!subTreeEquals(getIdAttr(), other.getIdAttr()))
			return false;
		if (!subTreeEquals(getClassRef(), other.getClassRef()))
			return false;
		return true;
	}

	/**
	 * Persists the element by running one write job that creates a resource in pkg without
	 * defaults.
	 */
	@Override
	protected void internalCreate(IModelWriteJobExecutor writeJobExecutor, ch.dalbenex.core.Package pkg) {
		// The second Resource gives the kind of resource to create, while the next line sets the
		// new resource's own GUID.
		CreateResourceNoDefaults createResourceJob = new CreateResourceNoDefaults(pkg, new Resource("7fd337b6-cd2b-11de-9f09-f31fded4c28c"));
		// The element id is cast to Resource and used as the GUID, so that internalDispose can
		// later find the same resource by getElementId.
		createResourceJob.setResourceGuid(ObjectUtil.cast(getElementId(), Resource.class));
		writeJobExecutor.execute(createResourceJob);
	}

	/**
	 * Removes the resource that has this element's id from pkg by running one dispose job.
	 */
	@Override
	protected void internalDispose(IModelWriteJobExecutor writeJobExecutor, ch.dalbenex.core.Package pkg) {
		WriteJob<?> job = new DisposeResourceInPackage(pkg, getElementId());
		writeJobExecutor.execute(job);
	}

	/**
	 * Adds the three properties in declaration order; the base class uses this list as the full
	 * set of this token's properties.
	 */
	@Override
	protected void internalCollectProperties(List<IAsPropertyBase> propertiesResult) {
		propertiesResult.add(fOccurrence);
		propertiesResult.add(fIdAttr);
		propertiesResult.add(fClassRef);
	}

	/**
	 * Each setter writes through the property object and returns this, so calls can be chained,
	 * for example setOccurrence(2).setIdAttr("x").
	 */
	@Override
	public IModifiableClassToken setOccurrence(@CheckForNull Integer element) {
		fOccurrence.set(element);
		return this;
	}

	@Override
	@CheckForNull
	public Integer getOccurrence() {
		return fOccurrence.get();
	}

	@Override
	public IModifiableClassToken setIdAttr(@CheckForNull String element) {
		fIdAttr.set(element);
		return this;
	}

	@Override
	@CheckForNull
	public String getIdAttr() {
		return fIdAttr.get();
	}

	@Override
	public IModifiableClassToken setClassRef(@CheckForNull INode element) {
		fClassRef.set(element);
		return this;
	}

	@Override
	@CheckForNull
	public INode getClassRef() {
		return fClassRef.get();
	}

	/**
	 * Reads the same classRef relation as getClassRef, so the two getters always return the same
	 * node.
	 */
	@Override
	@CheckForNull
	public INode getIdRef() {
		return fClassRef.get();
	}

	/**
	 * Clones with a null parent, so the copy is not attached under any element.
	 */
	@Override
	public IModifiableClassToken clone(ICloneContext context, boolean includeChildren) {
		return clone(context, null, includeChildren);
	}

	/**
	 * Leaves the copying to the model's cloneElement, with the modifiable interface as the
	 * requested type.
	 */
	@Override
	public IModifiableClassToken clone(ICloneContext context, @CheckForNull IModifiableElement parent, boolean includeChildren) {
		return context.getModel().cloneElement(IModifiableClassToken.class, context, this, parent, includeChildren);
	}

	/**
	 * Checks that the model is the element's own model and then returns this element itself; no
	 * copy is made.
	 */
	@Override
	public IModifiableClassToken toModifiable(IModifiableModel model) {
		ModelHelper.assertSameModel(this, model);
		return this;
	}

	/**
	 * Checks that element shares this element's modification root, then returns this element
	 * unchanged.
	 */
	@Override
	public IModifiableClassToken toModifiable(IModifiableElement element) {
		ModelHelper.assertSameModificationRoot(this, element);
		return this;
	}

	// IModifiableToken

	@Override
	public void accept(IModifiableTypeVoidVisitor visitor) {
		// Checks go from the most specific visitor type to the most general, and only the first
		// match is called; a visitor that implements both the class-token and token interfaces
		// gets only the class-token visit.
		if (visitor instanceof IModifiableClassToken.IVoidVisitor) {
			((IModifiableClassToken.IVoidVisitor)visitor).visit(this);
			return;
		}
		if (visitor instanceof IModifiableIdToken.IVoidVisitor) {
			((IModifiableIdToken.IVoidVisitor)visitor).visit(this);
			return;
		}
		if (visitor instanceof IModifiableSimpleTypeToken.IVoidVisitor) {
			((IModifiableSimpleTypeToken.IVoidVisitor)visitor).visit(this);
			return;
		}
		if (visitor instanceof IModifiableTypeToken.IVoidVisitor) {
			((IModifiableTypeToken.IVoidVisitor)visitor).visit(this);
			return;
		}
		if (visitor instanceof IModifiableInstanceToken.IVoidVisitor) {
			((IModifiableInstanceToken.IVoidVisitor)visitor).visit(this);
			return;
		}
		if (visitor instanceof IModifiableToken.IVoidVisitor) {
			((IModifiableToken.IVoidVisitor)visitor).visit(this);
			return;
		}
		// No matching interface means the visitor cannot handle this token, so the call fails with
		// IllegalArgumentException naming the visitor's class.
		throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
	}

	@Override
	public <R> R accept(IModifiableTypeVisitor<R> visitor) {
		// Same order as the void variant; the result is cast unchecked to R, so a visitor whose
		// result type does not fit fails only where the result is used.
		if (visitor instanceof IModifiableClassToken.IVisitor<?>) {
			return (R)((IModifiableClassToken.IVisitor<?>)visitor).visit(this);
		}
		if (visitor instanceof IModifiableIdToken.IVisitor<?>) {
			return (R)((IModifiableIdToken.IVisitor<?>)visitor).visit(this);
		}
		if (visitor instanceof IModifiableSimpleTypeToken.IVisitor<?>) {
			return (R)((IModifiableSimpleTypeToken.IVisitor<?>)visitor).visit(this);
		}
		if (visitor instanceof IModifiableTypeToken.IVisitor<?>) {
			return (R)((IModifiableTypeToken.IVisitor<?>)visitor).visit(this);
		}
		if (visitor instanceof IModifiableInstanceToken.IVisitor<?>) {
			return (R)((IModifiableInstanceToken.IVisitor<?>)visitor).visit(this);
		}
		if (visitor instanceof IModifiableToken.IVisitor<?>) {
			return (R)((IModifiableToken.IVisitor<?>)visitor).visit(this);
		}
		throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
	}

	@Override
	public <P, R> R accept(IModifiableTypeParamVisitor<P, R> visitor, P param) {
		// Passes param unchanged to the first matching visitor and returns its result.
		if (visitor instanceof IModifiableClassToken.IParamVisitor<?, ?>) {
			return (R)((IModifiableClassToken.IParamVisitor<P, R>)visitor).visit(this, param);
		}
		if (visitor instanceof IModifiableIdToken.IParamVisitor<?, ?>) {
			return (R)((IModifiableIdToken.IParamVisitor<P, R>)visitor).visit(this, param);
		}
		if (visitor instanceof IModifiableSimpleTypeToken.IParamVisitor<?, ?>) {
			return (R)((IModifiableSimpleTypeToken.IParamVisitor<P, R>)visitor).visit(this, param);
		}
		if (visitor instanceof IModifiableTypeToken.IParamVisitor<?, ?>) {
			return (R)((IModifiableTypeToken.IParamVisitor<P, R>)visitor).visit(this, param);
		}
		if (visitor instanceof IModifiableInstanceToken.IParamVisitor<?, ?>) {
			return (R)((IModifiableInstanceToken.IParamVisitor<P, R>)visitor).visit(this, param);
		}
		if (visitor instanceof IModifiableToken.IParamVisitor<?, ?>) {
			return (R)((IModifiableToken.IParamVisitor<P, R>)visitor).visit(this, param);
		}
		// Reached only when the visitor implements none of the six parameter visitor interfaces
		// checked above.
		throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
	}

	// IToken

	@Override
	public void accept(ITypeVoidVisitor visitor) {
		// Read-only counterpart of the dispatch above, with the same order of checks over the
		// non-modifiable visitor interfaces.
		if (visitor instanceof IClassToken.IVoidVisitor) {
			((IClassToken.IVoidVisitor)visitor).visit(this);
			return;
		}
		if (visitor instanceof IIdToken.IVoidVisitor) {
			((IIdToken.IVoidVisitor)visitor).visit(this);
			return;
		}
		if (visitor instanceof ISimpleTypeToken.IVoidVisitor) {
			((ISimpleTypeToken.IVoidVisitor)visitor).visit(this);
			return;
		}
		if (visitor instanceof ITypeToken.IVoidVisitor) {
			((ITypeToken.IVoidVisitor)visitor).visit(this);
			return;
		}
		if (visitor instanceof IInstanceToken.IVoidVisitor) {
			((IInstanceToken.IVoidVisitor)visitor).visit(this);
			return;
		}
		if (visitor instanceof IToken.IVoidVisitor) {
			((IToken.IVoidVisitor)visitor).visit(this);
			return;
		}
		// As above, a visitor that matches none of the checked interfaces gets an
		// IllegalArgumentException.
		throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
	}

	@Override
	public <R> R accept(ITypeVisitor<R> visitor) {
		// Returns whatever the first matching visitor returns, cast unchecked to R.
		if (visitor instanceof IClassToken.IVisitor<?>) {
			return (R)((IClassToken.IVisitor<?>)visitor).visit(this);
		}
		if (visitor instanceof IIdToken.IVisitor<?>) {
			return (R)((IIdToken.IVisitor<?>)visitor).visit(this);
		}
		if (visitor instanceof ISimpleTypeToken.IVisitor<?>) {
			return (R)((ISimpleTypeToken.IVisitor<?>)visitor).visit(this);
		}
		if (visitor instanceof ITypeToken.IVisitor<?>) {
			return (R)((ITypeToken.IVisitor<?>)visitor).visit(this);
		}
		if (visitor instanceof IInstanceToken.IVisitor<?>) {
			return (R)((IInstanceToken.IVisitor<?>)visitor).visit(this);
		}
		if (visitor instanceof IToken.IVisitor<?>) {
			return (R)((IToken.IVisitor<?>)visitor).visit(this);
		}
		throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
	}

	@Override
	public <P, R> R accept(ITypeParamVisitor<P, R> visitor, P param) {
		// Passes param through and dispatches in the same order as the other accept methods.
		if (visitor instanceof IClassToken.IParamVisitor<?, ?>) {
			return (R)((IClassToken.IParamVisitor<P, R>)visitor).visit(this, param);
		}
		if (visitor instanceof IIdToken.IParamVisitor<?, ?>) {
			return (R)((IIdToken.IParamVisitor<P, R>)visitor).visit(this, param);
		}
		if (visitor instanceof ISimpleTypeToken.IParamVisitor<?, ?>) {
			return (R)((ISimpleTypeToken.IParamVisitor<P, R>)visitor).visit(this, param);
		}
		if (visitor instanceof ITypeToken.IParamVisitor<?, ?>) {
			return (R)((ITypeToken.IParamVisitor<P, R>)visitor).visit(this, param);
		}
		if (visitor instanceof IInstanceToken.IParamVisitor<?, ?>) {
			return (R)((IInstanceToken.IParamVisitor<P, R>)visitor).visit(this, param);
		}
		if (visitor instanceof IToken.IParamVisitor<?, ?>) {
			return (R)((IToken.IParamVisitor<P, R>)visitor).visit(this, param);
		}
		throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
	}

	/**
	 * Returns the shared FACTORY, so every ClassToken reports the same factory instance.
	 */
	@Override
	public IElementFactory<IModifiableClassToken> getFactory() {
		return FACTORY;
	}

	/**
	 * Reports the read-only interface type, while getModifiableInterface below reports the
	 * modifiable one.
	 */
	@Override
	public Class<IClassToken> getInterface() {
		return IClassToken.class;
	}

	/**
	 * Matches FACTORY.getModifiableInterface, so the element and its factory report the same type.
	 */
	@SuppressWarnings({"rawtypes", "unchecked", "cast"})
	@Override
	public Class<IModifiableClassToken> getModifiableInterface() {
		return (Class)IModifiableClassToken.class;
	}
}
