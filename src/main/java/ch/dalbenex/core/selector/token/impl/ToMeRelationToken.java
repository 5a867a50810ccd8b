/*
 * Models a selector token as an element with two stored values: a string id attribute and a node
 * reference. The static FACTORY builds instances either fresh or as a copy of an existing token,
 * and both constructors register the two properties under the same fixed identifier strings. The
 * properties are handed to the base class through internalCollectProperties and compared in
 * subTreeEquals and acceptDiffVisitor. Creating and disposing the backing resource is done by
 * building write jobs and passing them to the supplied executor. The relation, property and id
 * reference getters all read the one node property, and each accept overload picks the most
 * specific visitor interface the visitor implements.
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
import ch.dalbenex.core.selector.token.IModifiableToMeRelationToken;
import ch.dalbenex.core.selector.token.IModifiableToken;
import ch.dalbenex.core.selector.token.IPropertyToken;
import ch.dalbenex.core.selector.token.IToMeRelationToken;
import ch.dalbenex.core.selector.token.IToken;
import ch.dalbenex.core.update.CreateResourceNoDefaults;
import ch.dalbenex.core.update.DisposeResourceInPackage;
import ch.dalbenex.util.ObjectUtil;

import java.util.List;

import javax.annotation.CheckForNull;

/**
 * Concrete model element; its generic property handling, diffing and equality come from Element,
 * and this class adds its two properties to them.
 */
public class ToMeRelationToken extends Element implements IModifiableToMeRelationToken {

	/**
	 * Shared factory returned by getFactory; the model uses it to build new tokens and copies
	 * without knowing the concrete class.
	 */
	public static final IElementFactory<IModifiableToMeRelationToken> FACTORY = new IElementFactory<IModifiableToMeRelationToken>() {

		@Override
		public IModifiableToMeRelationToken create(final IModel model, final IModelElementFactory elementFactory, final IModifiableElement parent, final INode elementId, final boolean created) {
			// Goes to the public constructor, which registers both properties from scratch.
			return new ToMeRelationToken(model, elementFactory, parent, elementId, created);
		}

		@Override
		public IModifiableToMeRelationToken clone(final ICloneContext context, final IModelElementFactory elementFactory, @CheckForNull final IModifiableElement parent, final INode elementId, final IModifiableToMeRelationToken oldInstance, final boolean includeChildren) {
			// Goes to the protected copy constructor, which takes property values from
			// oldInstance.
			return new ToMeRelationToken(context, elementFactory, parent, elementId, oldInstance, includeChildren);
		}

		@Override
		public Class<IModifiableToMeRelationToken> getModifiableInterface() {
			// Must match getModifiableInterface on instances so the factory and element report the
			// same type.
			return IModifiableToMeRelationToken.class;
		}
	};

	/*
	 * Names and properties
	 */

	private final IAsValueProperty<String> fIdAttr;
	/**
	 * Node reference property; getRelationRef, getPropertyRef and getIdRef all return its current
	 * value.
	 */
	private final IAsValueProperty<INode> fRelationRef;

	/*
	 * Constructors
	 */

	public ToMeRelationToken(final IModel model, final IModelElementFactory elementFactory, @CheckForNull final IModifiableElement parent, final INode elementId, final boolean created) {
		// The base element must be set up first because createAttribute and createNodeUseRelation
		// are base methods that register properties on this element.
		super(model, elementFactory, parent, elementId, created);
		// The identifier strings here must stay identical to those in the copy constructor, or a
		// copied token would store its values under different keys.
		fIdAttr = createAttribute("ecd855ae-f0f1-11e0-82eb-7db95c520800", null, String.class, created);
		fRelationRef = createNodeUseRelation("206252c5-01bf-11df-9bb8-db304848c37e", null, INode.class, created);
	}

