/*
 * Models a resource token as a model element that holds two properties: an optional string id
 * attribute and a reference to a resource node. Instances come from FACTORY, either built fresh
 * for a model or cloned from an existing token. Both paths bind the two properties to the same
 * fixed key strings, so a clone's properties line up with the original's. Creation and disposal in
 * a package are sent as write jobs to the executor the base class passes in. Visitor dispatch
 * tries this token's interfaces from the most specific to the most general.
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
import ch.dalbenex.core.selector.token.IModifiableIdToken;
import ch.dalbenex.core.selector.token.IModifiableInstanceToken;
import ch.dalbenex.core.selector.token.IModifiableResourceToken;
import ch.dalbenex.core.selector.token.IModifiableToken;
import ch.dalbenex.core.selector.token.IResourceToken;
import ch.dalbenex.core.selector.token.IToken;
import ch.dalbenex.core.update.CreateResourceNoDefaults;
import ch.dalbenex.core.update.DisposeResourceInPackage;
import ch.dalbenex.util.ObjectUtil;

import java.util.List;

import javax.annotation.CheckForNull;

public class ResourceToken extends Element implements IModifiableResourceToken {

	/**
	 * Lets the model build tokens without naming this class, for fresh elements and for clones;
	 * getFactory hands this single instance out.
	 */
	public static final IElementFactory<IModifiableResourceToken> FACTORY = new IElementFactory<IModifiableResourceToken>(){
		public IModifiableResourceToken create(IModel model, IModelElementFactory elementFactory, IModifiableElement parent, INode elementId, boolean created) {
			return new ResourceToken(model, elementFactory, parent, elementId, created);
		}
		public IModifiableResourceToken clone(ICloneContext context, IModelElementFactory elementFactory, @CheckForNull IModifiableElement parent, INode elementId, IModifiableResourceToken oldInstance, boolean includeChildren) {
			return new ResourceToken(context, elementFactory, parent, elementId, oldInstance, includeChildren);
		}
		@Override
		public Class<IModifiableResourceToken> getModifiableInterface() {
			return IModifiableResourceToken.class;
		}
	};

	/**
	 * Optional string property; getIdAttr may return null.
	 */
	private final IAsValueProperty<String> fIdAttr;
	/**
	 * Node-use relation to the referenced resource node; read by both getResourceRef and getIdRef.
	 */
	private final IAsValueProperty<INode> fResourceRef;

	/**
	 * The created flag goes to the base class and to both property factories, so new and existing
	 * elements are set up the same way.
	 */
	public ResourceToken(IModel model,IModelElementFactory elementFactory, @CheckForNull IModifiableElement parent, INode elementId, boolean created){
		super(model, elementFactory, parent, elementId, created);

		fIdAttr = createAttribute("ecd855ae-f0f1-11e0-82eb-7db95c520800", null, String.class, created);
		fResourceRef = createNodeUseRelation("80027c72-a550-11e3-86d5-910d2bc0e441", null, INode.class, created);

	}
	/**
	 * Clone path: each property is built from the old instance's current value under the same key
	 * string as the fresh constructor. The trailing false is always passed here, unlike the fresh
	 * path, and includeChildren is not used in this constructor.
	 */
	protected ResourceToken(ICloneContext context, IModelElementFactory elementFactory, @CheckForNull IModifiableElement parent, INode elementId, IResourceToken oldInstance, boolean includeChildren) {
		super(context, elementFactory, parent, elementId, oldInstance);

		fIdAttr = elementFactory.createAttribute(this, elementFactory.createResource("ecd855ae-f0f1-11e0-82eb-7db95c520800"), oldInstance.getIdAttr(), String.class, false);
		fResourceRef = elementFactory.createNodeUseRelation(this, elementFactory.createResource("80027c72-a550-11e3-86d5-910d2bc0e441"), oldInstance.getResourceRef(), INode.class, false);


	}

	/**
	 * Adds nothing, since this token keeps no child elements of its own.
	 */
	@Override
	protected void collectAllElements(List<IModifiableElement> elements) {
	}

	@Override
	protected void collectAllChildren(List<IModifiableChild> children) {
	}

	/**
	 * Reports the base class's data first, then the id attribute, then the resource reference. The
	 * attribute goes straight to the visitor; the relation goes through the inherited helper.
	 */
	@Override
	public void acceptDiffVisitor(IElementDiffVisitor diffVisitor) {
		super.acceptDiffVisitor(diffVisitor);
		diffVisitor.visitAttribute(this, "idAttr", getIdAttr());
		acceptDiffVisitor(diffVisitor,"resourceRef", getResourceRef());

	}

	/**
	 * Returns false as soon as the base comparison or either property differs. The cast to
	 * IResourceToken only runs after super.subTreeEquals has returned true.
	 */
	@Override
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("BC_UNCONFIRMED_CAST")
	public boolean subTreeEquals(@CheckForNull IElement element) {
		if (!super.subTreeEquals(element))
			return false;
		IResourceToken other = ( IResourceToken )element;
		if (!subTreeEquals(getIdAttr(), other.getIdAttr()))
			return false;
		if (!subTreeEquals(getResourceRef(), other.getResourceRef()))
			return false;

		return true;
	}



	/**
	 * Sends a CreateResourceNoDefaults job for the package, built with a fixed Resource. The
	 * token's own element id, cast to Resource, is set as the new resource's guid, so the stored
	 * resource carries this element's identity.
	 */
	@Override
	protected void internalCreate(IModelWriteJobExecutor writeJobExecutor, ch.dalbenex.core.Package package_) {
		CreateResourceNoDefaults createResourceJob = new CreateResourceNoDefaults(package_, new Resource("7473e191-a543-11e3-86d5-910d2bc0e441"));
		createResourceJob.setResourceGuid((Resource) ObjectUtil.cast(getElementId(), Resource.class));
		writeJobExecutor.execute(createResourceJob);


	}

	/**
	 * Removes this element from the package by its element id, through the same executor used for
	 * creation.
	 */
	@Override
	protected void internalDispose(IModelWriteJobExecutor writeJobExecutor, ch.dalbenex.core.Package package_) {
				WriteJob<?> job = new DisposeResourceInPackage(package_, getElementId());
		writeJobExecutor.execute(job);


	}

	/**
	 * Appends both properties in a fixed order, id attribute then resource reference, to a list
	 * the caller supplies.
	 */
	@Override
	protected void internalCollectProperties(List<IAsPropertyBase> propertiesResult) {
		propertiesResult.add(fIdAttr);
		propertiesResult.add(fResourceRef);
	}

	/**
	 * Returns this so setters can be chained; null is accepted and clears the id attribute.
	 */
	@Override
	public IModifiableResourceToken setIdAttr(@CheckForNull String element) {
		fIdAttr.set(element);
		return this;
	}
	
	@Override
	@CheckForNull
	public String getIdAttr(){
		return fIdAttr.get();
	}


	
	/**
	 * Returns this for chaining and stores the node in the resource relation that getIdRef also
	 * reads.
	 */
	@Override
	public IModifiableResourceToken setResourceRef(INode element) {
		fResourceRef.set(element);
		return this;
	}
	
	@Override
	@CheckForNull
	public INode getResourceRef(){
		return fResourceRef.get();
	}


	/**
	 * Gives the same value as getResourceRef, because both read fResourceRef.
	 */
	@Override
	@CheckForNull
	public INode getIdRef(){
		return fResourceRef.get();
	}


	/**
	 * Clones with no parent by handing null to the three-argument overload.
	 */
	@Override
	public IModifiableResourceToken clone(ICloneContext context, boolean includeChildren) {
		return clone(context, null, includeChildren);	
	}

	/**
	 * Cloning goes through the model of the clone context, which is expected to reach
	 * FACTORY.clone and the protected constructor.
	 */
	@Override
	public IModifiableResourceToken clone(ICloneContext context,
			@CheckForNull IModifiableElement parent,
			boolean includeChildren) {
		return context.getModel().cloneElement(IModifiableResourceToken.class, context, this, parent, includeChildren);
	}
	/**
	 * Gives no copy. It checks that the model is the one this token belongs to and then returns
	 * the same instance.
	 */
	@Override
	public IModifiableResourceToken toModifiable(IModifiableModel model) {
		ModelHelper.assertSameModel(this, model);
		return this;
	}
	/**
	 * Same as the overload above, but checks that the element shares this token's modification
	 * root.
	 */
	@Override
	public IModifiableResourceToken toModifiable(IModifiableElement element) {
		ModelHelper.assertSameModificationRoot(this, element);
		return this;
	}
	@Override
	public IElementFactory<IModifiableResourceToken> getFactory() {
		return FACTORY;
	}
	/**
	 * The first matching visitor interface wins. For example, a visitor that implements both the
	 * resource-token and the plain-token void visitor only has its resource-token visit called. A
	 * visitor that matches none of the four interfaces gets an IllegalArgumentException naming its
	 * class.
	 */
	@Override
	public void accept(IModifiableTypeVoidVisitor visitor) {
		if (visitor instanceof IModifiableResourceToken.IVoidVisitor){
			((IModifiableResourceToken.IVoidVisitor)visitor).visit(this);
			return;
		}
		if (visitor instanceof IModifiableIdToken.IVoidVisitor){
			((IModifiableIdToken.IVoidVisitor)visitor).visit(this);
			return;
		}
		if (visitor instanceof IModifiableInstanceToken.IVoidVisitor){
			((IModifiableInstanceToken.IVoidVisitor)visitor).visit(this);
			return;
		}
		if (visitor instanceof IModifiableToken.IVoidVisitor){
			((IModifiableToken.IVoidVisitor)visitor).visit(this);
			return;
		}
		throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
	}
	/**
	 * Same most-specific-first order as the void variant; the result of the chosen visit is
	 * returned as is.
	 */
	@Override
	public <R> R accept(IModifiableTypeVisitor<R> visitor) {
		if (visitor instanceof IModifiableResourceToken.IVisitor){
			return ((IModifiableResourceToken.IVisitor<R>)visitor).visit(this);
		}
		if (visitor instanceof IModifiableIdToken.IVisitor){
			return ((IModifiableIdToken.IVisitor<R>)visitor).visit(this);
		}
		if (visitor instanceof IModifiableInstanceToken.IVisitor){
			return ((IModifiableInstanceToken.IVisitor<R>)visitor).visit(this);
		}
		if (visitor instanceof IModifiableToken.IVisitor){
			return ((IModifiableToken.IVisitor<R>)visitor).visit(this);
		}
		throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
	}
	/**
	 * Same order again; param is handed unchanged to the visit that matches first.
	 */
	@Override
	public <P, R> R accept(IModifiableTypeParamVisitor<P, R> visitor, P param) {
		if (visitor instanceof IModifiableResourceToken.IParamVisitor){
			return ((IModifiableResourceToken.IParamVisitor<P, R>)visitor).visit(this, param);
		}
		if (visitor instanceof IModifiableIdToken.IParamVisitor){
			return ((IModifiableIdToken.IParamVisitor<P, R>)visitor).visit(this, param);
		}
		if (visitor instanceof IModifiableInstanceToken.IParamVisitor){
			return ((IModifiableInstanceToken.IParamVisitor<P, R>)visitor).visit(this, param);
		}
		if (visitor instanceof IModifiableToken.IParamVisitor){
			return ((IModifiableToken.IParamVisitor<P, R>)visitor).visit(this, param);
		}
		throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
	}
	/**
	 * Read-only counterpart of the modifiable dispatch: it checks the plain token interfaces, from
	 * resource token down to generic token.
	 */
	@Override
	public void accept(ITypeVoidVisitor visitor) {
		if (visitor instanceof IResourceToken.IVoidVisitor){
			((IResourceToken.IVoidVisitor)visitor).visit(this);
			return;
		}
		if (visitor instanceof IIdToken.IVoidVisitor){
			((IIdToken.IVoidVisitor)visitor).visit(this);
			return;
		}
		if (visitor instanceof IInstanceToken.IVoidVisitor){
			((IInstanceToken.IVoidVisitor)visitor).visit(this);
			return;
		}
		if (visitor instanceof IToken.IVoidVisitor){
			((IToken.IVoidVisitor)visitor).visit(this);
			return;
		}
		throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
	}
	/**
	 * Returns the value of the first matching read-only visitor, or throws if none matches.
	 */
	@Override
	public <R> R accept(ITypeVisitor<R> visitor) {
		if (visitor instanceof IResourceToken.IVisitor){
			return ((IResourceToken.IVisitor<R>)visitor).visit(this);
		}
		if (visitor instanceof IIdToken.IVisitor){
			return ((IIdToken.IVisitor<R>)visitor).visit(this);
		}
		if (visitor instanceof IInstanceToken.IVisitor){
			return ((IInstanceToken.IVisitor<R>)visitor).visit(this);
		}
		if (visitor instanceof IToken.IVisitor){
			return ((IToken.IVisitor<R>)visitor).visit(this);
		}
		throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
	}
	/**
	 * Passes param through to the first matching read-only parameter visitor.
	 */
	@Override
	public <P, R> R accept(ITypeParamVisitor<P, R> visitor, P param) {
		if (visitor instanceof IResourceToken.IParamVisitor){
			return ((IResourceToken.IParamVisitor<P, R>)visitor).visit(this, param);
		}
		if (visitor instanceof IIdToken.IParamVisitor){
			return ((IIdToken.IParamVisitor<P, R>)visitor).visit(this, param);
		}
		if (visitor instanceof IInstanceToken.IParamVisitor){
			return ((IInstanceToken.IParamVisitor<P, R>)visitor).visit(this, param);
		}
		if (visitor instanceof IToken.IParamVisitor){
			return ((IToken.IParamVisitor<P, R>)visitor).visit(this, param);
		}
		throw new IllegalArgumentException("element not supported by visitor: " + visitor.getClass().getName());
	}

	/**
	 * Read-only interface type of this element, while getModifiableInterface below gives the
	 * modifiable one, as FACTORY does.
	 */
	@Override
	public Class<IResourceToken> getInterface() {
		return IResourceToken.class;
	}

	@Override
	public Class<IModifiableResourceToken> getModifiableInterface() {
		return IModifiableResourceToken.class;
	}

}
