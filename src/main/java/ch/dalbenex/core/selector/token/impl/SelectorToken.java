/*
 * Model element that owns an optional single instance token and an ordered list of property
 * tokens, each held as an owned relation keyed by a fixed identifier string. Instances come from
 * FACTORY, either built fresh for a model node or as a copy of an existing selector token whose
 * instance and property tokens are cloned with this object as their parent. Mutators change the
 * two relation properties and return this for chaining. Diffing, equality, element collection and
 * property collection all walk the two relations in the same order, instance first. Creation and
 * disposal in a package are done by write jobs handed to an IModelWriteJobExecutor.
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
import ch.dalbenex.core.selector.metaelement.impl.property.IAsListProperty;
import ch.dalbenex.core.selector.metaelement.impl.property.IAsPropertyBase;
import ch.dalbenex.core.selector.metaelement.impl.property.IAsValueProperty;
import ch.dalbenex.core.selector.metaelement.impl.property.IModelElementFactory;
import ch.dalbenex.core.selector.metaelement.impl.property.IModelWriteJobExecutor;
import ch.dalbenex.core.selector.token.IInstanceToken;
import ch.dalbenex.core.selector.token.IModifiableInstanceToken;
import ch.dalbenex.core.selector.token.IModifiablePropertyToken;
import ch.dalbenex.core.selector.token.IModifiableSelectorToken;
import ch.dalbenex.core.selector.token.IPropertyToken;
import ch.dalbenex.core.selector.token.ISelectorToken;
import ch.dalbenex.core.update.CreateResourceNoDefaults;
import ch.dalbenex.core.update.DisposeResourceInPackage;
import ch.dalbenex.util.ObjectUtil;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.CheckForNull;

public class SelectorToken extends Element implements IModifiableSelectorToken {
		
	/**
	 * Shared factory that getFactory returns; create builds a token for an existing or newly
	 * created node, and clone delegates to the copying constructor.
	 */
	public static final IElementFactory<IModifiableSelectorToken> FACTORY = new IElementFactory<IModifiableSelectorToken>() {

		@Override
		public IModifiableSelectorToken create(IModel model, IModelElementFactory elementFactory, 
				IModifiableElement parent, INode elementId, boolean created) {
			return new SelectorToken(model, elementFactory, parent, elementId, created);
		}
				
		@Override
		public IModifiableSelectorToken clone(ICloneContext context, IModelElementFactory elementFactory,  
				@CheckForNull IModifiableElement parent, INode elementId, IModifiableSelectorToken oldInstance, boolean includeChildren) {
			return new SelectorToken(context, elementFactory, parent, elementId, oldInstance, includeChildren);
		}

		@Override
		public Class<IModifiableSelectorToken> getModifiableInterface() {
			return IModifiableSelectorToken.class;
		}

	};

	/**
	 * Single-valued owned relation holding the instance token; it may be empty, which getInstance
	 * reports as null.
	 */
	private final IAsValueProperty<IModifiableInstanceToken> fInstance;
	/**
	 * Ordered owned relation of property tokens; callers only ever see it through an unmodifiable
	 * list.
	 */
	private final IAsListProperty<IModifiablePropertyToken> fPropertyToken;

	public SelectorToken(IModel model, IModelElementFactory elementFactory, @CheckForNull IModifiableElement parent, 
					INode elementId, boolean created) {
		super(model, elementFactory, parent, elementId, created);
		// Both constructors use the same identifier strings for the two relations, so a fresh
		// element and a cloned one address the same stored relations; changing one string without
		// the other would split them.
		fInstance = createElementOwnRelation("51697d1f-cd32-11de-9f09-f31fded4c28c", false, IModifiableInstanceToken.class, created);
		fPropertyToken = createElementOwnRelationList("2911adb0-c94e-11de-95d0-4912b8dc029a", IModifiablePropertyToken.class, 
						created);
	}

	protected SelectorToken(ICloneContext context, IModelElementFactory elementFactory, @CheckForNull IModifiableElement parent, 
					INode elementId, ISelectorToken oldInstance, boolean includeChildren) {
		// The superclass copies the base element state before the relations are rebuilt here, so
		// this object is usable as the parent of the cloned children.
		super(context, elementFactory, parent, elementId, oldInstance);
		IInstanceToken oldInstanceValue = oldInstance.getInstance();
		// A null instance on the source stays null on the copy; otherwise the instance is cloned
		// with this as parent and true for its own children, so its whole subtree is copied.
		fInstance = elementFactory.createElementOwnRelation(this, elementFactory.createResource("51697d1f-cd32-11de-9f09-f31fded4c28c"),
						oldInstanceValue == null ? null : oldInstanceValue.clone(context, this, true), IModifiableInstanceToken.class, false);
		List<IModifiablePropertyToken> clonedPropertyToken = new ArrayList<IModifiablePropertyToken>();
		// Property tokens are cloned one by one in source order, so the copy keeps the same
		// sequence; an empty source list yields an empty relation.
		for (IPropertyToken value: oldInstance.getPropertyTokens()) {
			clonedPropertyToken.add(value.clone(context, this, true));
		}
		fPropertyToken = elementFactory.createElementOwnRelationList(this, 
			elementFactory.createResource("2911adb0-c94e-11de-95d0-4912b8dc029a"), clonedPropertyToken, 
				IModifiablePropertyToken.class, false);
	}

	@Override
	protected void collectAllElements(List<IModifiableElement> elements) {
		if (fInstance.get() != null) {
			elements.add(fInstance.get());
		}
		elements.addAll(fPropertyToken.getUnmodifiableList());
	}
	
	@Override
	protected void collectAllChildren(List<IModifiableChild> children) {
	}
	
	@Override
	public void acceptDiffVisitor(IElementDiffVisitor diffVisitor) {
		// Base state is visited first, then the instance under the name "instance" and the
		// property tokens under "propertyTokens", so a diff reports differences under those two
		// names.
		super.acceptDiffVisitor(diffVisitor);
		acceptDiffVisitor(diffVisitor, "instance", getInstance());
		acceptDiffVisitorForElements(diffVisitor, "propertyTokens", getPropertyTokens());
	}
	
	@Override
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("BC_UNCONFIRMED_CAST")
	public boolean subTreeEquals(@CheckForNull IElement element) {
		// The cast below depends on the superclass check having succeeded for the given element.
		if (!super.subTreeEquals(element)) {
			return false;
		}
		ISelectorToken other = (ISelectorToken) element;
		// Instances are compared before property tokens, and the method returns false at the first
		// subtree that differs.
		if (!subTreeEquals(getInstance(), other.getInstance())) {
			return false;
		}
		if (!subTreeEquals(getPropertyTokens(), other.getPropertyTokens())) {
			return false;
		}
		return true;
	}

	@Override
	protected void internalCreate(IModelWriteJobExecutor writeJobExecutor, ch.dalbenex.core.Package pkg) {
		// Builds a resource-creation job in the given package using a fixed type identifier, then
		// sets the resource id to this element's id so the stored resource matches the node the
		// element was built for.
		CreateResourceNoDefaults createResourceJob = new CreateResourceNoDefaults(pkg, new Resource("20042c6a-c94e-11de-95d0-4912b8dc029a"));
		createResourceJob.setResourceGuid(ObjectUtil.cast(getElementId(), Resource.class));
		writeJobExecutor.execute(createResourceJob);
	}
	
	@Override
	protected void internalDispose(IModelWriteJobExecutor writeJobExecutor, ch.dalbenex.core.Package pkg) {
			// Disposal removes the resource identified by this element's id from the given
			// package, through the same executor used for creation.
			final WriteJob<?> job = new DisposeResourceInPackage(pkg, getElementId());
			writeJobExecutor.execute(job);
	}

	@Override
	protected void internalCollectProperties(List<IAsPropertyBase> propertiesResult) {
		// Registers the two relation properties in a fixed order, instance then property tokens,
		// matching the order used by the collection and diff methods.
		propertiesResult.add(fInstance); 
		propertiesResult.add(fPropertyToken); 
	}

	@Override
	public IModifiableSelectorToken setInstance(IInstanceToken element) { 
		// The argument is cast to the modifiable interface, so the caller must pass a modifiable
		// instance token or the cast throws ClassCastException.
		fInstance.set(((IModifiableInstanceToken) element)); 
		return this;
	}

	@Override
	public IModifiableSelectorToken insertPropertyToken(IPropertyToken element, @CheckForNull IPropertyToken insertBefore) { 
		// Both the element and the anchor are cast to the modifiable interface; a null anchor
		// passes through the cast as null.
		fPropertyToken.insert(((IModifiablePropertyToken) element), ((IModifiablePropertyToken) insertBefore)); 
		return this;
	}
	
	@Override
	public IModifiableSelectorToken insertAllPropertyToken(Iterable<? extends IPropertyToken> elements, @CheckForNull IPropertyToken insertBefore) {
		// Every element is inserted before the same anchor, so the input order is kept: inserting
		// A then B before X gives A, B, X.
		for (IPropertyToken element: elements) {
			insertPropertyToken(element, insertBefore);
		}
		return this;
	}

	@Override
	public IModifiableSelectorToken removePropertyToken(IPropertyToken element) { 
		fPropertyToken.remove(((IModifiablePropertyToken) element)); 
		return this;
	}

	@Override
	public IModifiableSelectorToken removeAllPropertyToken(Iterable<? extends IPropertyToken> elements) {
		// Removes each given element in turn through removePropertyToken, so every one must be a
		// modifiable property token for its cast to succeed.
		for (IPropertyToken element: elements) {
			removePropertyToken(element);
		}
		return this;
	}

	@Override
	public List<IModifiablePropertyToken> getPropertyTokens() { 
		// Returns the relation's unmodifiable view, so changes to the list must go through the
		// insert and remove methods.
		return fPropertyToken.getUnmodifiableList();
	}

	@Override
	@CheckForNull
	public IModifiableInstanceToken getInstance() { 
		return fInstance.get();
	}
	
	@Override
	public IModifiableSelectorToken clone(ICloneContext context, boolean includeChildren) {
		// Clones without a parent by passing null to the parent-aware overload.
		return clone(context, null, includeChildren);
	}

	@Override
	public IModifiableSelectorToken clone(ICloneContext context, @CheckForNull IModifiableElement parent, boolean includeChildren) {
		// Copying is handed to the model of the clone context rather than calling the constructor
		// directly, naming IModifiableSelectorToken as the requested type.
		return context.getModel().cloneElement(IModifiableSelectorToken.class, context, this, parent, includeChildren);
	}

	@Override
	public IModifiableSelectorToken toModifiable(IModifiableModel model) {
		// Fails through ModelHelper unless this element belongs to the given model; on success the
		// same object is returned, not a copy.
		ModelHelper.assertSameModel(this,  model);
		return this;
	}
	
	@Override
	public IModifiableSelectorToken toModifiable(IModifiableElement element) {
		// Same as the model overload, but the check is against the modification root of the given
		// element.
		ModelHelper.assertSameModificationRoot(this, element);
		return this;
	}
	/**
	 * Each visitor dispatch tries the interface for this type first, then the instance-token
	 * interface and then the token interface, using the first one the visitor implements. A
	 * visitor that implements none of the three gets an IllegalArgumentException naming the
	 * visitor's class.
	 */
	@Override
	public void accept(IModifiableTypeVoidVisitor visitor) {
		if (visitor instanceof ch.dalbenex.core.selector.token.IModifiableSelectorToken.IVoidVisitor) {
			((ch.dalbenex.core.selector.token.IModifiableSelectorToken.IVoidVisitor) visitor).visit(this);
			return;
		}
		if (visitor instanceof ch.dalbenex.core.selector.token.IModifiableInstanceToken.IVoidVisitor) {
			((ch.dalbenex.core.selector.token.IModifiableInstanceToken.IVoidVisitor) visitor).visit(this);
			return;
		}
		if (visitor instanceof ch.dalbenex.core.selector.token.IModifiableToken.IVoidVisitor) {
			((ch.dalbenex.core.selector.token.IModifiableToken.IVoidVisitor) visitor).visit(this);
			return;
		}
		throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
	}

	/**
	 * Result-returning form of the modifiable dispatch, trying the three visitor interfaces in the
	 * same order as the void form.
	 */
	@Override
	public <R> R accept(IModifiableTypeVisitor<R> visitor) {
		if (visitor instanceof ch.dalbenex.core.selector.token.IModifiableSelectorToken.IVisitor) {
			return ((ch.dalbenex.core.selector.token.IModifiableSelectorToken.IVisitor<R>) visitor).visit(this);
		}
		if (visitor instanceof ch.dalbenex.core.selector.token.IModifiableInstanceToken.IVisitor) {
			return ((ch.dalbenex.core.selector.token.IModifiableInstanceToken.IVisitor<R>) visitor).visit(this);
		}
		if (visitor instanceof ch.dalbenex.core.selector.token.IModifiableToken.IVisitor) {
			return ((ch.dalbenex.core.selector.token.IModifiableToken.IVisitor<R>) visitor).visit(this);
		}
		throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
	}

	/**
	 * Passes param unchanged to whichever of the three visitor interfaces matches first.
	 */
	@Override
	public <P, R> R accept(IModifiableTypeParamVisitor<P, R> visitor, P param) {
		if (visitor instanceof ch.dalbenex.core.selector.token.IModifiableSelectorToken.IParamVisitor) {
			return ((ch.dalbenex.core.selector.token.IModifiableSelectorToken.IParamVisitor<P, R>) visitor).visit(this, param);
		}
		if (visitor instanceof ch.dalbenex.core.selector.token.IModifiableInstanceToken.IParamVisitor) {
			return ((ch.dalbenex.core.selector.token.IModifiableInstanceToken.IParamVisitor<P, R>) visitor).visit(this, param);
		}
		if (visitor instanceof ch.dalbenex.core.selector.token.IModifiableToken.IParamVisitor) {
			return ((ch.dalbenex.core.selector.token.IModifiableToken.IParamVisitor<P, R>) visitor).visit(this, param);
		}
		throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
	}

	/**
	 * Read-only counterpart of the modifiable dispatch, checking the non-modifiable visitor
	 * interfaces in the same three-step order.
	 */
	@Override
	public void accept(ITypeVoidVisitor visitor) {
		if (visitor instanceof ch.dalbenex.core.selector.token.ISelectorToken.IVoidVisitor) {
			((ch.dalbenex.core.selector.token.ISelectorToken.IVoidVisitor) visitor).visit(this);
			return;
		}
		if (visitor instanceof ch.dalbenex.core.selector.token.IInstanceToken.IVoidVisitor) {
			((ch.dalbenex.core.selector.token.IInstanceToken.IVoidVisitor) visitor).visit(this);
			return;
		}
		if (visitor instanceof ch.dalbenex.core.selector.token.IToken.IVoidVisitor) {
			((ch.dalbenex.core.selector.token.IToken.IVoidVisitor) visitor).visit(this);
			return;
		}
		throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
	}

	/**
	 * Result-returning read-only dispatch, with the same fallback order and the same exception
	 * when no interface matches.
	 */
	@Override
	public <R> R accept(ITypeVisitor<R> visitor) {
		if (visitor instanceof ch.dalbenex.core.selector.token.ISelectorToken.IVisitor) {
			return ((ch.dalbenex.core.selector.token.ISelectorToken.IVisitor<R>) visitor).visit(this);
		}
		if (visitor instanceof ch.dalbenex.core.selector.token.IInstanceToken.IVisitor) {
			return ((ch.dalbenex.core.selector.token.IInstanceToken.IVisitor<R>) visitor).visit(this);
		}
		if (visitor instanceof ch.dalbenex.core.selector.token.IToken.IVisitor) {
			return ((ch.dalbenex.core.selector.token.IToken.IVisitor<R>) visitor).visit(this);
		}
		throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
	}

	/**
	 * Read-only parameterized dispatch; param is forwarded unchanged to the first matching
	 * visitor.
	 */
	@Override
	public <P, R> R accept(ITypeParamVisitor<P, R> visitor, P param) {
		if (visitor instanceof ch.dalbenex.core.selector.token.ISelectorToken.IParamVisitor) {
			return ((ch.dalbenex.core.selector.token.ISelectorToken.IParamVisitor<P, R>) visitor).visit(this, param);
		}
		if (visitor instanceof ch.dalbenex.core.selector.token.IInstanceToken.IParamVisitor) {
			return ((ch.dalbenex.core.selector.token.IInstanceToken.IParamVisitor<P, R>) visitor).visit(this, param);
		}
		if (visitor instanceof ch.dalbenex.core.selector.token.IToken.IParamVisitor) {
			return ((ch.dalbenex.core.selector.token.IToken.IParamVisitor<P, R>) visitor).visit(this, param);
		}
		throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
	}

	@Override
	public IElementFactory<IModifiableSelectorToken> getFactory() {
		return FACTORY;
	}

	@Override
	public Class<ISelectorToken> getInterface() {
		// Reports the read-only interface type, while getModifiableInterface below reports the
		// modifiable one.
		return ISelectorToken.class;
	}

	@Override
	public Class<IModifiableSelectorToken> getModifiableInterface() {
		return IModifiableSelectorToken.class;
	}
	
}