	/**
	 * Copy path used by FACTORY.clone; the properties are built through the element factory
	 * instead of the base helpers.
	 */
	protected ToMeRelationToken(final ICloneContext context, final IModelElementFactory elementFactory, @CheckForNull final IModifiableElement parent, final INode elementId, final IToMeRelationToken oldInstance, final boolean includeChildren) {
		super(context, elementFactory, parent, elementId, oldInstance);
		// The value is read from the old token's getter, so the copy carries over the current
		// attribute value; false is passed where the fresh constructor passes created.
		fIdAttr = elementFactory.createAttribute(this, elementFactory.createResource("ecd855ae-f0f1-11e0-82eb-7db95c520800"), oldInstance.getIdAttr(), String.class, false);
		// Copies the node reference the same way; the copy points at the same INode the old token
		// returned.
		fRelationRef = elementFactory.createNodeUseRelation(this, elementFactory.createResource("206252c5-01bf-11df-9bb8-db304848c37e"), oldInstance.getRelationRef(), INode.class, false);
	}

	/*
	 * Collection of elements
	 */

	@Override
	protected void collectAllElements(final List<IModifiableElement> elements) {
	}

	/**
	 * The token has no child elements, so nothing is added to the list.
	 */
	@Override
	protected void collectAllChildren(final List<IModifiableChild> children) {
	}

	/*
	 * Diff tree
	 */

	@Override
	public void acceptDiffVisitor(final IElementDiffVisitor diffVisitor) {
		// Base properties are visited first, then this class's two, so diff output always lists
		// idAttr before relationRef.
		super.acceptDiffVisitor(diffVisitor);
		// The string id is reported as a plain attribute under the name "idAttr".
		diffVisitor.visitAttribute(this, "idAttr", getIdAttr());
		// The node reference goes through the base overload for references, under the name
		// "relationRef".
		acceptDiffVisitor(diffVisitor, "relationRef", getRelationRef());
	}

	/*
	 * Equality
	 */

	@Override
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("BC_UNCONFIRMED_CAST")
	public boolean subTreeEquals(@CheckForNull final IElement element) {
		// Any mismatch found by the base comparison ends the check before the cast below is
		// reached.
		if (!super.subTreeEquals(element)) return false;
		// The annotation suppresses the static-analysis warning for this cast, which runs only
		// after the base comparison has passed.
		final IToMeRelationToken other = (IToMeRelationToken)element;
		// Both values are compared with the base helper; the first one that differs returns false.
		if (!subTreeEquals(getIdAttr(), other.getIdAttr())) return false;
		if (!subTreeEquals(getRelationRef(), other.getRelationRef())) return false;
		return true;
	}

	/*
	 * Create and dispose
	 */

	@Override
	protected void internalCreate(final IModelWriteJobExecutor writeJobExecutor, final ch.dalbenex.core.Package pkg) {
		// The new resource belongs to pkg and is typed with a fixed identifier string distinct
		// from the two property identifiers.
		final CreateResourceNoDefaults createResourceJob = new CreateResourceNoDefaults(pkg, new Resource("206252c6-01bf-11df-9bb8-db304848c37e"));
		// The resource takes this element's id, so later lookups and internalDispose find it by
		// getElementId.
		createResourceJob.setResourceGuid((Resource)ObjectUtil.cast(getElementId(), Resource.class));
		// The job only runs through the executor; building it alone changes nothing.
		writeJobExecutor.execute(createResourceJob);
	}

	@Override
	protected void internalDispose(final IModelWriteJobExecutor writeJobExecutor, final ch.dalbenex.core.Package pkg) {
		// Removes the resource with this element's id from pkg, the reverse of internalCreate.
		final WriteJob<?> job = new DisposeResourceInPackage(pkg, getElementId());
		writeJobExecutor.execute(job);
	}

	/*
	 * Properties
	 */

	@Override
	protected void internalCollectProperties(final List<IAsPropertyBase> propertiesResult) {
		// Both properties are added so the base class can handle them; a property missing here
		// would be left out of that generic handling.
		propertiesResult.add(fIdAttr);
		propertiesResult.add(fRelationRef);
	}

	/*
	 * Setters and getters
	 */

	@Override
	public IModifiableToMeRelationToken setIdAttr(@CheckForNull final String param) {
		// Returns this so setters can be chained, for example
		// token.setIdAttr(a).setRelationRef(n); null is accepted.
		fIdAttr.set(param);
		return this;
	}

	/**
	 * May return null when no id is set.
	 */
	@Override
	@CheckForNull
	public String getIdAttr() {
		return fIdAttr.get();
	}

	/**
	 * Writes the only node property, which also changes what getPropertyRef and getIdRef return.
	 */
	@Override
	public IModifiableToMeRelationToken setRelationRef(@CheckForNull final INode param) {
		fRelationRef.set(param);
		return this;
	}

	@Override
	@CheckForNull
	public INode getRelationRef() {
		return fRelationRef.get();
	}

	/*
	 * Properties
	 */

	@Override
	@CheckForNull
	public INode getPropertyRef() {
		// Gives the same node as getRelationRef, so the token can be read through the
		// property-token view.
		return fRelationRef.get();
	}

	/*
	 * Properties
	 */

	@Override
	@CheckForNull
	public INode getIdRef() {
		// Gives the same node again, for readers working through the id-token view.
		return fRelationRef.get();
	}

	/*
	 * Clone
	 */

	@Override
	public IModifiableToMeRelationToken clone(final ICloneContext context, final boolean includeChildren) {
		// Passing null as parent makes the copy unattached.
		return clone(context, null, includeChildren);
	}

	@Override
	public IModifiableToMeRelationToken clone(final ICloneContext context, @CheckForNull final IModifiableElement parent, final boolean includeChildren) {
		// The model's cloneElement does the copy; for this type it is expected to end up in
		// FACTORY.clone and the copy constructor.
		return context.getModel().cloneElement(IModifiableToMeRelationToken.class, context, this, parent, includeChildren);
	}

	/*
	 * Conversion
	 */

	@Override
	public IModifiableToMeRelationToken toModifiable(final IModifiableModel model) {
		// No conversion happens: this instance is returned after the model check, so callers get
		// the same object.
		ModelHelper.assertSameModel(this, model);
		return this;
	}

	@Override
	public IModifiableToMeRelationToken toModifiable(final IModifiableElement element) {
		// Same as above, but checked against the modification root of the given element.
		ModelHelper.assertSameModificationRoot(this, element);
		return this;
	}

	/*
	 * Visitors
	 */

	@Override
	public void accept(final IModifiableTypeVoidVisitor visitor) {
		// Checks run from most specific to most general, and the first match wins: a visitor that
		// implements both the ToMeRelation and Token interfaces gets only the ToMeRelation visit.
		if (visitor instanceof IModifiableToMeRelationToken.IVoidVisitor) {
			((IModifiableToMeRelationToken.IVoidVisitor)visitor).visit(this);
		} else if (visitor instanceof IModifiablePropertyToken.IVoidVisitor) {
			((IModifiablePropertyToken.IVoidVisitor)visitor).visit(this);
		} else if (visitor instanceof IModifiableIdToken.IVoidVisitor) {
			((IModifiableIdToken.IVoidVisitor)visitor).visit(this);
		} else if (visitor instanceof IModifiableToken.IVoidVisitor) {
			((IModifiableToken.IVoidVisitor)visitor).visit(this);
		} else {
			// Reached only when the visitor implements none of the four interfaces; the message
			// gives its class name.
			throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public <R> R accept(final IModifiableTypeVisitor<R> visitor) {
		// Same order as the void overload; the unchecked cast passes the visitor's result through
		// as R.
		if (visitor instanceof IModifiableToMeRelationToken.IVisitor) {
			return (R)((IModifiableToMeRelationToken.IVisitor<R>)visitor).visit(this);
		} else if (visitor instanceof IModifiablePropertyToken.IVisitor) {
			return (R)((IModifiablePropertyToken.IVisitor<R>)visitor).visit(this);
		} else if (visitor instanceof IModifiableIdToken.IVisitor) {
			return (R)((IModifiableIdToken.IVisitor<R>)visitor).visit(this);
		} else if (visitor instanceof IModifiableToken.IVisitor) {
			return (R)((IModifiableToken.IVisitor<R>)visitor).visit(this);
		} else {
			throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
		}
	}

	/**
	 * Like the overload above, with param passed unchanged to whichever visit runs.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <P, R> R accept(final IModifiableTypeParamVisitor<P, R> visitor, final P param) {
		if (visitor instanceof IModifiableToMeRelationToken.IParamVisitor) {
			return (R)((IModifiableToMeRelationToken.IParamVisitor<P, R>)visitor).visit(this, param);
		} else if (visitor instanceof IModifiablePropertyToken.IParamVisitor) {
			return (R)((IModifiablePropertyToken.IParamVisitor<P, R>)visitor).visit(this, param);
		} else if (visitor instanceof IModifiableIdToken.IParamVisitor) {
			return (R)((IModifiableIdToken.IParamVisitor<P, R>)visitor).visit(this, param);
		} else if (visitor instanceof IModifiableToken.IParamVisitor) {
			return (R)((IModifiableToken.IParamVisitor<P, R>)visitor).visit(this, param);
		} else {
			throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
		}
	}

	/**
	 * Read-only counterpart of the modifiable void dispatch, checked in the same order using the
	 * non-modifiable visitor interfaces.
	 */
	@Override
	public void accept(final ITypeVoidVisitor visitor) {
		if (visitor instanceof IToMeRelationToken.IVoidVisitor) {
			((IToMeRelationToken.IVoidVisitor)visitor).visit(this);
		} else if (visitor instanceof IPropertyToken.IVoidVisitor) {
			((IPropertyToken.IVoidVisitor)visitor).visit(this);
		} else if (visitor instanceof IIdToken.IVoidVisitor) {
			((IIdToken.IVoidVisitor)visitor).visit(this);
		} else if (visitor instanceof IToken.IVoidVisitor) {
			((IToken.IVoidVisitor)visitor).visit(this);
		} else {
			throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public <R> R accept(final ITypeVisitor<R> visitor) {
		// Same order, returning the visit result as R.
		if (visitor instanceof IToMeRelationToken.IVisitor) {
			return (R)((IToMeRelationToken.IVisitor<R>)visitor).visit(this);
		} else if (visitor instanceof IPropertyToken.IVisitor) {
			return (R)((IPropertyToken.IVisitor<R>)visitor).visit(this);
		} else if (visitor instanceof IIdToken.IVisitor) {
			return (R)((IIdToken.IVisitor<R>)visitor).visit(this);
		} else if (visitor instanceof IToken.IVisitor) {
			return (R)((IToken.IVisitor<R>)visitor).visit(this);
		} else {
			throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
		}
	}

	/**
	 * Same order, passing param through.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <P, R> R accept(final ITypeParamVisitor<P, R> visitor, final P param) {
		if (visitor instanceof IToMeRelationToken.IParamVisitor) {
			return (R)((IToMeRelationToken.IParamVisitor<P, R>)visitor).visit(this, param);
		} else if (visitor instanceof IPropertyToken.IParamVisitor) {
			return (R)((IPropertyToken.IParamVisitor<P, R>)visitor).visit(this, param);
		} else if (visitor instanceof IIdToken.IParamVisitor) {
			return (R)((IIdToken.IParamVisitor<P, R>)visitor).visit(this, param);
		} else if (visitor instanceof IToken.IParamVisitor) {
			return (R)((IToken.IParamVisitor<P, R>)visitor).visit(this, param);
		} else {
			throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
		}
	}

	/*
	 * Element Factory
	 */

	@Override
	public IElementFactory<IModifiableToMeRelationToken> getFactory() {
		// Always the shared static instance, so every token of this class reports the same
		// factory.
		return FACTORY;
	}

	/*
	 * Element Interface
	 */

	@Override
	public Class<IToMeRelationToken> getInterface() {
		// Read-only interface type for this element.
		return IToMeRelationToken.class;
	}

	@Override
	public Class<IModifiableToMeRelationToken> getModifiableInterface() {
		// Must agree with FACTORY.getModifiableInterface.
		return IModifiableToMeRelationToken.class;
	}

}
